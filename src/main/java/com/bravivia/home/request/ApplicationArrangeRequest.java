/*
 * Pages through matters by passing "1" to ApplicationMatterRequest and turns each workList entry
 * into a MatterHomeInfo appended to the inherited mMatterInfoList. setMineState, which
 * setRequstState also calls, switches to the personal charge/join/public endpoint with a mineState
 * filter. setMySecret marks the request as mine and adds navi=secret, and send adds the current
 * pageNo before sending. A page with entries posts the request on the EventBus, while an empty or
 * missing list and unparsable text go to onError.
 */
package com.bravivia.home.request;

import com.bravivia.home.info.MatterHomeInfo;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationArrangeRequest extends ApplicationMatterRequest {
	private static final long serialVersionUID = -2948043839437289987L;
	/**
	 * Becomes true once setMineState runs and is never reset here.
	 */
	private boolean isMineState = false;

	public ApplicationArrangeRequest() {
		super("1");
	}

	public void setMineState(String state) {
		isMineState = true;
		addParam("mineState", state);
		setUrl("/home/phone/PersonalItem/getCharge-Join-Public");
	}

	public boolean isMineState() {
		return isMineState;
	}

	public void setMySecret() {
		setMySecret(true);
	}

	// 我的敏感事项
	private void setMySecret(Boolean flag) {
		// Only the true path does anything; setMySecret() is the only caller and always passes
		// true.
		if (flag) {
			setMine(flag);
			addParam("navi", "secret");
		}
	}

	@Override
	public void setRequstState(String state) {
		setMineState(state);
	}

	@Override
	public void onSuccess(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.optJSONArray("workList");

			// An empty or absent workList is reported through onError with code 6544 instead of
			// posting an empty page.
			if (null == jsonArray || jsonArray.length() <= 0) {
				onError("没有更多数据", 6544);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MatterHomeInfo matterHomeInfo = new MatterHomeInfo();
					// The value is taken as epoch milliseconds; a missing createTime gives the
					// epoch itself.
					matterHomeInfo.setCreatTime(new Date(object.optLong("createTime")));
					matterHomeInfo.setHasAttachment(object.optBoolean("flowRecord", false));
					matterHomeInfo.setCreatorCode(object.optString("creatorCode"));
					matterHomeInfo.setCreatorName(object.optString("creatorName"));
					
					// A key that is present but holds JSON null counts as absent, so a null
					// planTime gives hasPlan false.
					matterHomeInfo.setHasPlan(object.isNull("planTime") ? false : true);
					matterHomeInfo.setHasRemind(object.isNull("remindTime") ? false : true);
					matterHomeInfo.setDataId(object.optString("id"));
					matterHomeInfo.setDataType(object.optString("dataType"));

					{
						matterHomeInfo.setOrgCode(object.optString("orgcode"));
						matterHomeInfo.setTitle(object.optString("title"));
						matterHomeInfo.setSrcCode(object.optString("srcCode"));
						matterHomeInfo.setArrangeType(object.optString("arrangeType"));
						// The isNull guards leave absent or null fields at MatterHomeInfo's
						// defaults instead of the text optString would return.
						if (!object.isNull("clientName")) {
							matterHomeInfo.setClientName(object.optString("clientName"));
						}
						if (!object.isNull("status")) {
							matterHomeInfo.setStatus(object.optString("status"));
						}
						if (!object.isNull("approveTypeName")) {
							matterHomeInfo.setapproveTypeName(object.optString("approveTypeName"));
						}
						if(!object.isNull("lastApproveStatus")){
								matterHomeInfo.setLastApproveStatus(object.optString("lastApproveStatus"));
						}
					}

					// The title also fills the matter content.
					matterHomeInfo.setMatterContent(object.optString("title"));
					// Entries are appended, so successive pages accumulate in the inherited list.
					mMatterInfoList.add(matterHomeInfo);
				}

				EventBus.getDefault().post(this);
			}
		} catch (JSONException e) {
			onError("非法字符串", -1);
		}
	}

	@Override
	public void send() {
		// Added on every send, so the page number in force at that moment is the one requested.
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}
}
