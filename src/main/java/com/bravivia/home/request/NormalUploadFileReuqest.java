/*
 * Uploads local files as attachments to the attach endpoint, one FileItem per existing path. Paths
 * come from the constructor or addPath. addInfoId and addAppUn fill params that are copied into
 * every item. upload builds the items and starts the transfer with the listener set by
 * setOnFileResponseListener.
 */
package com.bravivia.home.request;

import com.bravivia.home.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalUploadFileReuqest extends HttpFileUpload{

	List<String> pathList = new ArrayList<String>();
	HashMap<String, String> params = new HashMap<String, String>();
	private BaseResopnseData.OnFileResponseListener baseOnFileResponseListener;

	public NormalUploadFileReuqest() {
	}
	
	public NormalUploadFileReuqest(ArrayList<String> listPaths) {
		pathList.addAll(listPaths);
	}
	
	public NormalUploadFileReuqest addPath(String path) {
		pathList.add(path);
		return this;
	}
	
	public NormalUploadFileReuqest addPath(List<String> pathList) {
		this.pathList.addAll(pathList);
		return this;
	}
	
	public NormalUploadFileReuqest addInfoId(String id) {
		params.put("infoId", id);
		return this;
	}
	
	public NormalUploadFileReuqest addAppUn(String workType) {
		// Maps work type codes to appUn, for example "2" to approval and "11" to project; any
		// other code sets nothing and keeps the earlier value.
		if ("2".equals(workType)) {
			params.put("appUn", "approval");
		}else if("1".equals(workType)){
			params.put("appUn", "arrange");
		}else if("9".equals(workType)){
			params.put("appUn", "workReport");
		}else if("01".equals(workType)){
			params.put("appUn", "customer");
		}else if("02".equals(workType)){
			params.put("appUn", "contact");
		}else if("03".equals(workType)){
			params.put("appUn", "opportunity");
		}else if("04".equals(workType)){
			params.put("appUn", "order");
		}else if("11".equals(workType)){
			params.put("appUn", "project");
		}
		return this;
	}
	
	public void clearPath(){
		pathList.clear();
	}
	
	public NormalUploadFileReuqest setOnFileResponseListener(BaseResopnseData.OnFileResponseListener listener){
		this.baseOnFileResponseListener = listener;
		return this;
	}
	
	public void upload(){
		ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();
		for (String str : pathList) {
			// Paths whose file does not exist are skipped without notice.
			if (new File(str).exists()) {
				FileItem fileItem = Util.pathToFileItem(str);
				// fileName is set per path before params go into the item, so each item carries
				// its own file name.
				params.put("fileName", fileItem.getFileName());
				fileItem.param.putAll(params); 
				fileItemList.add(fileItem);
			}
		}
		super.setParam(fileItemList, "/home/phone/attach/upload",baseOnFileResponseListener).isContinuous(false).execute();
	}

}
