package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CurrentUser;
import com.bravivia.home.info.ProjectArrangeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目的日程请求类
 */
public class ProjectArrangeRequest extends BasicHttpRequest {
	/**
	 * Grows across pages; refresh clears it before fetching page 1.
	 */
	public List<ProjectArrangeInfo> arrangeInfos = new ArrayList<>();
	private int pageNo = 1;
	/**
	 * Flags from the root of each response are written onto this object.
	 */
	public CurrentUser currentUser = CurrentUser.createCurrentUser();
	public ProjectArrangeRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/project/works");
	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		//添加页数失败，减少页数
		if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void onSuccess(String resultString) {
		try {
			JSONArray jsonArray = new JSONArray(resultString);
			// An empty page is handled as an error, so a load-more past the last page rolls pageNo
			// back.
			if (jsonArray.length() == 0) {
				onError("没有更多数据", 6544);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);

					ProjectArrangeInfo arrangeInfo = new ProjectArrangeInfo();
					arrangeInfo.setCreatorName(jsonObject.optString("creatorName"));
					arrangeInfo.setCreatorCode(jsonObject.optString("creatorCode"));
					arrangeInfo.setTitle(jsonObject.optString("name"));
					arrangeInfo.setChargePersonCode(jsonObject.optString("chargePerson"));
					arrangeInfo.setChargePersonName(jsonObject.optString("chargePersonName"));
					arrangeInfo.setTodoStateStr(jsonObject.optString("todoStatusStr"));
					arrangeInfo.setDataId(jsonObject.optString("id"));
					// Defaults to false when the flag is missing.
					arrangeInfo.setIsMineCharge(jsonObject.optBoolean("ischargeperson", false));
					arrangeInfos.add(arrangeInfo);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON also goes through onError, so the page counter is rolled back.
			onError("字符串非法", -1);
			e.printStackTrace();
		}
	}

	/**
	 * The parent's handling runs first, then the admin and charge-person flags are copied.
	 */
	@Override
	public void onSuccessRootData(JSONObject rootData) {
		super.onSuccessRootData(rootData);
		currentUser.setAdmin(rootData.optBoolean("isadmin", false));
		currentUser.setCouldChangeData(rootData.optBoolean("ischargeperson", false));
	}
	public void setPageSize(int pageSize){
		addParam("pageSize",String.valueOf(pageSize));
	}

	public void setState(String state){
		addParam("status",state);
	}

	public void setProjectId(String id){
		addParam("dataId",id);
	}

	/**
	 * If this page fails, onError undoes the increment.
	 */
	public void addMore() {
		pageNo++;
		send();
	}

	public void refresh() {
		pageNo = 1;
		arrangeInfos.clear();
		send();
	}

	@Override
	public void send() {
		// Added on every send so the parameter follows addMore and refresh.
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}
}
