/*
 * Runs a keyword and advanced search over CRM contacts on top of NormalSearchActivity, which owns
 * the pull-to-refresh list and calls search, refresh and addMore. One MyCrmContactRequest is built
 * in onCreate and seeded with base parameters from the launching Intent. Every result path feeds
 * the request's getContactInfoList into the single BaseCrmContactAdapter. Outcomes arrive both
 * through the request's own onSuccess/onError overrides and through EventBus events, which are
 * received only between onResume and onStop.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.R;
import com.bravivia.home.adapter.BaseCrmContactAdapter;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyCrmContactRequest;
import com.bravivia.home.utils.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmContactSearchActivity extends NormalSearchActivity{

	private static String TAG = "MyCrmContactSearchActivity";
	private MyCrmContactRequest mContactRequest;
	private BaseCrmContactAdapter mContactAdapter;
	CrmRequestParamsMap map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The anonymous subclass refreshes the adapter from the request's current list on both
		// outcomes, so a failed page still leaves the rows already loaded on screen.
		mContactRequest = new MyCrmContactRequest(this) {
			@Override
			public void onError(String data, int errorCode){
				super.onError(data, errorCode);
				Util.showToast(data, MyCrmContactSearchActivity.this);
				// 6544: no more data to load
				if(errorCode == 6544){
					getPullListView().setIsComplete(true);
				}
				// Runs for every error code, after the toast, so the list always mirrors whatever
				// the request holds at that moment.
				mContactAdapter.refresh(getContactInfoList());
			}
			
			@Override
			public void onSuccess(String data){
				super.onSuccess(data);
				mContactAdapter.refresh(getContactInfoList());
			}
		};

		// The launching Intent must carry a CrmRequestParamsMap under "params", or getParamsMap
		// fails on null. These base parameters are added before super.onCreate runs, so the
		// request already holds them while the base activity starts.
		map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
		mContactRequest.addParam(map.getParamsMap());
		super.onCreate(savedInstanceState);
		getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View vew, int position, long l) {
				// The list position counts header views. With one header, a tap at position 3
				// reads adapter item 2, and a tap on the header itself gives -1 and is ignored.
				int pos = position - getPullListView().getRefreshableView().getHeaderViewsCount();
				if (pos >= 0){
					BaseCrmContactInfo info = (BaseCrmContactInfo) mContactAdapter.getItem(pos);
					Log.d(TAG,"onItemClick dataId:" + info.getCid());
					DetailWebViewActivity.loadWebForResult(MyCrmContactSearchActivity.this, "02", info.getCid(), 0);
				}
			}
		});
	}

	@Override
	public void search(String keyword) {
		super.search(keyword);
		mContactRequest.search(keyword);
	}

	@Override
	public void refresh() {
		mContactRequest.refresh(true);
	}

	@Override
	public void addMore() {
		mContactRequest.refresh(false);
	}

	@Override
	public ListAdapter getResultListAdapter() {
		// Created on the first call only; later calls return the same instance, which every
		// refresh path writes to.
		if (mContactAdapter == null) {
			mContactAdapter = new BaseCrmContactAdapter(this);
		}
		return mContactAdapter;
	}

	@Subscribe
	public void onEventMainThread(MyCrmContactRequest mRequest) {
		// Success event: show the request's list, then call requestOK to end the base class's
		// loading state.
		mContactAdapter.refresh(mRequest.getContactInfoList());
		requestOK();
	}

	@Subscribe
	@Override
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		// On failure the adapter shows the rows the request still holds before the base handler
		// runs.
		mContactAdapter.refresh(mContactRequest.getContactInfoList());
		super.onEventMainThread(failedInfo);
	}

	@Override
	public void seniorClick() {
		super.seniorClick();
		DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this, getString(R.string.crm_contact_senior_search_url));
	}

	@Override
	protected void onStop() {
		// Registration is paired with onResume, so events posted while the activity is stopped are
		// not delivered here. The isRegistered checks keep EventBus from rejecting a second
		// registration.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2457 is checked first and reloads the list whatever the request code; any
		// other result acts only when it is RESULT_OK.
		if(resultCode == 2457){//高级搜索完成，刷新视图
			mContactRequest.refresh(true);
		}else if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SENIOR_SEARCH://高级搜索
					if (data != null) {
						String str = data.getStringExtra("result");
						Log.d(TAG,"onActivityResult SENIOR_SEARCH:"+str);
						try {
							JSONObject json = new JSONObject(str);
							Iterator<?> it = json.keys() ;
							HashMap<String,String> params = new HashMap<String, String>();
							// Each JSON key becomes a string parameter through optString; for
							// example {"name":"a","level":3} gives name="a" and level="3".
							while (it.hasNext()){
								String key = (String) it.next() ;
								params.put(key, json.optString(key));
							}
							changeListAdapter(mContactAdapter);
							seniorPrpare();
							// Body parameters are cleared to drop the previous filters. The
							// Intent's base parameters are then added back, so the advanced search
							// keeps the same base scope.
							mContactRequest.clearBodyParams();
							mContactRequest.addParam(map.getParamsMap());
							mContactRequest.seniorSearch(params);
						} catch (JSONException e) {
							// Malformed JSON is only logged. The failing constructor runs before
							// the adapter or request is touched, so both stay as they were.
							Log.d(TAG,"onActivityResult SENIOR_SEARCH jsonexception:"+e.getMessage());
						}
					}
				break;
			}
		}
	}
}
