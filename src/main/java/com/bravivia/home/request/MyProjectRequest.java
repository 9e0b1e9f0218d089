/*
 * Fetches the project list page by page by POST, turning each JSON array entry into a
 * MyProjectInfo appended to mProjectInfos. Filters set by setProjectType, setTopNavi and search go
 * out as request params, and search also restarts from page 1 with an empty list through refresh.
 * send attaches pageNo before the base send, and onError steps it back so a failed addMore can be
 * retried.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyProjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProjectRequest extends BasicHttpRequest{

	private int pageNo = 1;
	
	public List<MyProjectInfo> mProjectInfos = new ArrayList<MyProjectInfo>();
	
	public MyProjectRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/project/getProjectList");
		setPageSize(20);
	}
	
	@Override
	public void onError(String msg, int code) {
		if(pageNo > 1){
			pageNo--;
		}
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if(null != jsonArray){
				// An empty page is reported as no more data, which also undoes the page step taken
				// by addMore.
				if(jsonArray.length() == 0){
					onError("没有更多数据",6544);
				}else {
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						//从json中取出子数据源
						MyProjectInfo info = new MyProjectInfo();
						// The charge person and the last progress are nested objects; when either
						// is absent, its fields are left unset.
						JSONObject jobj = jsonObject.optJSONObject("chargePersonObj");
						if(null != jobj){
							info.setChargeUserName(jobj.optString("name"));
						}
						JSONObject jsonObject2 = jsonObject.optJSONObject("lastProgress");
						if(null != jsonObject2){
							info.setLastProjectTrackName(jsonObject2.optString("userName"));
							info.setLastProjectTrackContent(jsonObject2.optString("content"));;
						}
						info.setProjectName(jsonObject.optString("name"));
						info.setProjectId(jsonObject.optString("id"));
						info.setprojectStateStr(jsonObject.optString("statusStr"));
						info.setSecrecyStateStr(jsonObject.optString("isConfidentialStr"));
						// optInt gives 0 when countProgress is missing or not a number.
						info.setProjectProgress(jsonObject.optInt("countProgress"));
						mProjectInfos.add(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPreSend() {
		super.onPreSend();
	}
	
	public void setProjectType(String type){
		addParam("type", type);
	}
	
	public void setTopNavi(String topnacNo){
		addParam("topnavi", topnacNo);
	}
	
	public void setPageSize(int size) {
		addParam("pageSize", String.valueOf(size));
	}
	
	public void refresh(){
		pageNo = 1;
		mProjectInfos.clear();
		send();
	}
	
	public void search(String str){
		addParam("searchText", str);
		refresh();
	}
	
	public void addMore(){
		pageNo++;
		send();
	}
	
	@Override
	public void send() {
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}

}
