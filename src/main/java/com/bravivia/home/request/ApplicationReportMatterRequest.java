/*
 * Variant for work reports, with a fixed company report endpoint, a separate endpoint for the MINE
 * state, and paging and search keys that differ by state. Only DEFAULT and MINE are handled; in
 * any other state send and search return without sending. Unlike the parent, refresh keeps the
 * list and onSuccess replaces it once a first-page response arrives, then appends rows and posts
 * this request on the EventBus.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.bravivia.home.info.MatterHomeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationReportMatterRequest extends ApplicationMatterRequest {

	private static final long serialVersionUID = -1997504576503561330L;
	private static String TAG = "ApplicationReportMatterRequest";
	public ApplicationReportMatterRequest(){
		setUrl("/home/phone/workReport/getAllCompanyReport");
	}
	@Override
	public void onSuccess(String response) {
		try {
			JSONArray array = null;
			// DEFAULT reads workDTO from an object and MINE reads a bare array; in any other state
			// the array stays null and only the event is posted.
			if (state == ApplicationRequestState.DEFAULT) {
				array = new JSONObject(response).optJSONArray("workDTO");
			} else if (state.equals(ApplicationRequestState.MINE)) {
				array = new JSONArray(response);
			}
			// The list is cleared here rather than in refresh, so old rows stay visible until the
			// first page's response is in.
			if (isRefresh()) {
				mMatterInfoList.clear();
			}
			if (array != null) {
				// onError() is reported but processing continues.
				if (array.length() == 0) {
					onError("没有数据！", -1);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					MatterHomeInfo info = new MatterHomeInfo();
					info.setCreatTime(new Date(json.optLong("createTime")));
					// Attachment is true whenever documents is present and non-null, with no
					// hasAttach check.
					info.setHasAttachment(!json.isNull("documents"));
					info.setCreatorCode(json.optString("creatorCode"));
					info.setCreatorName(json.optString("creatorName"));
					info.setHasPlan(!json.isNull("planTime"));
					info.setHasRemind(!json.isNull("remindTime"));
					info.setDataId(json.optString("id"));
					info.setDataType(json.optString("dataType"));
					info.setOrgCode(json.optString("orgcode"));
					info.setTitle(json.optString("title"));
					info.setTodoId(json.optString("todoId"));
					info.setSrcCode(json.optString("srcCode"));
	
					if (!json.isNull("clientName")) {
						info.setClientName(json.optString("clientName"));
					}
	
					if (!json.isNull("status")) {
						info.setStatus(json.optString("status"));
					}
					if (!json.isNull("approveTypeName")) {
						info.setapproveTypeName(json.optString("approveTypeName"));
					}
					if (!json.isNull("lastApproveStatus")) {
						info.setLastApproveStatus(json
								.optString("lastApproveStatus"));
					}
	
					JSONArray labelArray = json.optJSONArray("labels");
					List<String> labels;
					if (labelArray != null) {
						labels = new ArrayList<>();
						for (int j = 0; j < labelArray.length(); j++) {
							labels.add(labelArray.optJSONObject(j)
									.optString("label"));
						}
						info.setLabel(labels);
					}
					info.setMatterContent(json.optString("title"));
					mMatterInfoList.add(info);
				}
			}
	
			EventBus.getDefault().post(this);
		} catch (JSONException e) {
			Log.d(TAG, "onResponseSuccess jsonException:" + e.getMessage());
			onError("解析json异常！", -1);
			e.printStackTrace();
		}
	}
	@Override
	public void search(String searchText) {
		// The search key follows the endpoint: title for DEFAULT and searchText for MINE, while
		// other states drop the search.
		String key = "";
		if (state == ApplicationRequestState.DEFAULT) {
			key = "title";
		} else if (ApplicationRequestState.MINE.equals(state)) {
			key = "searchText";
		} else {
			return;
		}
		addParam(key, searchText);
		refresh();
	}
	@Override
	public void refresh() {
		pageNo = 1;
		// 这个地方不要清空列表，可能导致初始化后（refresh）, mMatterInfoList 的数据被清空
		send();
	}
	/**
	 * Reports have a single personal endpoint whatever dataType is; false leaves the URL
	 * unchanged.
	 */
	@Override
	public ApplicationMatterRequest setMine(Boolean isMine) {
		if (isMine) {
			setUrl("/home/phone/workreport/getMyWorkReport");
		}
		return this;
	}
	@Override
	public void send() {
		// Each endpoint names the page parameter differently: pageNum for DEFAULT, count for MINE.
		// For example, after two addMore calls in MINE, count is sent as 3.
		String key = "";
		if (state == ApplicationRequestState.DEFAULT) {
			key = "pageNum";
		} else if (ApplicationRequestState.MINE.equals(state)) {
			key = "count";
		} else {
			return;
		}
		addParam(key, String.valueOf(pageNo));
		super.send();
	}
}
