/*
 * Searches CRM customers on top of NormalSearchActivity, which owns the pull-to-refresh list and
 * calls search, refresh and addMore. A plain MyCrmCustomerRequest is built in onCreate with base
 * parameters from the launching Intent, and it has no callbacks of its own. Results therefore
 * reach the screen only through the two EventBus handlers, which copy the request's customer list
 * into the single MyCrmCustomAdapter. An advanced search runs through a web page opened with
 * SENIOR_SEARCH, whose JSON result comes back in onActivityResult.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyCrmCustomAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyCrmCustomerRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmCustomerSearchActivity extends NormalSearchActivity {

    private static String TAG = "MyCrmCustomerSearchActivity";
    private MyCrmCustomerRequest mCustomerRequest;
    private MyCrmCustomAdapter mCustomerAdapter;
    CrmRequestParamsMap paramsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCustomerRequest = new MyCrmCustomerRequest(this);
        // The launching Intent must carry a CrmRequestParamsMap under "params". Its map is added
        // to the request before super.onCreate, so the request holds these parameters from the
        // start.
        paramsMap = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
        mCustomerRequest.addParam(paramsMap.getParamsMap());
        super.onCreate(savedInstanceState);
        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View vew, int position, long l) {
                // Header views shift list positions. With one header, position 3 maps to adapter
                // item 2, and a header tap gives a negative value and is ignored.
                int pos = position - getPullListView().getRefreshableView().getHeaderViewsCount();
                if (pos >= 0){
                    MyCrmCustomerInfo info = (MyCrmCustomerInfo) mCustomerAdapter.getItem(pos);
                    Log.d(TAG,"onItemClick dataId:" + info.getCid());
                    DetailWebViewActivity.loadWebForResult(MyCrmCustomerSearchActivity.this, "01", info.getCid(), 0);
                }
            }
        });
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // Built on the first call and reused afterwards, so the event handlers and
        // changeListAdapter all work on the same adapter.
        if (mCustomerAdapter == null) {
            mCustomerAdapter = new MyCrmCustomAdapter(this);
        }
        return mCustomerAdapter;
    }

    @Override
    public void search(String keyword) {
        super.search(keyword);
        mCustomerRequest.search(keyword);
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this, getString(R.string.crm_customer_senior_search_url));
    }

    @Override
    public void refresh() {
        mCustomerRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mCustomerRequest.refresh(false);
    }


    @Subscribe
    public void onEventMainThread(MyCrmCustomerRequest mRequest) {
        // Success event: the adapter shows the request's current list, then requestOK ends the
        // base class's loading state.
        mCustomerAdapter.refresh(mRequest.getCrmCustomerInfoList());
        requestOK();
    }

    @Subscribe
    @Override
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // A failure still redraws from the request's list, so rows loaded earlier stay visible
        // while the base handler reports the error.
        mCustomerAdapter.refresh(mCustomerRequest.getCrmCustomerInfoList());
        super.onEventMainThread(failedInfo);
    }

    @Override
    protected void onStop() {
        // Unregistering in onStop pairs with registering in onResume, so results that arrive while
        // the activity is stopped are not delivered. The isRegistered guards keep EventBus from
        // rejecting a duplicate registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here rather than in onCreate means the subscription is restored each time
        // the activity returns to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2457 reloads the list whatever the request code; the advanced-search
        // branch below needs RESULT_OK.
        if(resultCode == 2457){//高级搜索完成，刷新视图
            mCustomerRequest.refresh(true);
        }else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SENIOR_SEARCH://高级搜索
                    if (data != null) {
                        String str = data.getStringExtra("result");
                        Log.d(TAG,"onActivityResult SENIOR_SEARCH:"+str);
                        try {
                            JSONObject json = new JSONObject(str);
                            Iterator<?> it = json.keys() ;
                            HashMap<String,String> map = new HashMap<String, String>();
                            // Every top-level JSON key becomes a string parameter; optString turns
                            // {"city":"x","size":5} into city="x" and size="5".
                            while (it.hasNext()){
                                String key = (String) it.next() ;
                                map.put(key, json.optString(key));
                            }
                            changeListAdapter(mCustomerAdapter);
                            seniorPrpare();
                            // Clearing the body parameters drops the earlier keyword and advanced
                            // filters. The Intent's base parameters are re-added before the new
                            // filters go out with seniorSearch.
                            mCustomerRequest.clearBodyParams();
                            mCustomerRequest.addParam(paramsMap.getParamsMap());
                            mCustomerRequest.seniorSearch(map);
                        } catch (JSONException e) {
                            // Bad JSON is only logged, and the current list and request parameters
                            // stay as they were.
                            Log.d(TAG,"onActivityResult SENIOR_SEARCH jsonexception:"+e.getMessage());
                        }
                    }
                    break;
            }
        }
    }
}
