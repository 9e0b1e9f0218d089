/*
 * Lists the tasks linked to one CRM record, whose id and type come from the launching Intent, in a
 * pull-to-refresh list that loads in both directions. The layout is inflated in onCreateChild.
 * afterViews then attaches the inner adapter, wires the click and pull listeners, and creates and
 * sends one MyCrmMissionRequest. Results arrive as EventBus events carrying either the request or
 * a RequestFailedInfo, and are received only between onResume and onStop. Tapping a row opens the
 * task's detail page, and a 2457 result from it reloads the list.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.MyCrmMissionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyCrmMissionRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmSubHeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCrmMissionActivity extends BaseToolBarActivity {

    private static String TAG = "MyCrmMissionActivity";

    private PullToRefreshListView mPullListView;
    private MyCrmMissionRequest mMissionRequest;
    private List<MyCrmMissionInfo> mContactList;
    private MyCrmContactAdapter mContactAdapter;
    private String mType;
    private String mCustomerID;
    private Toolbar mToolbar;
    private CrmSubHeadView mSubHead;

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the toolbar found in onCreateChild; it is null if the base class asks before
        // that method has run.
        return mToolbar;
    }

    @Override
    protected void onAddClick() {

    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crm_base);
        // Both extras are read here but used only later, when initHTTPRequest passes them
        // unchanged to the request; a missing extra reaches the request as null.
        mCustomerID = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        mSubHead.setVisibility(View.GONE);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up. bindPullRefreshListEvent maps these to refresh(true)
        // and refresh(false) on the same request.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView listView = mPullListView.getRefreshableView();
        // A 1-pixel divider is drawn between rows only, not around header or footer views.
        listView.setDivider(Util.getDrawable(R.drawable.divider_main,this));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Assumes the base menu has at least two items; getItem throws IndexOutOfBoundsException
        // otherwise. Search and add are both hidden, and onAddClick is empty as well.
        MenuItem searchItem = menu.getItem(0);
        MenuItem addItem = menu.getItem(1);
        addItem.setVisible(false);
        searchItem.setVisible(false);
        return true;
    }

    @Override
    protected void afterViews() {
        // The order matters. The adapter must exist before any event handler calls refresh on it,
        // and initHTTPRequest must run before sendHTTPRequest, which dereferences mMissionRequest.
        mContactAdapter = new MyCrmContactAdapter();
        mPullListView.getRefreshableView().setAdapter(mContactAdapter);
        // 绑定刷新事件
        bindPullRefreshListEvent();
        // 初始化请求
        initHTTPRequest();
        // 发送请求
        sendHTTPRequest();
    }

    protected void refreshList(List<MyCrmCustomerInfo> contactInfoList) {
        mPullListView.onRefreshComplete();
    }

    private void onPullUpRefresh() {
        mMissionRequest.refresh(false);
    }

    private void onPullDownRefresh() {
        mMissionRequest.refresh(true);
    }

    @Subscribe
    public void onEventMainThread(MyCrmMissionRequest mRequest) {
        // The latest list is kept in mContactList, while the adapter copies it into its own list.
        mContactList = mRequest.getMissionInfoList();
        mContactAdapter.refresh(mContactList);
        // When the request reports a page reset, the list scrolls to position 1 so a reload starts
        // near the top.
        if (mRequest.getResetPage()) {
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        // Ends the pull indicator after the data is shown; the failure handler does the same, so
        // the spinner stops on both outcomes.
        mPullListView.onRefreshComplete();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // On failure the adapter is refilled from whatever the request still holds, which keeps
        // earlier rows visible beside the toast.
        mContactAdapter.refresh(mMissionRequest.getMissionInfoList());
        mPullListView.onRefreshComplete();
        Util.showToast(failedInfo.getErrorMessage(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onStop. The guard stops a second registration, which
        // EventBus rejects, when onResume runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 2457 triggers a reload, with refresh(true); every other result, including RESULT_OK
        // from the detail page, is ignored.
        if (resultCode == 2457) {
            mMissionRequest.refresh(true);
        }
    }

    private void initHTTPRequest() {
        mMissionRequest = new MyCrmMissionRequest(this,mCustomerID,mType);
    }

    private void bindPullRefreshListEvent() {
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition takes the raw ListView position through the list's own
                // adapter, so header rows are counted without manual subtraction.
                MyCrmMissionInfo info = (MyCrmMissionInfo) parent.getItemAtPosition(position);
                Log.d(TAG, "dataId:" + info.getId() + "position:" + position);
                Intent intent = new Intent(MyCrmMissionActivity.this, DetailWebViewActivity.class);
                // The task id is formatted into the URL template, and the root host from
                // BasicHttpRequest is prepended before the detail page opens with request code 0.
                String url = getString(R.string.base_matterdetail_url, info.getId());
                if (url != null) {
                    url = BasicHttpRequest.getRootHost() + url;
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 0);
                }
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUpRefresh();
            }
        });
    }

    private void sendHTTPRequest() {
        mMissionRequest.send();
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        tv.setText("任务");
        super.onCreateTitleView(tv);
    }

    @Override
    public void onBackPressed() {
        // Both back paths set RESULT_OK before finishing, so the caller's onActivityResult sees
        // the same result whichever one the user takes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onBackClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Holds its own copy of the task list; the view reads from this copy and not from the request.
     */
    class MyCrmContactAdapter extends BaseAdapter {

        private List<MyCrmMissionInfo> adapterInfoList = new ArrayList<MyCrmMissionInfo>();

        public void refresh(List<MyCrmMissionInfo> infos) {

            // The old rows are cleared first, so a null list empties the adapter, and a new list
            // replaces the old one instead of being appended.
            adapterInfoList.clear();

            if (infos != null) {
                adapterInfoList.addAll(infos);
            }

            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCrmMissionInfo info = adapterInfoList.get(position);
            // A recycled row view is reused and only its three texts are rewritten; a new view is
            // inflated only when none is offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_crm_mission_item, null);
            }
            TextView name = ViewHolder.get(convertView, R.id.name);
            TextView statu = ViewHolder.get(convertView, R.id.statu);
            TextView chargePersonName = ViewHolder.get(convertView, R.id.chargePersonName);
            name.setText(info.getTitle());
            statu.setText(info.getStatus());
            chargePersonName.setText(info.getChargePersonName());
            return convertView;
        }
    }
}
