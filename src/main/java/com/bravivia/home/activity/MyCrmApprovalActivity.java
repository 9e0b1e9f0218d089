/*
 * Shows the approval entries for one record, identified by the "id" and "type" extras, in a
 * pull-to-refresh list. onCreateChild inflates the layout and finds the views, then afterViews
 * sets up the adapter and listeners, builds a MyCrmApprovalRequest and sends it. Results and
 * failures arrive as EventBus events while the activity is resumed and redraw the inner adapter.
 * Tapping an entry opens its approval page in a DetailWebViewActivity, and result code 2457 from
 * there reloads the list. Leaving the screen always returns RESULT_OK.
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
import com.bravivia.home.info.MyCrmApprovalInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyCrmApprovalRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmSubHeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCrmApprovalActivity extends BaseToolBarActivity{
    private static String TAG = "MyCrmMissionActivity";
    private List<MyCrmApprovalInfo> mContactList;
    private MyCrmContactAdapter mContactAdapter;
    private MyCrmApprovalRequest mApprovalRequest;

    private Toolbar mToolbar;
    private CrmSubHeadView mSubHead;
    private PullToRefreshListView mPullListView;
    private String mCustomerID;
    private String mType;

    /**
     * Returns the toolbar found in onCreateChild; it is null until that method has run.
     */
    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onAddClick() {

    }

    @Override
    protected void onCreateChild(Bundle saveInstanceState) {
        setContentView(R.layout.activity_crm_base);

        mCustomerID = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        // The sub-header is hidden on this screen.
        mSubHead.setVisibility(View.GONE);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullListView.getRefreshableView();
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * Expects the base menu to hold at least two items, with search first and add second; both are
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem searchMenu = menu.getItem(0);
        MenuItem addMenu = menu.getItem(1);
        addMenu.setVisible(false);
        searchMenu.setVisible(false);
        return true;
    }

    /**
     * The adapter and listeners are set up before the request is built and sent, and the request
     * must exist before it is sent.
     */
    @Override
    protected void afterViews() {
        mContactAdapter = new MyCrmContactAdapter();
        mPullListView.getRefreshableView().setAdapter(mContactAdapter);
        bindPullRefreshListEvent();
        initHTTPRequest();
        sendHTTPRequest();
    }

    /**
     * The list argument is not read; this only ends the refresh animation.
     */
    protected void refreshList(List<MyCrmCustomerInfo> customerInfoList) {
        mPullListView.onRefreshComplete();
    }

    /**
     * Pull-up passes false and pull-down passes true to the same request method.
     */
    private void onPullUpRefresh() {
        mApprovalRequest.refresh(false);
    }

    private void onPullDownRefresh() {
        mApprovalRequest.refresh(true);
    }

    /**
     * The adapter copies the new list; when the request reports a reset page, the list scrolls
     * back toward the top before the refresh animation ends.
     */
    @Subscribe
    public void onEventMainThread(MyCrmApprovalRequest mRequest) {
        mContactList = mRequest.getApprovalInfoList();
        mContactAdapter.refresh(mContactList);
        if(mRequest.getResetPage()) {
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        mPullListView.onRefreshComplete();
    }

    /**
     * Redraws from the request's current list, ends the pull animation and shows the error text.
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        mContactAdapter.refresh(mApprovalRequest.getApprovalInfoList());
        mPullListView.onRefreshComplete();
        Util.showToast(failedInfo.getErrorMessage(), this);
    }

    /**
     * Events reach this activity only between onResume and onStop; the checks avoid registering or
     * unregistering twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2457 reloads the list from the start; every other result is ignored.
        if(resultCode == 2457) {
            mApprovalRequest.refresh(true);
        }
    }

    private void initHTTPRequest() {
        mApprovalRequest = new MyCrmApprovalRequest(MyCrmApprovalActivity.this,
                mCustomerID, mType);
    }

    private void bindPullRefreshListEvent() {
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int actualPosition = position;
                // The raw position goes to the AdapterView, which resolves the item itself.
                MyCrmApprovalInfo info = (MyCrmApprovalInfo)adapterView.getItemAtPosition(actualPosition);
                Log.d(TAG, "dataId:"+info.getId()+"position:"+position);
                Intent intent = new Intent(MyCrmApprovalActivity.this, DetailWebViewActivity.class);
                // The resource holds a host-relative path formatted with the entry id, so the root
                // host is prefixed before launch.
                String url = getString(R.string.matter_detail_approve_url, info.getId());

                if(url != null) {
                    url = BasicHttpRequest.getRootHost() + url;
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 0);
                }
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                onPullUpRefresh();
            }
        });
    }

    private void sendHTTPRequest() {
        mApprovalRequest.send();
    }

    @Override
    protected void onCreateTitleView(TextView titleTextView) {
        titleTextView.setText("审批");
        super.onCreateTitleView(titleTextView);
    }



    /**
     * Keeps its own copy of the list, so later changes to the request's list do not show until
     * refresh is called again.
     */
    class MyCrmContactAdapter extends BaseAdapter {
        private List<MyCrmApprovalInfo> adapterInfoList = new ArrayList<>();

        public MyCrmContactAdapter() {}

        /**
         * A null list clears the rows instead of failing.
         */
        public void refresh(List<MyCrmApprovalInfo> list){
            adapterInfoList.clear();
            if(list != null) {
                adapterInfoList.addAll(list);
            }
            refresh();
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        public int getCount(){
            return adapterInfoList.size();
        }

        public Object getItem(int position){
            return adapterInfoList.get(position);
        }

        /**
         * All rows report id 0.
         */
        public long getItemId(int position){
            return 0;
        }

        /**
         * Reuses the recycled row view when one is given and inflates a new one only when view is
         * null.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MyCrmApprovalInfo info = adapterInfoList.get(position);
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.view_crm_approval_item, null);
            }

            TextView name = ViewHolder.get(view, R.id.name);
            TextView type = ViewHolder.get(view, R.id.type);
            TextView lastStatu = ViewHolder.get(view, R.id.lastStatus);

            // A last status equal to "同意" is shown in green; any other status is shown in gray.
            if(info.getLastStatus().equals("同意")) {
                lastStatu.setTextColor(getResources().getColor(R.color.normal_green));
            } else {
                lastStatu.setTextColor(getResources().getColor(R.color.normal_gray));
            }

            name.setText(info.getTitle());
            type.setText(info.getTypeName());
            lastStatu.setText(info.getLastStatus());
            return view;
        }
    }

    /**
     * Both the system back key and the toolbar back button return RESULT_OK, so the caller is told
     * to proceed whatever happened here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onBackClick() {
        setResult(RESULT_OK);
        finish();
    }


}
