/*
 * Loads the attachments for one item, for a whole work or for a progress entry, and splits each
 * result into picture and file lists by extension. The setters switch the URL and body parameter
 * before send, and setProgress sends parsing into separate progress lists, which the getters then
 * return. A parsed response posts this object on the EventBus and marks success; a JSON parse
 * failure posts a RequestFailedInfo instead.
 */
package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentInfoRequest extends BasicHttpRequest{

	public ArrayList<AttachmentInfo> pictrueInfos = new ArrayList<AttachmentInfo>();
	public ArrayList<AttachmentInfo> fileInfos = new ArrayList<AttachmentInfo>();
	/**
	 * Set to true after a response has been fully parsed and posted; nothing in this class sets it
	 * back to false.
	 */
	private AtomicBoolean success = new AtomicBoolean();
	
	private ArrayList<AttachmentInfo> progressPictureInfos = new ArrayList<AttachmentInfo>();
	private ArrayList<AttachmentInfo> progressFileInfos = new ArrayList<AttachmentInfo>();
	
	private Boolean isProgress = false;
	private String dataId;
	// A paged subclass keeps earlier pages and clears the lists itself on refresh.
	protected boolean keepsPages = false;
	
	public AttachmentInfoRequest(String id){
		super(HttpRequest.HttpMethod.POST, "/home/phone/thing/getsingleattach");
		addParam("dataId", id);
		dataId = id;
	}
	
	public AttachmentInfoRequest setWorktAll(Boolean isWorkAllAttach, String work_id){
		if(isWorkAllAttach){
			// Only the URL and dataId change here; unlike setProgress and setDataId, body
			// parameters set earlier are not cleared.
			setUrl("/home/phone/thing/getworkattach");
			addParam("dataId", work_id);
		}
		
		return this;
	}
	
	public AttachmentInfoRequest setProgress(String id){
		// A null or empty id leaves the request as it was, and the method still returns this for
		// chaining.
		if(!TextUtils.isEmpty(id)){
			isProgress = true;
			//由于再次配置param不用一起清空，所以需要清空body参数
			clearBodyParams();
			setUrl("/home/phone/common/getProgressAttach");
			addParam("id", id);
		}
		
		return this;
	}
	
	public AttachmentInfoRequest setDataId(String id){
		if(!TextUtils.isEmpty(id)){
			dataId = id;
			isProgress = false;
			//由于再次配置param不用一起清空，所以需要清空body参数
			clearBodyParams();
			setUrl("/home/phone/thing/getsingleattach");
			addParam("dataId", id);
		}
			
		return this;
	}
	@Override
	public void onError(String err, int errId) {
		// Only the non-progress lists are emptied, and no event is posted for the failure.
		fileInfos.clear();
		pictrueInfos.clear();
	}

	@Override
	public void onSuccess(String data) {
		try{
			JSONArray jDataArray = new JSONArray(data);
			// Only the lists for the current mode are emptied; with keepsPages set, normal mode
			// keeps earlier rows and appends to them.
			if(isProgress){
				progressFileInfos.clear();
				progressPictureInfos.clear();
			}else if(!keepsPages){
				fileInfos.clear();
				pictrueInfos.clear();
			}
			
			for(int i=0;i<jDataArray.length(); i++){
				JSONObject jrow = jDataArray.optJSONObject(i);
				AttachmentInfo info = new AttachmentInfo();
				info.setTitle(jrow.optString("title"));
				info.setAttExt(jrow.optString("ext"));
				info.setAttSize(jrow.optLong("size"));
				info.setAttId(jrow.optString("fileId"));
				info.setAttMasterCode(jrow.optString("userCode"));
				info.setAttMasterName(jrow.optString("userName"));
				info.setUploadTime(jrow.optLong("uploadTime"));
				
				// The match ignores case, so "JPG" or "Jpeg" count as pictures; any other
				// extension, including an empty one, goes to the file list.
				if("png".equalsIgnoreCase(info.getAttExt()) || "jpg".equalsIgnoreCase(info.getAttExt()) ||
						"gif".equalsIgnoreCase(info.getAttExt()) 
						|| "bmp".equalsIgnoreCase(info.getAttExt()) || "jpeg".equalsIgnoreCase(info.getAttExt())){
					if(isProgress){
						progressPictureInfos.add(info);
					}else{
						pictrueInfos.add(info);
					}
				}else{
					if(isProgress){
						progressFileInfos.add(info);
					}else{
						fileInfos.add(info);
					}
				}
			}
			
			EventBus.getDefault().post(this);
			success.set(true);
		} catch (JSONException e) {
			EventBus.getDefault().post(new RequestFailedInfo("json 解析错误!", -1));
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to the non-progress picture list even while getPictureInfos returns the progress
	 * list; a null argument is ignored.
	 */
	public void addPictures(ArrayList<AttachmentInfo> pics){
		if(pics!=null){
			pictrueInfos.addAll(pics);
		}
	}
	
	public void addFiles(ArrayList<AttachmentInfo> files){
		if(files!=null){
			fileInfos.addAll(files);
		}
	}
	
	public ArrayList<AttachmentInfo> getFileInfos(){
		return isProgress ? progressFileInfos : fileInfos;
	}
	
	public ArrayList<AttachmentInfo> getPictureInfos(){
		return isProgress ? progressPictureInfos : pictrueInfos;
	}
	
	public Boolean isProgress(){
		return isProgress;
	}
	
	public Boolean isSuccess(){
		return success.get();
	}
}
