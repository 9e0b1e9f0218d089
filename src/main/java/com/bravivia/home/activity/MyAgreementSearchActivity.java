/*
 * Runs a search screen for agreement records, backed by a MyAgreementRequest built from the
 * "params" intent extra. Text search, refresh and paging are forwarded to that request. Results
 * arrive as EventBus events, handled only while the activity is resumed, and are loaded into the
 * list adapter. Tapping a row opens a detail web page, and an advanced-search page returns JSON
 * whose keys become request parameters.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAgreementAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyAgreementInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyAgreementRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgreementSearchActivity extends NormalSearchActivity{
	private static String TAG = "MyAgreementSearchActivity";
	private MyAgreementAdapter mAgreementAdapter;
	private MyAgreementRequest mSearchRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchRequest = new MyAgreementRequest();
		// The launching intent must carry a CrmRequestParamsMap under "params", since the next
		// line dereferences it.
		CrmRequestParamsMap params = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
		mSearchRequest.addParam(params.getParamsMap());
		getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Header rows count in position, so they are subtracted; with one header, position
				// 1 maps to item 0 and a tap on the header gives -1 and is skipped.
				int index=position-getPullListView().getRefreshableView().getHeaderViewsCount();
				if(index>=0){
				MyAgreementInfo info = (MyAgreementInfo) mAgreementAdapter.getItem(index);
				DetailWebViewActivity.loadWebForResult(MyAgreementSearchActivity.this, "04", info.getAgreementId(),0,"&naviType="+mSearchRequest.getNaviType());
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so result events reach this screen only while it
		// is in the foreground; the isRegistered checks prevent double registration.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void search(String searchText) {
		super.search(searchText);
		this.mSearchRequest.search(searchText);
	}
	
	@Override
	public void refresh() {
		this.mSearchRequest.refresh();
	}
	
	@Override
	public void addMore() {
		this.mSearchRequest.addMore();
	}

	@Override
	public ListAdapter getResultListAdapter() {
		// Created lazily; both event handlers dereference this field, so they rely on this method
		// having run first.
		if(mAgreementAdapter == null) {
			mAgreementAdapter = new MyAgreementAdapter(this);
		}
		return mAgreementAdapter;
	}
	
	@Subscribe
	public void onEventMainThread(MyAgreementRequest mRequest) {
		// The posted request carries the loaded list; the adapter is refilled and the base class
		// is told loading succeeded.
		mAgreementAdapter.refresh(mRequest.getAgreementInfos());
		requestOK();
	}
	
	@Override
	@Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		// On failure the adapter is refilled from this screen's own request before the base class
		// handles the error.
		mAgreementAdapter.refresh(mSearchRequest.getAgreementInfos());
		super.onEventMainThread(failedInfo);
	}

	@Override
	public void seniorClick() {
		super.seniorClick();
		DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this, getString(R.string.crm_agreement_senior_search_url));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case SENIOR_SEARCH:
				String resultJson = data.getStringExtra("result");
				try {
					// Every top-level key becomes a string parameter through optString, so
					// {"status":1} yields status mapped to "1".
					JSONObject json = new JSONObject(resultJson);
					Iterator<?> it = json.keys();
					HashMap<String,String> params = new HashMap<String,String>();
					while(it.hasNext()) {
						String key = (String) it.next();
						params.put(key, json.optString(key));
					}
					changeListAdapter(mAgreementAdapter);
					seniorPrpare();
					mSearchRequest.seniorSearch(params);
				} catch (JSONException e) {
					// Malformed JSON is only logged and no search is sent.
					Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:"+e.getMessage());
				}
				break;
			}
		}
	}
}
