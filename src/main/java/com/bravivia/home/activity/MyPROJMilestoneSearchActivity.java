/*
 * Runs a milestone search screen on top of NormalSearchActivity. A PROJMilestoneRequest, preloaded
 * with the "params" map from the launching intent, serves keyword search, pull-to-refresh, paging
 * and advanced search. Every result is pushed into a single PROJMilestoneSearchAdapter. Results
 * reach the adapter both through the request's own onSuccess/onError overrides and through
 * EventBus events, which are received only between onResume and onStop. Tapping a row opens its
 * detail page in DetailWebViewActivity, and a returned result code of 2457 reloads the list from
 * the start.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.adapter.PROJMilestoneSearchAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJMilestoneInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.PROJMilestoneRequest;
import com.bravivia.home.utils.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJMilestoneSearchActivity extends NormalSearchActivity {
    private static String TAG = "MyPROJMilestoneSearchActivity";
    private PROJMilestoneRequest mProjectRequest;
    private PROJMilestoneSearchAdapter mMilestoneAdapter;
    /**
     * Kept after onCreate so an advanced search can re-add these base parameters after the
     * request's body params are cleared.
     */
    CrmRequestParamsMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built and given its base parameters before super.onCreate, so the request and its intent
        // parameters are in place before any base-class setup runs.
        mProjectRequest = new PROJMilestoneRequest(this){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                Util.showToast(message, MyPROJMilestoneSearchActivity.this);
                // Error code 6544 also marks the pull list complete; every other code only shows
                // the toast.
                if(code == 6544){
                    getPullListView().setIsComplete(true);
                }
                // The adapter is refilled even on error, so the list keeps showing whatever
                // milestone list the request currently holds.
                mMilestoneAdapter.refresh(getMilestoneInfoList());
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mMilestoneAdapter.refresh(getMilestoneInfoList());
            }
        };
        // The launching intent must carry a CrmRequestParamsMap under "params"; without it map is
        // null and the next line throws.
        map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
        mProjectRequest.addParam(map.getParamsMap());
        super.onCreate(savedInstanceState);
        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views, so subtracting them gives the adapter
                // index. With one header, position 3 becomes item 2. A tap on a header gives a
                // negative index and is ignored.
                position = position - getPullListView().getRefreshableView().getHeaderViewsCount();
                if(position >= 0) {
                    PROJMilestoneInfo info = ((PROJMilestoneInfo) mMilestoneAdapter.getItem(position));
                    Log.d(TAG, "onItemClick dataId:" + info.getMilestoneID());
                    // Opens the detail page with type "21" and the milestone ID, started for a
                    // result that comes back through onActivityResult.
                    DetailWebViewActivity.loadWebForResult(MyPROJMilestoneSearchActivity.this, "21", info.getMilestoneID(), 0);
                }
            }
        });
    }

    @Override
    public void search(String searchText) {
        super.search(searchText);
        // The base search runs first, then the request sends the keyword query.
        mProjectRequest.search(searchText);
    }

    @Override
    public void refresh() {
        // Pull-to-refresh calls refresh(true), while addMore below calls the same method with
        // false to load more.
        mProjectRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mProjectRequest.refresh(false);
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // Created lazily and then reused, so the callbacks, event handlers and changeListAdapter
        // all work on the same adapter instance.
        if(mMilestoneAdapter == null){
            mMilestoneAdapter = new PROJMilestoneSearchAdapter(this);
        }
        return mMilestoneAdapter;
    }

    @Subscribe
    public void onEventMainThread(PROJMilestoneRequest mRequest){
        // Takes the list from the request posted on EventBus, not from mProjectRequest, then calls
        // requestOK.
        mMilestoneAdapter.refresh(mRequest.getMilestoneInfoList());
        requestOK();
    }

    @Subscribe
    @Override
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // On failure the adapter is refilled from this activity's own request before the base
        // handler runs.
        mMilestoneAdapter.refresh(mProjectRequest.getMilestoneInfoList());
        super.onEventMainThread(failedInfo);
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH,this, "/home/phone/project/advancedSearch?type=mailstone");
    }

    @Override
    protected void onStop() {
        // Unregistering here and registering in onResume limits event delivery to the visible
        // screen. The isRegistered checks matter because EventBus throws if the same subscriber
        // registers twice.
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
        // Result code 2457 reloads from the first page whatever the requestCode; any other result
        // is handled only when it is RESULT_OK for SENIOR_SEARCH.
        if(resultCode == 2457){
            mProjectRequest.refresh(true);
        }else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case SENIOR_SEARCH:
                        if (data != null) {
                            // The advanced-search page returns its criteria as one JSON object
                            // string in the "result" extra.
                            String resultJson = data.getStringExtra("result");
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + resultJson);
                            try {
                                JSONObject json = new JSONObject(resultJson);
                                Iterator<?> it = json.keys();
                                // Each top-level key becomes a string parameter. optString turns
                                // non-string values into text, so {"state":1} gives state="1".
                                HashMap<String,String> params = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    params.put(key,json.optString(key));
                                }
                                // Order matters: the adapter is reattached and seniorPrpare runs
                                // first. Then the body params are cleared and the intent's base
                                // params are re-added, so the new criteria replace earlier ones
                                // instead of piling on.
                                changeListAdapter(mMilestoneAdapter);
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
