/*
 * Builds and pages through the home screen lists of items, turning each JSON entry into a
 * MatterHomeInfo. The constructor or bulid picks a request by dataType, setRequstState may then
 * switch the endpoint, and refresh or addMore set pageNo before send writes it into the
 * parameters. Parsed rows build up in mMatterInfoList across pages until refresh clears it. Each
 * parsed response, even an empty one, ends with this object posted on the EventBus, while onError
 * posts a RequestFailedInfo and steps a forward page back.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单据和计划列表的请求类型
 *
 */

public class ApplicationMatterRequest extends BasicHttpRequest implements Serializable{
	private static final long serialVersionUID = -467535631661669741L;
	private static String TAG = "ApplicationMatterRequest";
	
	/**
	 * Rows from every page fetched since the last refresh, in arrival order; the getter hands out
	 * this same list.
	 */
	protected ArrayList<MatterHomeInfo> mMatterInfoList = new ArrayList<MatterHomeInfo>();
	/**
	 * Decides which JSON shape onSuccess expects: only DEFAULT, OBSERVE and APPROVECOPY read the
	 * workList key.
	 */
	protected ApplicationRequestState state = ApplicationRequestState.DEFAULT;
	protected String dataType;
	private HashMap<String, String> tmpParams= new HashMap<String, String>();
	/**
	 * Page to ask for next; it starts at 1, and isRefresh treats 1 as a first-page load.
	 */
	int pageNo = 1;

	public ApplicationMatterRequest(){

	}
	
	
	public enum ApplicationRequestState {
		MINE, COPY, OBSERVE, DEFAULT, APPROVECOPY;
	}

	/**
	 * Only dataType "2" and "1" set a URL here; any other value leaves it to a state setter. The
	 * pageNo written now is written again by send.
	 */
	public ApplicationMatterRequest(String dataType) {
		this.dataType = dataType;
		addParam("pageNo", String.valueOf(pageNo));
		addParam("pageSize", String.valueOf(30));
		if ("2".equals(dataType)) {
			setUrl("/home/phone/thing/getallapprove");
		} else if ("1".equals(dataType)) {
			setUrl("/home/phone/thing/getallarrange");
		}
	}

	/** 通过dataType构造出对应的请求
	 * @param dataType
	 * @return
	 */
	public static ApplicationMatterRequest bulid(String dataType) {
		// Types "9" and "1" get subclasses, so their own overrides of send and onSuccess apply;
		// any other value returns null, which callers must check.
		if ("2".equals(dataType)) {
			return new ApplicationMatterRequest(dataType);
		} else if ("9".equals(dataType)) {
			return new ApplicationReportMatterRequest();
		} else if ("1".equals(dataType)) {
			ApplicationArrangeRequest request = new ApplicationArrangeRequest();
			return request;
		} else
			return null;
	}
	@Deprecated
	public void search(String searchText) {
		addParam("searchText", searchText);
		refresh();
	}

	/** 高级搜索
	 * @param params
	 */
	@Deprecated
	public void seniorSearch(HashMap<String, String> params) {
		// 保存这个参数
		tmpParams.clear();
		tmpParams.putAll(params);
		// 清空之前的数据
		clearBodyParams();
		
		addParam(params);
		refresh();
	}

	public void setRequstState(String state) {
		// valueOf needs the exact constant name, such as "MINE"; any other string throws
		// IllegalArgumentException.
		ApplicationRequestState s = ApplicationRequestState.valueOf(state);
		setRequstState(s);
	}
	protected void setRequstState(ApplicationRequestState state) {
		this.state = state;
		// DEFAULT and APPROVECOPY keep the URL chosen at construction; the other states call a
		// setter that may replace it, and subclasses overriding those setters change what each
		// state does.
		switch (state) {
		case MINE:
			setMine(true);
			break;
		case COPY:
			setCopy(true);
			break;
		case OBSERVE:
			setObserve(true);
			break;
		}
	}

	@Override
	public void send() {
		// Written on every send so the page set by refresh or addMore is the one the server sees.
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}

	public void refresh() {
		pageNo = 1;
		// Clearing before sending leaves the list empty while the first page is in flight.
		if (mMatterInfoList.size() > 0) {
			mMatterInfoList.clear();
		}
		send();
	}

	public void addMore() {
		// If this page fails, onError steps pageNo back so the next addMore asks for the same page
		// again.
		pageNo++;
		send();
	}

	public Boolean isRefresh() {
		return pageNo == 1;
	}

	public ApplicationMatterRequest setObserve(Boolean isObserve) {
		if (isObserve) {
			setUrl("/home/phone/thing/getobserver");
			// The observer endpoint takes dataType as a body parameter rather than choosing a URL
			// by it.
			addParam("dataType", dataType);
		}
		return this;
	}
public ApplicationMatterRequest setCopy(Boolean isMine) {
		if (isMine) {
			Log.d(TAG, "isCopy:" + isMine + "///dataType:" + dataType);
			// Only type "1" has a copy endpoint; for other types the URL is left as it was.
			if (dataType.equals("1")) {

				setUrl("/home/phone/thing/copyArrange");

			}
		}
		return this;
}
	public ApplicationMatterRequest setMine(Boolean isMine) {
		if (isMine) {

				Log.d(TAG, "isMine:" + isMine + "///dataType:" + dataType);
				if (dataType.equals("1")) {

					setUrl("/home/phone/thing/myArrange");

				} else if (dataType.equals("2")) {

					setUrl("/home/phone/thing/myApprove");

				}

			}
		return this;
	}


	@Override
	public void onError(String message, int statusCode) {
		// Only later pages are rolled back: a failure on page 3 returns pageNo to 2, while page 1
		// stays 1.
		if (pageNo > 1) {
			pageNo--;
		}
		EventBus.getDefault().post(new RequestFailedInfo(message, statusCode));
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray array = null;
			// 首页默认
			if (state != null && (state.equals(ApplicationRequestState.DEFAULT) || state.equals(ApplicationRequestState.OBSERVE) || state.equals(ApplicationRequestState.APPROVECOPY)) ) {
				// These states wrap the list in an object under workList; otherwise type "9" reads
				// workDTO and anything else must be a bare array.
				array = new JSONObject(response).optJSONArray("workList");
				// 汇报工作的json 数据是在workDTO这个key里
			} else if (dataType.equals("9")) {
				array = new JSONObject(response).optJSONArray("workDTO");
			} else {
				array = new JSONArray(response);
			}
			// A missing or empty array reports no data through onError, yet this request is still
			// posted afterwards, so listeners receive both events.
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					MatterHomeInfo info = new MatterHomeInfo();
					info.setCreatTime(new Date(json.optLong("createTime")));
					// 汇报工作单独判断
					info.setHasAttachment(json.optBoolean("hasAttach",false));
					// For type "9" the attachment flag depends on whether documents is present and
					// non-null, overriding hasAttach.
					if ("9".equals(dataType)) {
						info.setHasAttachment(!json.isNull("documents"));
					}
					info.setCreatorCode(json.optString("creatorCode"));
					info.setCreatorName(json.optString("creatorName"));
					// The plan and remind flags record only whether those time fields are present
					// and non-null; their values are not kept.
					info.setHasPlan(!json.isNull("planTime"));
					info.setHasRemind(!json.isNull("remindTime"));
					info.setDataId(json.optString("id"));
					info.setDataType(json.optString("dataType"));
					info.setOrgCode(json.optString("orgcode"));
					info.setTitle(json.optString("title"));
					info.setTodoId(json.optString("todoId"));
					info.setSrcCode(json.optString("srcCode"));
					info.setArrangeType(json.optString("arrangeType"));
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
						info.setLastApproveStatus(json.optString("lastApproveStatus"));
					}

					// Without a labels array the label list is left untouched; with one, each
					// element's label string is collected in order.
					JSONArray labelArray = json.optJSONArray("labels");
					List<String> labels;
					if (labelArray != null) {
						labels = new ArrayList<>();
						for (int j = 0; j < labelArray.length(); j++) {
							labels.add(labelArray.optJSONObject(j).optString("label"));
						}
						info.setLabel(labels);
					}
					info.setMatterContent(json.optString("title"));
					mMatterInfoList.add(info);
				}
			} else {
				onError("没有数据！", -1);
			}
			// 结果有可能为空 也要传递出去
			EventBus.getDefault().post(this);
		} catch (JSONException e) {
			// A parse failure posts only the failure event, and rows parsed before the bad entry
			// stay in the list.
			Log.d(TAG, "onResponseSuccess jsonException:" + e.getMessage());
			onError("解析json异常", -1);
			e.printStackTrace();
		}
	}

	public List<MatterHomeInfo> getMatterInfoList() {

		return mMatterInfoList;
	}

}
