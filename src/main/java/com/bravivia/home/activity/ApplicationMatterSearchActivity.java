/*
 * Runs a search screen for matters of one data type, and leaves loading and paging to a
 * MatterSearchRequest. The screen redraws from that request's matters list whenever the request
 * calls back. onCreate reads filter extras and an optional "search" bundle from the launching
 * intent, configures the request and registers the callback before calling super.onCreate.
 * Free-text searches and advanced-search results both go through seniorSearch with true as the
 * second argument. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MatterSearchRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationMatterSearchActivity extends BaseMatterSearchActivity implements BasicHttpRequest.OnBaseResponseCallback{
	private MatterSearchRequest mSearchRequest;
	private String dataType;
	private String myType;
	private String myStatus;
	private String myResult;
	private String myTypeName;
	private static String TAG = ApplicationMatterSearchActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 注册EventBus
		EventBus.getDefault().register(this);
		
		// dataType sets the request's data type, the advanced-search URL and the title; the four
		// fields after it are used only as filters in search().
		dataType = getIntent().getStringExtra("dataType");
		myType = getIntent().getStringExtra("type");
		myStatus =  getIntent().getStringExtra("myStatus");
		myResult = getIntent().getStringExtra("myResult"); 
		myTypeName = getIntent().getStringExtra("myTypeName");
		
		// The request is built and configured here, ahead of super.onCreate, so it exists before
		// any base-class setup runs.
		mSearchRequest = new MatterSearchRequest(this, dataType);
		
		Bundle bundle = getIntent().getBundleExtra("search");
		if (bundle != null){
			
			String type = bundle.getString("type");
			String state = bundle.getString("state");
			
			if (!TextUtils.isEmpty(state)){
				
				// Only a non-empty state string is converted through vauleTo; a missing or empty
				// one leaves the request's state as it was.
				mSearchRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(state));
				
			}
			
			if (!TextUtils.isEmpty(type)){
				
				mSearchRequest.setType(type);
				
			}
			
		}
		mSearchRequest.setOnBaseReponseCallback(this);
		super.onCreate(savedInstanceState);
		
		// The title follows the dataType code ("9", "1", "2" or "0"); any other value, including
		// null, makes no setTitleBtnText call here.
		if ("9".equals(dataType)){
			
			setTitleBtnText("工作报告搜索");
			
		}else if("1".equals(dataType)){
			
			setTitleBtnText("任务搜索");
			
		}else if("2".equals(dataType)){
			
			setTitleBtnText("审批搜索");
			
		}else if("0".equals(dataType)){
			
			setTitleBtnText("事项搜索");
			
		}
		
	}

	@Override
	public void seniorClick() {
		super.seniorClick();
		
		// The dataType is formatted into the URL string resource, and the page's answer returns
		// through onActivityResult under SENIOR_SEARCH.
		DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this, 
				getString(R.string.matter_senior_search_url , dataType));
		
	}
	
	@Override
	public void refresh() {
		mSearchRequest.refresh();
	}

	@Override
	public void addMore() {
		mSearchRequest.addMore();
	}

	@Override
	public void search(String string_search) {
		super.search(string_search);
		
		// These filters come from the launching intent and are sent with every search; empty or
		// missing extras add nothing. They go with the text through seniorSearch(.., true), which
		// resets the body to the template first: search(String) would drop them before sending.
		HashMap<String, String> filters = new HashMap<String, String>();
		if (!TextUtils.isEmpty(myType)) {
            filters.put("arrangementStatus", myType);
        } 
		if (!TextUtils.isEmpty(myStatus)) {
            filters.put("approveState", myStatus);
        }
		if (!TextUtils.isEmpty(myResult)) {
            filters.put("approveLastStatus", myResult);
        }
		if (!TextUtils.isEmpty(myTypeName)){
			
			filters.put("approveStatus", myTypeName);
			
		}
		filters.put("searchText", string_search);
		mSearchRequest.seniorSearch(filters, true);
		
	}
	
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // Result code 2457 is checked first and for any request code, so it refreshes the list
		 // even when it comes from the advanced-search page.
		 if (resultCode == 2457) {
			 
			 mSearchRequest.refresh();
			 
		 }else if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case SENIOR_SEARCH:
					
					// The result is read as a flat JSON object, and every key becomes a filter
					// holding optString of its value; {"state":"1","type":"2"} gives state=1 and
					// type=2. A null result is skipped, and malformed JSON is only logged.
					String result = data.getStringExtra("result");
					
					if (result != null){
						try {
							JSONObject jsonObject = new JSONObject(result);
							Iterator<?> iterator = jsonObject.keys();
							
							HashMap<String, String> hashMap = new HashMap<String, String>();
							
							while (iterator.hasNext()) {
								String object = (String) iterator.next();
								hashMap.put(object, jsonObject.optString(object));
							}
							
							changeMineAdapter();
                            seniorPrpare();
							mSearchRequest.seniorSearch(hashMap , true);
							
							
						} catch (JSONException e) {
							Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:"
									+ e.getMessage());
						}
					}
					
					break;
				default:
					break;
				}
			}
	}
	
	@Override
	public void onSuccess() {
		// Success and error both redraw from mSearchRequest.matters and call requestOK, so the
		// list shows whatever the request holds even after a failure; onError also reports the
		// error.
		refresh(mSearchRequest.matters);
		requestOK();
	}

	@Override
	public void onError(String error, int errorNumber) {
		refresh(mSearchRequest.matters);
		requestOK();
		responseError(error, errorNumber);
	}
	
}
