/*
 * Creates a progress or comment entry for a record, then uploads any queued files linked to the id
 * the server returns. The constructor picks the endpoint and the id parameter from dataType, and
 * addContent, setFinish and uploadPath add fields and queue files in builder style. onSuccess
 * parses the new id, tags each queued file with it and starts an HttpFileUpload. Callers learn the
 * outcome through the EventBus: the request itself on completion, a RequestFailedInfo on failure,
 * and the shared ProgressInfo while files upload.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.info.ProgressInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProgressReuqest extends BasicHttpRequest{
    private String dataId;
    private String dataType;
    /**
     * Files queued by uploadPath; onSuccess replaces them with the same items carrying their
     * upload parameters.
     */
    private ArrayList<FileItem> fileItems;
    /**
     * Id of the entry created on the server, set in onSuccess and sent with each file as infoId.
     */
    private String infoId;
    /**
     * A single instance, built with 0 in the constructor, is posted for every pre-execute and
     * progress callback of the upload.
     */
    private  ProgressInfo progressInfo;
    private static String TAG = "AddProgressReuqest";

    /**
     * Leaves dataType unset and fileItems null, so onSuccess skips parsing and posts this request
     * as soon as the server answers.
     */
    public AddProgressReuqest(HttpRequest.HttpMethod httpMethod, String url){
        super(httpMethod,url);
    }

    public AddProgressReuqest(String dataId,String dataType) {
        super(HttpRequest.HttpMethod.POST,null);
        this.fileItems = new ArrayList<FileItem>();
        this.dataType = dataType;
        this.dataId = dataId;
        Log.d(TAG,"dataType:"+dataType);
        // For example "9" picks the workReport comment URL and sends the id as workId, while "13"
        // picks the project URL, sends type=project and sends the id as arrangeId; any other value
        // leaves url null.
        String url = null;
        if("1".equals(dataType)){
            url = "/home/phone/thing/addprogress";
            this.addParam("dataId",this.dataId);//数据的id值
        }else if("9".equals(dataType)){
            url = "/home/phone/workReport/addComment";
            this.addParam("workId",this.dataId);//数据的id值
        }else if("11".equals(dataType)) {
                url = "/home/phone/project/addprogress";
                this.addParam("dataId",this.dataId);//数据的id值
        }else if("13".equals(dataType)){
        	addParam("type", "project");
        	url = "/home/phone/project/addprogress";
        }
        // Every type except "13" also sends the client id from MainApplication.
        if(!"13".equals(dataType)){
        	this.addParam("clientCode", MainApplication.getInstance().getClientId());
        }else{
        	this.addParam("arrangeId", dataId);//数据的id值
        }
        this.setUrl(url);
        progressInfo = new ProgressInfo(0);
    }
    /**
     * 添加内容字段
     * @param content
     * @return
     */
    public AddProgressReuqest addContent(String content){
        this.addParam("content",content);
        return this;
    }

    /**
     * 结束标识字段
     * @param finish
     * @return
     */
    public AddProgressReuqest setFinish(String finish){
        this.addParam("finish",finish);
        return this;
    }

    /**
     * 设置附件上传参数，如果有附件上传
     * @param paths
     */
    public AddProgressReuqest uploadPath(List<FileItem> paths) {
        // Type "11" encodes the flag as "true"/"false", all other types as "1"/"0"; an empty list
        // still sends the flag.
        if(paths.size()>0) {
        	if("11".equals(dataType)){
        		this.addParam("haveFile", "true");
        	}else{
        		this.addParam("haveFile", "1");
        	}
        }else{
        	if("11".equals(dataType)){
        		this.addParam("haveFile", "false");
        	}else{
        		this.addParam("haveFile", "0");
        	}
        }
        // Files accumulate across calls rather than replacing earlier ones.
        this.fileItems.addAll(paths);
        return this;
    }

    @Override
    public void onError(String error, int errorNo){
        EventBus.getDefault().post(new RequestFailedInfo(error,errorNo));
    }

    @Override
    public void onSuccess(String data) {
    	// Type "13" neither parses the response nor uploads files; the request is posted straight
    	// away.
    	if("13".equals(dataType)){
    		EventBus.getDefault().post(this);
    	}else{
    		//提交成功后，如果没有附件，不进入下面了
    		try {
    			// "9" and "11" answer {"id"}, "1" answers [{"id"}]; the id links the uploaded files.
    			if("9".equals(dataType) || "11".equals(dataType)){
    				JSONObject jsonObject = new JSONObject(data);
    				infoId = jsonObject.optString("id");
    			}else if("1".equals(dataType)){
    				JSONArray jsonArray = new JSONArray(data);
    				// Only the first element of the array supplies the id.
    				JSONObject jsonObject = jsonArray.optJSONObject(0);
    				infoId = jsonObject.optString("id");
    			}
    			/**
    			 * 有附件了，就上传附件 上传完成之后，就会进入这个回调接口
    			 */
    			if(null != fileItems && fileItems.size() !=0){
    				List<FileItem> mItems = new ArrayList<FileItem>();
    				for (int i = 0; i < fileItems.size(); i++) {
    					final FileItem fileItem = fileItems.get(i);
    					// A null entry ends the method at once, without uploading or posting
    					// anything.
    					if(null  == fileItem){
    						return ;
    					}
    					// Anonymous HashMap subclass filled in its initializer block; appUn names
    					// the module per dataType, so for type "1" the files are sent with appUn
    					// "arrange".
    					HashMap<String, String> param = new HashMap<String, String>(){
    						private static final long serialVersionUID = 1076791202463538482L;
    						{
    							put("infoId",infoId);
    							//根据不同的，需要不同的类型信息
    							if("9".equals(dataType)){
    								put("appUn", "workReport");
    							}else if("1".equals(dataType)){
    								put("appUn", "arrange");
    							}else if("11".equals(dataType)){
    								put("appUn", "project");
    							}
    							put("fileName", fileItem.getFileName());
    						}
    					};
    					fileItem.param = param;
    					mItems.add(fileItem);
    				}
    				//将文件信息替换掉，因为加入了别的信息，所以啊。
    				fileItems.clear();
    				fileItems.addAll(mItems);
    				HttpFileUpload httpUpload = new HttpFileUpload();
    				
    				httpUpload.setParam(fileItems, "/home/phone/attach/upload", new BaseResopnseData.OnFileResponseListener() {

    					@Override
    					public void onResponseError(String error, String errorno) {
    						// errorno arrives as a string and Integer.valueOf throws
    						// NumberFormatException if it is not numeric.
    						EventBus.getDefault().post(new RequestFailedInfo(error, Integer.valueOf(errorno)));
    					}

    					@Override
    					public void onReponseComplete(String backData) {
    						// Posts the outer request, not the listener, so subscribers get the
    						// same event type as on the no-file path.
    						EventBus.getDefault().post(AddProgressReuqest.this);
    					}

    					@Override
    					public void onProgress(float progress, int count, String message) {
    						// The reported progress values are not used; the same ProgressInfo(0)
    						// is posted each time.
    						EventBus.getDefault().post(progressInfo);
    					}

    					@Override
    					public void onPreExecute() {
    						EventBus.getDefault().post(progressInfo);
    					}

    					@Override
    					public void onNoneData() {

    					}

    					@Override
    					public void onFileReponseFile(List<String> list) {
    						
    					}

    					@Override
    					public void onAFileUploadResult(String filePath) {
    						
    					}
    				});
    				httpUpload.isContinuous(false).execute();
    			}else{
    				// With no queued files the entry is complete as soon as the server answers.
    				EventBus.getDefault().post(this);
    			}
    		} catch (JSONException e){
    			// A response that fails to parse is only logged, so no event reaches subscribers.
    			Log.d(TAG,"JSONException"+e.getMessage());
    		}
    	}
    	
    }
}
