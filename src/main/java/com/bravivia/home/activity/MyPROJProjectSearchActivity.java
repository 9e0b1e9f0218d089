/*
 * Runs the project search screen on NormalSearchActivity. A PROJProjectRequest is seeded with the
 * intent's "params" map, and each result is fed into a PROJProjectSearchAdapter. Results arrive
 * through the request's onSuccess/onError overrides and through EventBus events received between
 * onResume and onStop. Unlike the milestone and task screens, it sets no row click listener, so
 * tapping a project opens nothing here. Advanced-search results restart the query with fresh body
 * params, and result code 2457 reloads the list.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;

import com.bravivia.home.adapter.PROJProjectSearchAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.PROJProjectRequest;
import com.bravivia.home.utils.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJProjectSearchActivity extends NormalSearchActivity {
    private static String TAG = "MyPROJProjectSearchActivity";
    private PROJProjectRequest mProjectRequest;
    private PROJProjectSearchAdapter mProjectAdapter;
    /**
     * Kept so the base parameters can be re-added after an advanced search clears the body params.
     */
    CrmRequestParamsMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so the request and its intent parameters exist before
        // base-class setup runs.
        mProjectRequest = new PROJProjectRequest(this){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                Util.showToast(message, MyPROJProjectSearchActivity.this);
                // Error code 6544 additionally marks the pull list complete; the message toast is
                // shown for all codes.
                if(code == 6544){
                    getPullListView().setIsComplete(true);
                }
                // Refilling on error keeps the adapter in step with the request's current project
                // list.
                mProjectAdapter.refresh(getProjectInfoList());
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mProjectAdapter.refresh(getProjectInfoList());
            }
        };
        // The intent must include a CrmRequestParamsMap under "params"; a null map makes the next
        // line throw.
        map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
        mProjectRequest.addParam(map.getParamsMap());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void search(String searchText) {
        super.search(searchText);
        mProjectRequest.search(searchText);
    }

    @Override
    public void refresh() {
        // refresh(true) serves pull-to-refresh, and addMore calls refresh(false).
        mProjectRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mProjectRequest.refresh(false);
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // Created once and reused, so every refresh and changeListAdapter targets the same
        // adapter.
        if(mProjectAdapter == null){
            mProjectAdapter = new PROJProjectSearchAdapter(this);
        }
        return mProjectAdapter;
    }

    @Subscribe
    public void onEventMainThread(PROJProjectRequest mRequest){
        // Shows the posted request's project list, then calls requestOK.
        mProjectAdapter.refresh(mRequest.getProjectInfoList());
        requestOK();
    }

    @Subscribe
    @Override
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // Refills from this activity's request before the base failure handling.
        mProjectAdapter.refresh(mProjectRequest.getProjectInfoList());
        super.onEventMainThread(failedInfo);
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH,this, "/home/phone/project/advancedSearch?type=project");
    }

    @Override
    protected void onStop() {
        // Registration lives from onResume to onStop. The guard avoids a second register, which
        // EventBus rejects with an exception.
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
        // Result code 2457 reloads from the first page regardless of requestCode.
        if(resultCode == 2457){
            mProjectRequest.refresh(true);
        }else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case SENIOR_SEARCH:
                        if (data != null) {
                            String resultJson = data.getStringExtra("result");
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + resultJson);
                            try {
                                JSONObject json = new JSONObject(resultJson);
                                Iterator<?> it = json.keys();
                                // Every top-level JSON key becomes a string parameter via
                                // optString, so {"status":3} becomes status="3".
                                HashMap<String,String> params = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    params.put(key,json.optString(key));
                                }
                                // The body params are cleared and the intent's base params
                                // re-added before seniorSearch, so the criteria replace earlier
                                // ones rather than accumulating.
                                changeListAdapter(mProjectAdapter);
                                seniorPrpare();
                                mProjectRequest.clearBodyParams();
                                mProjectRequest.addParam(map.getParamsMap());
                                mProjectRequest.seniorSearch(params);
                            }catch (JSONException e){
                                Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:" + e.getMessage());
                            }
                        }
                        break;
                }
            }
        }
    }
}
