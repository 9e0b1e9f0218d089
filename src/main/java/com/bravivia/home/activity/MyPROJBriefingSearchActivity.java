/*
 * Runs a project-briefing search screen on top of NormalSearchActivity, handing its search,
 * refresh, load-more and advanced-search actions to one PROJBriefingRequest. That request starts
 * with parameters taken from the launching intent and reports back through its onSuccess/onError
 * overrides and through EventBus events, and each path reloads the shared adapter from the
 * request's briefing list. The activity is subscribed to EventBus only between onResume and
 * onStop.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;

import com.bravivia.home.adapter.PROJBriefingSearchAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.PROJBriefingRequest;
import com.bravivia.home.utils.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJBriefingSearchActivity extends NormalSearchActivity{

	private static String TAG = "MyPROJBriefingSearchActivity";
	
	private PROJBriefingSearchAdapter mBriefingAdapter;
	
	private PROJBriefingRequest mBriefingRequest;
	
	CrmRequestParamsMap map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Both callbacks reload the adapter from the request's current list, so a failed call
		// still redraws whatever data the request holds.
		mBriefingRequest = new PROJBriefingRequest(this){
			@Override
			public void onError(String err, int statusCode) {
				super.onError(err, statusCode);
				Util.showToast(err, MyPROJBriefingSearchActivity.this);
				// Only status code 6544 marks the pull list complete; any other error just shows
				// the toast.
				if(statusCode == 6544){
					getPullListView().setIsComplete(true);
				}
				mBriefingAdapter.refresh(getBriefingInfoList());
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				mBriefingAdapter.refresh(getBriefingInfoList());
			}
		};
		
		// The intent's base parameters are kept in the map field so they can be added again after
		// the body parameters are cleared for an advanced search.
		map = (CrmRequestParamsMap)getIntent().getSerializableExtra("params");
		mBriefingRequest.addParam(map.getParamsMap());
		
		// The request exists and holds its base parameters before the base class's onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void search(String key) {
		super.search(key);
		mBriefingRequest.search(key);
	}

	@Override
	public void refresh() {
		// refresh and addMore differ only in the flag passed to the request: true here, false in
		// addMore.
		mBriefingRequest.refresh(true);
	}

	@Override
	public void addMore() {
		mBriefingRequest.refresh(false);
	}

	@Override
	public ListAdapter getResultListAdapter() {
		// Created once and reused, so the request callbacks and event handlers all refresh the
		// same adapter.
		if(mBriefingAdapter == null){
			mBriefingAdapter = new PROJBriefingSearchAdapter(this);
		}
		return mBriefingAdapter;
	}

	@Subscribe
	public void onEventMainThread(PROJBriefingRequest req){
		mBriefingAdapter.refresh(req.getBriefingInfoList());
		requestOK();
	}
	
	@Override
	@Subscribe
	public void onEventMainThread(RequestFailedInfo info) {
		mBriefingAdapter.refresh(mBriefingRequest.getBriefingInfoList());
		super.onEventMainThread(info);
	}

	@Override
	public void seniorClick() {
		super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, MyPROJBriefingSearchActivity.this, "/home/phone/project/advancedSearch?type=briefing");
	}

	@Override
	protected void onStop() {
		// Paired with onResume; the isRegistered checks keep EventBus from registering this
		// activity twice.
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2457 is checked before RESULT_OK and triggers a refresh whatever the request
        // code.
        if(resultCode == 2457){
        	mBriefingRequest.refresh(true);
        }
		else if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case SENIOR_SEARCH:
                    if (data != null) {
                        String results = data.getStringExtra("result");
                        Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + results);
                        try {
                            // Each top-level key of the returned JSON becomes a string parameter,
                            // read with optString.
                            JSONObject obj = new JSONObject(results);
                            Iterator<?> it = obj.keys();
                            HashMap<String, String> params = new HashMap<String, String>();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                params.put(key, obj.optString(key));
                            }
                            changeListAdapter(mBriefingAdapter);
                            seniorPrpare();
                            // Clearing first drops earlier advanced filters, and the intent's base
                            // parameters are then put back so every search keeps them.
                            mBriefingRequest.clearBodyParams();
                            mBriefingRequest.addParam(map.getParamsMap());
                            mBriefingRequest.seniorSearch(params);
                        } catch (JSONException e) {
                            // On a JSONException the result is only logged and no advanced search
                            // is sent.
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:" + e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
	}
	

}
