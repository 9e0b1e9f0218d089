/*
 * Runs the "my attention" search screen on top of NormalSearchActivity, using a MyAttentionRequest
 * for network work and a MyAttentionAdapter for the result list. Search, pull-down and load-more
 * calls from the base class are forwarded to the request. Results come back either through the
 * request's own callbacks or as EventBus events while the activity is resumed; each one
 * repopulates the adapter. Tapping a row picks a detail screen from the item's type name, checks
 * the package permission flags taken from the launching intent, and opens a DetailWebViewActivity
 * for result.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAttentionAdapter;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyAttentionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyAttentionRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.UpdateNotifyDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionSearchActivity extends NormalSearchActivity{
    private static String TAG = "MyAttentionSearchActivity";

    /**
     * Created lazily in getResultListAdapter; the request callbacks and event handlers assume it
     * already exists when they refresh it.
     */
    private MyAttentionAdapter mAttentionAdapter;
    private MyAttentionRequest mAttentionRequest;
    /**
     * Both permission flags default to false when the launching intent omits them, so every
     * guarded row type then shows the permission dialog.
     */
    private boolean hasCrmPermission;
    private boolean hasProjPermission;
    private String mPackageName;

    /**
     * The request and its parameters are built before super.onCreate, so they are ready before the
     * base class's setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasCrmPermission = getIntent().getBooleanExtra("hasCrm",false);
        hasProjPermission = getIntent().getBooleanExtra("hasProj", false);
        mPackageName = getIntent().getStringExtra("name");

        mAttentionRequest = new MyAttentionRequest(this){
            @Override
            public void onError(String errMsg, int statusCode) {
                super.onError(errMsg, statusCode);
                Util.showToast(errMsg, MyAttentionSearchActivity.this);
                if(statusCode == 6544) {
                    getPullListView().setIsComplete(true);
                }
                mAttentionAdapter.refresh(getAttentionInfoList());
            }
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mAttentionAdapter.refresh(getAttentionInfoList());
            }
        };
        // The launching intent must carry a CrmRequestParamsMap under "params"; without it map is
        // null and the next line throws.
        map = (CrmRequestParamsMap)getIntent().getSerializableExtra("params");
        mAttentionRequest.addParam(map.getParamsMap());
        super.onCreate(savedInstanceState);

        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                position = position - getPullListView().getRefreshableView().getHeaderViewsCount();
                if(position >= 0) {
                    // The dialog is built on every tap but shown only when a permission check
                    // fails.
                    UpdateNotifyDialog dialog = new UpdateNotifyDialog(MyAttentionSearchActivity.this,
                            R.style.base_dialog_theme);
                    MyAttentionInfo info = (MyAttentionInfo) mAttentionAdapter.getItem(position);
                    String url = null;
                    Intent intent = new Intent(MyAttentionSearchActivity.this, DetailWebViewActivity.class);
                    // CRM types open the web detail with codes "01" to "04" and project types with
                    // "20" or "22", then return at once; the approval case and the task case
                    // without a project only set url and reach the launch below; type names not
                    // listed leave url null, so nothing happens.
                    switch(info.getTypeName()) {
                        case "客户":
                            if(!hasCrmPermission) {
                                dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                        +",无权查看客户的数据").show();
                            } else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                        "01", info.getDataId(), 0);
                                return;
                            }
                            break;
                        case "联系人":
                            if(!hasCrmPermission) {
                                dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                        +",无权查看联系人的数据").show();
                            } else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                        "02", info.getDataId(), 0);
                                return;
                            }
                            break;
                        case "项目":
                            if(!hasProjPermission) {
                                dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                        +",无权查看项目的数据").show();
                            } else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                        "20", info.getDataId(), 0);
                                return;
                            }
                            break;
                        case "任务":
                            // A task whose project id is empty or the literal string "null" is
                            // treated as standalone and needs no permission; one tied to a project
                            // needs hasProjPermission.
                            if(TextUtils.isEmpty(info.getProId()) || info.getProId().equals("null")) {
                                url = getString(R.string.base_matterdetail_url, info.getDataId());
                            } else {
                                if(!hasProjPermission) {
                                    dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                            +",无权查看项目任务的数据").show();
                                } else {
                                    DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                            "22", info.getDataId(), 0);
                                    return;
                                }

                            }
                            break;
                        case "商机":
                            if(!hasCrmPermission) {
                                dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                        +",无权查看商机的数据").show();
                            } else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                        "03", info.getDataId(), 0);
                                return;
                            }
                            break;
                        case "订单":
                            if(!hasCrmPermission) {
                                dialog.setDialogTitle("套餐权限不足").setDialogInfo("你当前的套餐是" + mPackageName
                                        +",无权查看订单的数据").show();
                            } else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionSearchActivity.this,
                                        "04", info.getDataId(), 0);
                                return;
                            }
                            break;
                        case "审批":
                            url = getString(R.string.matter_detail_approve_url, info.getDataId());
                            break;
                    }

                    if(url != null) {
                        // The string resources hold host-relative paths, so the root host is
                        // prefixed before the URL is handed to the detail screen.
                        url = BasicHttpRequest.getRootHost() + url;
                        intent.putExtra("url", url);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        mSearchView.setCanSeniorSearch(false);
    }

    /**
     * The base class handles its own search state first; the request then sends the query.
     */
    @Override
    public void search(String searchKey) {
        super.search(searchKey);
        mAttentionRequest.search(searchKey);
    }

    @Override
    public void refresh() {
        // Pull-down passes true and load-more passes false to the same request method.
        mAttentionRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mAttentionRequest.refresh(false);
    }

    /**
     * Returns the same instance on every call, so later refreshes reach the adapter the list
     * actually shows.
     */
    @Override
    public ListAdapter getResultListAdapter() {
        if(mAttentionAdapter == null) {
            mAttentionAdapter = new MyAttentionAdapter(MyAttentionSearchActivity.this);
        }
        return mAttentionAdapter;
    }

    /**
     * Delivered only while registered, between onResume and onStop; an empty result shows the
     * empty marker, and requestOK runs in both cases.
     */
    @Subscribe
    public void onEventMainThread(MyAttentionRequest mRequest) {
        mAttentionAdapter.refresh(mRequest.getAttentionInfoList());
        if(mRequest.getAttentionInfoList().size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        requestOK();
    }


    /**
     * Redraws from the request's current list before the base class handles the failure.
     */
    @Override
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        mAttentionAdapter.refresh(mAttentionRequest.getAttentionInfoList());
        super.onEventMainThread(failedInfo);
    }

    /**
     * Holds the parameters from the launching intent; they are applied at creation and applied
     * again after an advanced search clears the request's body parameters.
     */
    CrmRequestParamsMap map;

    @Override
    protected void onStop() {
        // The isRegistered checks keep EventBus from registering this subscriber twice, which it
        // rejects, or unregistering it when it is not registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2457 reloads from the start; all other results are used only when the result
        // is RESULT_OK.
        if(resultCode == 2457) {
            mAttentionRequest.refresh(true);
        }else if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case SENIOR_SEARCH:
                    if(data != null) {
                        String results = data.getStringExtra("result");
                        Log.d(TAG, "onActivityResult SENIOR_SEARCH:"+results);
                        JSONObject json = null;
                        try {
                            // Each key of the returned JSON is copied into params as a string;
                            // malformed JSON is only logged and the rest of this branch is
                            // skipped.
                            json = new JSONObject(results);
                            Iterator<?> it = json.keys();
                            HashMap<String, String> params = new HashMap<String, String>();
                            while(it.hasNext()) {
                                String key = (String) it.next();
                                params.put(key, json.optString(key));
                            }
                            changeListAdapter(mAttentionAdapter);
                            seniorPrpare();

                            // Body parameters are cleared and the original intent parameters added
                            // again, so earlier filters do not pile up on the request.
                            mAttentionRequest.clearBodyParams();
                            mAttentionRequest.addParam(map.getParamsMap());
                        } catch (JSONException e) {
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:"+e.getMessage());
                        }
                    }
                    break;
            }
        }
    }
}
