/*
 * Search screen for finished work items. It reads the permission flags, a display name and request
 * parameters from the launching intent, and builds a MyFinishWorkRequest whose results fill an
 * ArrangementAdapter. The base class drives search, refresh and paging through the overrides here.
 * Results come back both through the request's own callbacks and through EventBus events, which
 * are received only between onResume and onStop. Item clicks route to a detail screen chosen by
 * the item's type, and some types are gated by the permission flags.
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
import com.bravivia.home.adapter.ArrangementAdapter;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyFinishWorkRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.UpdateNotifyDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinishWorkSearchActivity extends NormalSearchActivity {

    /**
     * One request object serves search, full refresh and paging, and its finished-work list is the
     * only data source the adapter is refreshed from.
     */
    private MyFinishWorkRequest myFinishWorkRequest;
    /**
     * Created lazily in getResultListAdapter; the request callbacks and event handlers dereference
     * it, so it must exist before any result arrives.
     */
    private ArrangementAdapter mArrangementAdapter;
    private static String TAG = "MyFinishWorkSearchActivity";
    /**
     * Read from the "hasCrm" and "hasProj" extras, defaulting to false when absent; they decide
     * whether CRM-type and project-type items open or show a denial dialog.
     */
    private boolean hasCrmPermission, hasProjPermission;

	/**
	 * Kept as a field so its parameters can be re-applied after a senior search clears the
	 * request's body parameters.
	 */
	CrmRequestParamsMap map;
    private String mPackageName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //获取当前套餐的权限
        hasCrmPermission = getIntent().getBooleanExtra("hasCrm", false);
        hasProjPermission = getIntent().getBooleanExtra("hasProj", false);
        mPackageName = getIntent().getStringExtra("name");
        // Both overrides let the superclass handle the response first, then repaint the adapter
        // from whatever list the request now holds.
        myFinishWorkRequest = new MyFinishWorkRequest(this){

            @Override
            public void onError(String errDetail, int code) {
                super.onError(errDetail, code);
                Util.showToast(errDetail, MyFinishWorkSearchActivity.this) ;
                // Only error code 6544 marks the pull list complete; any other code leaves further
                // loading enabled.
                if(code == 6544) {
                    getPullListView().setIsComplete(true);
                }
                // The adapter is refreshed on error too, so the list shows whatever items the
                // request kept.
                mArrangementAdapter.refresh(getFinishWorkList());
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                mArrangementAdapter.refresh(getFinishWorkList());
            }
        };

		// The launcher must supply a CrmRequestParamsMap under "params"; if it is absent, map is
		// null and the next line fails.
		map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");

		// Parameters are added before super.onCreate, so they are in place before the base class
		// setup runs.
		myFinishWorkRequest.addParam(map.getParamsMap());
        super.onCreate(savedInstanceState);

        //ItemClick处理
        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so with one header a click at position 1
                // maps to adapter item 0; clicks on headers give a negative index and are ignored.
                int where = position - getPullListView().getRefreshableView().getHeaderViewsCount();
                if(where >= 0) {
                    String url = null;
                    // Built on every click but shown only when a permission check fails.
                    UpdateNotifyDialog dialog = new UpdateNotifyDialog(MyFinishWorkSearchActivity.this, R.style.base_dialog_theme);
                    ArrangementInfo info = mArrangementAdapter.getItem(where);
                    // The default target is DetailWebViewActivity; cases that set url start it
                    // after the switch, while cases that return have already handled navigation.
                    Intent intent = new Intent(MyFinishWorkSearchActivity.this, DetailWebViewActivity.class);
                    switch (info.getType()) {
                        case "任务":
                            // An empty project name, or the literal text "null", is treated like a
                            // personal matter. Any other project name makes it a project task
                            // gated by hasProjPermission.
                            if(TextUtils.isEmpty(info.getProjectName()) || info.getProjectName().equals("null")) {
                                url = getString(R.string.base_matterdetail_url, info.getId());
                                intent.putExtra("dataType", "1") ;
                            } else {
                                //判断是否有权限
                                if(hasProjPermission) {
                                    DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "22", info.getId(), 0);
                                } else {
                                    dialog.setDialogTitle("套餐权限不足")
                                            .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看项目任务的数据")
                                            .show();
                                }
                                // Returns so the url block after the switch is skipped whether or
                                // not the detail opened.
                                return;
                            }
                            break;
                        case "个人事项":
                            url = getString(R.string.base_matterdetail_url, info.getId());
                            intent.putExtra("dataType", "1") ;
                            break;
                        // Uses the approve URL resource and dataType "2", unlike the "1" used by
                        // the two matter cases.
                        case "审批":
                            url = getString(R.string.matter_detail_approve_url, info.getId());
                            intent.putExtra("dataType", "2") ;
                            break;
                        case "工作报告":
                            // Reuses the same intent but retargets it to NewReportDetailActivity
                            // with an "id" extra, and starts it without expecting a result.
                            intent.setClass(MyFinishWorkSearchActivity.this, NewReportDetailActivity.class);
                            intent.putExtra("id", info.getId());
                            startActivity(intent);
                            return;
                        // This case and the next three check hasCrmPermission, while "项目" checks
                        // hasProjPermission. Each passes its own type code and request code 0 to
                        // loadWebForResult, or shows a dialog naming the current package.
                        case "商机":
                            if(hasCrmPermission) {
                                DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "03", info.getId(), 0);
                            } else {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看商机的数据")
                                        .show();
                            }
                            return;
                        case "客户":
                            if(hasCrmPermission) {
                                DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "01", info.getId(), 0);
                            } else {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看客户的数据")
                                        .show();
                            }
                            return;
                        case "订单":
                            if(hasCrmPermission) {
                                DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "04", info.getId(), 0);
                            } else {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看订单的数据")
                                        .show();
                            }
                            return;
                        case "项目":
                            if(hasProjPermission) {
                                DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "20", info.getId(), 0);
                            } else {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看项目的数据")
                                        .show();
                            }
                            return;
                        case "联系人":
                            if(hasCrmPermission) {
                                DetailWebViewActivity.loadWebForResult(MyFinishWorkSearchActivity.this, "02", info.getId(), 0);
                            } else {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看联系人的数据")
                                        .show();
                            }
                            return;
                        case "attendance":
                        	//跳到考勤申请详情页面
                        	Intent intentCheck = new Intent();
               	      	 	Bundle bundle = new Bundle();
               	      	 	// The page is a local asset, so unlike the server pages below it is
               	      	 	// not prefixed with the root host; the item id is appended as the id
               	      	 	// query value.
               	      	 	String url_t = "file:///android_asset/www/attend/apply/detail-apply.html?id=" + info.getId();
               	      		bundle.putString("url", url_t);
               	      		intent.setClass(MyFinishWorkSearchActivity.this, CheckDetailWebview.class);
               	      		intent.putExtras(bundle);
               	      		startActivity(intent);
               	      		Log.d("infoId", "测试id" + info.getId());
               	      		return;
                		// An unrecognized type leaves url null, so the click opens nothing.
                		default:
                            break;

                    }
                    if(url != null) {
                        // Only relative paths from string resources reach here, so the host is
                        // prepended. The screen is started with request code 0 so its result
                        // returns to onActivityResult.
                        url =  BasicHttpRequest.getRootHost() + url;
                        intent.putExtra("url", url) ;
                        startActivityForResult(intent, 0) ;
                    }
                }

            }
        });

        mSearchView.setCanSeniorSearch(false);//不能高级搜索
    }

    @Override
	public void search(String search) {
		// The base class handles the search text first, then the request searches with the same
		// text.
		super.search(search);
		myFinishWorkRequest.search(search);
	}

	@Override
    public void refresh() {
        // A pull refresh passes true, while addMore below passes false to the same method.
        myFinishWorkRequest.refresh(true);
    }

    @Override
    public void addMore() {
        myFinishWorkRequest.refresh(false);
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // The same instance is returned on every later call, so all refresh calls target the
        // adapter the list shows.
        if(mArrangementAdapter == null)
            mArrangementAdapter = new ArrangementAdapter(this, true);
        return mArrangementAdapter;
    }

    /**
     * Fires when a finished request is posted on the bus. The empty flag is shown only when the
     * list has zero items, and requestOK is called after the list is updated.
     */
    @Subscribe
    public void onEventMainThread(MyFinishWorkRequest mRequest) {
        mArrangementAdapter.refresh(mRequest.getFinishWorkList());
        if(mRequest.getFinishWorkList().size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        requestOK();
    }

    @Override
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // Repaints with whatever the request kept before the base class handles the failure.
        mArrangementAdapter.refresh(myFinishWorkRequest.getFinishWorkList());
        super.onEventMainThread(failedInfo);
    }

    @Override
    protected void onStop() {
        // The isRegistered checks pair this with onResume, since EventBus rejects registering the
        // same subscriber twice.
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
        // Result code 2457 from a child screen triggers a full reload whatever the request code
        // was.
        if(resultCode == 2457) {

                myFinishWorkRequest.refresh(true);

        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a RESULT_OK senior search result is handled. It is parsed as a JSON object
                // whose keys are copied with their values as strings, and a JSONException is only
                // logged.
                case SENIOR_SEARCH:
                    //高级搜索结果
                    if (data != null) {
                        String json = data.getStringExtra("result");
                        Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + json);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);

                            Iterator iterator = jsonObject.keys();
                            HashMap<String,String> params = new HashMap<String, String>();
                            while (iterator.hasNext())
                            {
                                String key = (String)iterator.next();
                                params.put(key, jsonObject.optString(key));
                            }
                            //设置listadapter
                            changeListAdapter(mArrangementAdapter);
                            seniorPrpare();
                            myFinishWorkRequest.clearBodyParams();
                            myFinishWorkRequest.addParam(map.getParamsMap());
                        } catch (JSONException e) {
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:" + e.getMessage());
                        }
                    }
                    break;
            }
        }
    }

}
