/*
 * Runs the project-task search screen, built the same way as the milestone search. A
 * PROJMissionRequest is seeded with the intent's "params" map, and its results are fed into a
 * PROJMissionSearchAdapter held in mProjectAdapter. The request's callbacks and EventBus events
 * both refresh that adapter. Events are received only while the screen is between onResume and
 * onStop. Row taps open the task detail page, and advanced-search results restart the query with
 * fresh body params.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.adapter.PROJMissionSearchAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJMissionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.PROJMissionRequest;
import com.bravivia.home.utils.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJMissionSearchActivity extends NormalSearchActivity {
    private static String TAG = "MyPROJMissionSearchActivity";
    private PROJMissionRequest mMissionRequest;
    private PROJMissionSearchAdapter mProjectAdapter;
    /**
     * Holds the intent's base parameters so they can be restored after clearBodyParams during an
     * advanced search.
     */
    CrmRequestParamsMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the request already carries the intent parameters when
        // base-class setup runs.
        mMissionRequest = new PROJMissionRequest(this){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                Util.showToast(message, MyPROJMissionSearchActivity.this);
                // Only code 6544 sets the pull list to complete; the toast is shown for every
                // error.
                if(code == 6544){
                    getPullListView().setIsComplete(true);
                }
                // The list is refreshed on error too, so the adapter mirrors the request's current
                // task list.
                mProjectAdapter.refresh(getMissionInfoList());
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mProjectAdapter.refresh(getMissionInfoList());
            }
        };
        // A missing "params" extra leaves map null, and addParam on the next line then throws, so
        // callers must always supply it.
        map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
        mMissionRequest.addParam(map.getParamsMap());
        super.onCreate(savedInstanceState);
        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the ListView position into an adapter index by removing header rows. A
                // negative result means a header was tapped, and nothing is opened.
                position = position - getPullListView().getRefreshableView().getHeaderViewsCount();
                if(position >= 0) {
                    PROJMissionInfo info = ((PROJMissionInfo) mProjectAdapter.getItem(position));
                    Log.d(TAG, "onItemClick dataId:" + info.getMissionID());
                    // Opens the detail page with type "22" and the task ID, for a result that
                    // arrives in onActivityResult.
                    DetailWebViewActivity.loadWebForResult(MyPROJMissionSearchActivity.this, "22", info.getMissionID(), 0);
                }
            }
        });
    }

    @Override
    public void search(String searchText) {
        super.search(searchText);
        // Runs after the base search so the request issues the keyword query last.
        mMissionRequest.search(searchText);
    }

    @Override
    public void refresh() {
        // The true argument is the pull-to-refresh form; addMore uses false for the next load.
        mMissionRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mMissionRequest.refresh(false);
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // Lazy creation keeps one adapter instance for callbacks, events and changeListAdapter.
        if(mProjectAdapter == null){
            mProjectAdapter = new PROJMissionSearchAdapter(this);
        }
        return mProjectAdapter;
    }

    @Subscribe
    public void onEventMainThread(PROJMissionRequest mRequest){
        // Uses the task list of the posted request and then calls requestOK.
        mProjectAdapter.refresh(mRequest.getMissionInfoList());
        requestOK();
    }

    @Subscribe
    @Override
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // Refills from mMissionRequest before passing the failure to the base class.
        mProjectAdapter.refresh(mMissionRequest.getMissionInfoList());
        super.onEventMainThread(failedInfo);
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH,this, "/home/phone/project/advancedSearch?type=task");
    }

    @Override
    protected void onStop() {
        // Paired with registration in onResume. The isRegistered guards stop a double register,
        // which EventBus rejects with an exception.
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
        // A 2457 result code from any child screen reloads from the first page; otherwise only
        // RESULT_OK for SENIOR_SEARCH is handled.
        if(resultCode == 2457){
            mMissionRequest.refresh(true);
        }else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case SENIOR_SEARCH:
                        if (data != null) {
                            // The advanced-search page returns its criteria as a JSON object in
                            // the "result" string extra.
                            String resultJson = data.getStringExtra("result");
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + resultJson);
                            try {
                                JSONObject json = new JSONObject(resultJson);
                                Iterator<?> it = json.keys();
                                // Flattens the JSON into string parameters:
                                // {"owner":"a","level":2} gives owner="a" and level="2".
                                HashMap<String,String> params = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    params.put(key,json.optString(key));
                                }
                                // The adapter is reattached and seniorPrpare runs, then the body
                                // params are reset to just the intent's base params before
                                // seniorSearch adds the new criteria.
                                changeListAdapter(mProjectAdapter);
                                seniorPrpare();
                                mMissionRequest.clearBodyParams();
                                mMissionRequest.addParam(map.getParamsMap());
                                mMissionRequest.seniorSearch(params);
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
