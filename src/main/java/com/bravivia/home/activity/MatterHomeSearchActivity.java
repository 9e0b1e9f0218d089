/*
 * Search screen for matters built on BaseMatterSearchActivity, backed by one MatterHomeRequest.
 * Results come back over EventBus. A posted MatterHomeRequest refreshes the list and calls
 * requestOK, while a RequestFailedInfo still refreshes with whatever list the request holds.
 * refresh() resends with the refresh flag set, and addMore() resends without it. Advanced search
 * opens a web page, and the JSON object it returns is flattened into request parameters before a
 * new send.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravivia.home.R;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MatterHomeRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterHomeSearchActivity extends BaseMatterSearchActivity {

	private static String TAG = "MatterHomeSearchActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The request is created, and set up from a non-empty "matterType" extra, before
		// super.onCreate runs.
		mHomeRequest = new MatterHomeRequest();
		String matterType = getIntent().getStringExtra("matterType");
		if (!TextUtils.isEmpty(matterType)) {
			mHomeRequest.initWorkAllRequest(matterType);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void search(String text) {
		super.search(text);
		// The base class handles the text first, then the same text is given to the request.
		mHomeRequest.search(text);
	}
	
	private MatterHomeRequest mHomeRequest;

	@Override
	protected void onStop() {
        // Unregistered in onStop rather than onPause, so events still arrive while the screen is
        // paused.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
		super.onStop();
	}

	@Override
    protected void onResume() {
    	super.onResume();
        // A resume after a pause without a stop finds the screen still registered, and EventBus
        // refuses a second registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
	
	@Override
	public void onEventMainThread(RequestFailedInfo info) {
		// A failed request still redraws the list from the data the request already holds.
		refresh(mHomeRequest.getMatterHomeInfoList());
		super.onEventMainThread(info);
	}

	@Subscribe
	public void onEventMainThread(MatterHomeRequest request){
		refresh(request.getMatterHomeInfoList());
		requestOK();
	}

	@Override
	public void refresh() {
		// Marks this send as a refresh; addMore sends without setting the flag.
		mHomeRequest.setIsRefresh(true);
		mHomeRequest.send();
	}
	
	@Override
	public void addMore() {
		mHomeRequest.send();
	}
	
	@Override
	protected void onDestroy() {


		super.onDestroy();
	}
	
	@Override
	public void seniorClick() {
		super.seniorClick();
		// 打开高级查询web框
		DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, MatterHomeSearchActivity.this, getString(R.string.matter_senior_search_url,"0"));
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case SENIOR_SEARCH:
				String result = data.getStringExtra("result");
				Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + result);
				if (result != null) {
					try {
						// Each top-level key becomes a string parameter through optString:
						// {"a":1,"b":"x"} gives a="1" and b="x". Malformed JSON is only logged,
						// and nothing is sent.
						JSONObject jObject = new JSONObject(result);
						Iterator<?> iterator = jObject.keys();
						String key = null;
						HashMap<String, String> params = new HashMap<String, String>();
						while (iterator.hasNext()) {
							key = (String) iterator.next();
							String value = jObject.optString(key);
							params.put(key, value);
						}
						// The adapter is switched and prepared before the new parameters go out.
						changeMineAdapter();
						seniorPrpare();
						mHomeRequest.addAllParams(params);
						mHomeRequest.send();
					} catch (JSONException ex) {
						Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:" + ex.getMessage());
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
