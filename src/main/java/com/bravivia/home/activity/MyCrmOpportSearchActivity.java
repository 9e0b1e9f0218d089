/*
 * Searches CRM opportunities on top of NormalSearchActivity, which owns the pull-to-refresh list
 * and calls search, refresh and addMore. One MyCrmOpportRequest is created in onCreate and given
 * base parameters from the launching Intent. EventBus handlers, active between onResume and
 * onStop, copy the request's opportunity list into MyOpportAdapter. An advanced search page opened
 * with SENIOR_SEARCH returns JSON filters, which replace the request's body parameters.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyOpportAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.OpportInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyCrmOpportRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmOpportSearchActivity extends NormalSearchActivity{

	private static String TAG = "MyCrmOpportSearchActivity";
	MyCrmOpportRequest mOpportRequest;
	MyOpportAdapter mOpportAdapter;
	CrmRequestParamsMap map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mOpportRequest = new MyCrmOpportRequest(this);
		super.onCreate(savedInstanceState);
		// Here the base parameters are added after super.onCreate, so they are not yet on the
		// request while the base onCreate runs. The Intent must carry a CrmRequestParamsMap under
		// "params".
		map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
		mOpportRequest.addParam(map.getParamsMap());
		getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View vew, int position, long l) {
				// Subtracts header views from the list position; with one header, position 2 maps
				// to adapter item 1, and the header row itself is skipped.
				int pos = position - getPullListView().getRefreshableView().getHeaderViewsCount();
				if (pos >= 0){
					OpportInfo info = (OpportInfo) mOpportAdapter.getItem(pos);
					Log.d(TAG,"onItemClick dataId:" + info.getOId());
					DetailWebViewActivity.loadWebForResult(MyCrmOpportSearchActivity.this, "03", info.getOId(), 0);
				}
			}
		});
	}

	@Override
	public ListAdapter getResultListAdapter() {
		if (mOpportAdapter == null) {
			mOpportAdapter = new MyOpportAdapter(this);
		}
		return mOpportAdapter;
	}


	@Override
	public void search(String keyword) {
		super.search(keyword);
		mOpportRequest.search(keyword);
	}

	@Override
	public void seniorClick() {
		super.seniorClick();
		DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this, getString(R.string.crm_opport_senior_search_url));
	}

	@Override
	public void refresh() {
		mOpportRequest.refresh(true);
	}

	@Override
	public void addMore() {
		mOpportRequest.refresh(false);
	}

	@Subscribe
	public void onEventMainThread(MyCrmOpportRequest mRequest) {
		// Success event: the adapter shows the request's list, then requestOK ends the loading
		// state.
		mOpportAdapter.refresh(mRequest.getOpportInfoList());
		requestOK();
	}

	@Subscribe
	@Override
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		// Failure still redraws from the request's list, so rows loaded earlier stay visible, and
		// then the base handler runs.
		mOpportAdapter.refresh(mOpportRequest.getOpportInfoList());
		super.onEventMainThread(failedInfo);
	}

	@Override
	protected void onStop() {
		// Unregistered on stop and registered again on resume, so results posted while the
		// activity is stopped are not delivered.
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
		// A 2457 result reloads the list regardless of request code; the advanced-search branch
		// requires RESULT_OK.
		if(resultCode == 2457){//高级搜索完成，刷新视图
			mOpportRequest.refresh(true);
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
							// Each JSON key becomes a string parameter via optString;
							// {"stage":"b","amount":7} gives stage="b" and amount="7".
							while (it.hasNext()){
								String key = (String) it.next() ;
								params.put(key, json.optString(key));
							}
							changeListAdapter(mOpportAdapter);
							seniorPrpare();
							// Old body parameters are cleared, and the Intent's base parameters
							// are restored before the advanced filters are sent.
							mOpportRequest.clearBodyParams();
							mOpportRequest.addParam(map.getParamsMap());
							mOpportRequest.seniorSearch(params);
						} catch (JSONException e) {
							Log.d(TAG,"onActivityResult SENIOR_SEARCH jsonexception:"+e.getMessage());
						}
					}
					break;
			}
		}

	}

}
