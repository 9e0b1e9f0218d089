/*
 * Fetches a paged to-do work list by POST, with an optional name filter and a type sent on every
 * call. refresh(true) restarts at offset 0, and refresh(false) moves ahead by 20. send adds the
 * offset and type, shows the progress dialog built in the constructor and hands off to the base
 * request. onSuccess or onError later dismisses that dialog and posts on the EventBus either this
 * object, carrying the parsed ArrangementInfo list, or a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangementRequest extends BasicHttpRequest{
	
	private static final String TAG = ArrangementRequest.class.getSimpleName();
	//获取流程列表
	//url:/home/phone/index/getTodoWork POST

	private ProgressDialog mProgressDialog;
	
	/**
	 * Collects items across pages and is emptied only when a response or an error arrives while
	 * begin is 0.
	 */
	private ArrayList<ArrangementInfo> mArrangementInfos = new ArrayList<ArrangementInfo>();
	/**
	 * Offset sent as the count parameter: 0 for the first page, then 20, 40 and so on after each
	 * load-more call.
	 */
	private int begin = 0;
	/**
	 * Set by refresh and read through getResetPage: true for a reload from offset 0, false for a
	 * load-more.
	 */
	private boolean isResetPage;
	private String mType;
	
	public ArrangementRequest(Context context,String type) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/getTodoWork?interfaceVersion=20160609");
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
		mType = type;
	}

	@Override
	public BasicHttpRequest addParam(String key, String value) {
		return super.addParam(key, value);
	}
	
	public void search(String name){
		// The trimmed filter is stored before the reload, so it goes out together with the count
		// and type that send adds.
		addParam("name", name.trim());
		Log.d(TAG, "searchClick:" + name);
		refresh(true);
	}
	
	/**
	 * 请求数据，但是业务逻辑由该类完成
	 * @param isRef true表示时下拉刷新
	 */
	public void refresh(Boolean isRef){
		if(isRef){
			begin = 0;
			isResetPage = true;
		}else{
			// Example: after refresh(true) and then two refresh(false) calls, begin is 40, so send
			// adds count=40.
			begin = begin + 20;
			isResetPage = false;
		}
		
		send();
	}
	
	public Boolean isRefresh(){
		return begin<=0;
	}
	
	@Override
	public void send() {
		//添加开始请求数据的参数
		addParam("count", String.valueOf(begin));
		addParam("type", mType);
		
		mProgressDialog.show();
		
		super.send();
	}

	@Override
	public void onError(String err, int errId) {
		Log.d(TAG, "error:" + err);
		if(isRefresh()) mArrangementInfos.clear();
		//数据错误
		mProgressDialog.dismiss();
		//通告错误
		EventBus.getDefault().post(new RequestFailedInfo(err, errId));
	}

	@Override
	public void onSuccess(String data) {
		Log.d(TAG, "onSuccess:" + data);
		Log.d("fsafasfasf", "onSuccess:" + data);
		try {
			//成功处理数据的地方
			if(isRefresh()) mArrangementInfos.clear();

			if (!TextUtils.isEmpty(data)) {
				JSONObject jObject = new JSONObject(data);
				// getJSONArray throws when workList is absent, so that case ends in the catch
				// block with no event posted and only the dialog dismissed.
				JSONArray jDataArray = jObject.getJSONArray("workList");

				for (int i = 0; i < jDataArray.length(); i++) {
					JSONObject jArrangement = jDataArray.optJSONObject(i);
					ArrangementInfo arrangementInfo = new ArrangementInfo();
					arrangementInfo.setId(jArrangement.optString("id"));
					arrangementInfo.setCreatorName(jArrangement
							.optString("creatorName"));
					arrangementInfo.setType(jArrangement.optString("srcCode"));
					arrangementInfo.setContent(jArrangement.optString("title"));
					arrangementInfo.setCreateTime(jArrangement
							.optString("createTime"));
					arrangementInfo.setEndTime(jArrangement
							.optString("endTime"));
					arrangementInfo.setCreatorCode(jArrangement
							.optString("creatorCode"));
					arrangementInfo.setStar(jArrangement
							.optBoolean("star"));
					arrangementInfo.setCountDocument(jArrangement
							.optInt("countDocument"));
					arrangementInfo.setRemindTime(jArrangement
							.optString("remindTime"));
					arrangementInfo.setFinishTime(jArrangement
							.optString("todoCreateTime"));
					arrangementInfo.setArrangeType(jArrangement
							.optInt("arrangeType"));
					arrangementInfo.setProjectName(jArrangement
							.optString("projectName"));
					arrangementInfo.setDataType(jArrangement
							.optInt("dataType"));
					arrangementInfo.setApproveTypeName(jArrangement
							.optString("approveTypeName"));
					
					mArrangementInfos.add(arrangementInfo);

				}
				// 发送更新日程数据广播
				EventBus.getDefault().post(this);
			}else{//处理没有数据的情况
				// onError empties the list when on the first page and posts a RequestFailedInfo;
				// the dismiss after the try block then runs a second time.
				onError("没有数据", 6544);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mProgressDialog.dismiss();
	}
	
	public ArrayList<ArrangementInfo> getArrangementInfo(){
		return mArrangementInfos;
	}
	
	public boolean getResetPage(){
		return isResetPage;
	}

}
