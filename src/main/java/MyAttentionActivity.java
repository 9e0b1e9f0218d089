/*
 * Shows a paged list of followed items that is loaded over HTTP, with pull-to-refresh in both
 * directions, one sort rule and one type filter. afterViews runs the setup in order: it creates
 * the adapter, binds the menus and their listeners, builds the request, seeds its sortType
 * parameter and sends the first page. The inner request class keeps the pages it has fetched in
 * its own list. On success it posts itself on EventBus; on failure it posts a RequestFailedInfo.
 * The activity's subscribers, registered only between onResume and onStop, copy that list into the
 * adapter and end the refresh animation. The filter, sort and clear actions all edit the request's
 * shared body parameters before they reload.
 */
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmFilterMenu;
import com.bravivia.home.views.CrmSortMenu;
import com.bravivia.home.views.CrmSubHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseToolBarActivity {
    private static String TAG = "MyCrmContactActivity";
    private ImageView mEmptyFlag;
    private Toolbar mToolbar;
    private CrmSubHeadView mSubHead;
    private String mDefaultSortParam;
    private CrmFilterMenu mFilterMenu;
    private CrmSortMenu mSortMenu;
    private PullToRefreshListView mPullListView;
    /**
     * This map is never read or written below; bindFilterMenuData builds its own local map
     * instead.
     */
    private HashMap<String,ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String,ArrayList<CrmFilterItemInfo>>();
    /**
     * Replaced by the request's list on each successful load, so it refers to the same list object
     * the request keeps filling.
     */
    private ArrayList<MyAttentionInfo> mAttentionInfoList = new ArrayList<MyAttentionInfo>();
    private MyAttentionAdapter mAttentionAdapter;
    private MyAttentionRequest mAttentionRequest;

    @Override
    protected Toolbar onCreateToolbar(){
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {

        setContentView(R.layout.activity_crm_base);

        mSubHead = (CrmSubHeadView)findViewById(R.id.subHead);

        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mEmptyFlag = (android.widget.ImageView)findViewById(R.id.none);
        mPullListView = (PullToRefreshListView)findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        mListView.setDividerHeight(1);

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//设置起始菜单不显示
        super.onCreateOptionsMenu(menu);
        MenuItem searchItem = menu.getItem(0);
        MenuItem addItem = menu.getItem(1);
        searchItem.setVisible(false);
        addItem.setVisible(false);
        return true;
    }

    @Override
    protected void afterViews() {
        mAttentionAdapter = new MyAttentionAdapter();
        mPullListView.getRefreshableView().setAdapter(mAttentionAdapter);
        bindSortMenuData(true);
        bindFilterMenuData();

        bindMenuEvent();
        bindPullRefreshListEvent();

        initHTTPRequest();
        setDefaultRequestParam();
        sendHTTPRequest();
    }

    private void stringToArrayList(String[] s,ArrayList<String> list){
        for(String str : s){
            list.add(str);
        }
    }

    protected void refreshList(List<MyCrmCustomerInfo> infoList){
        mPullListView.onRefreshComplete();
    }

    private void onPullUpRefresh(){
        mAttentionRequest.refresh(false);
    }

    private void onPullDownRefresh(){
        mAttentionRequest.refresh(true);
    }

    @Subscribe
    public void onEventMainThread(MyAttentionRequest mRequest) {
        mAttentionInfoList = (ArrayList<MyAttentionInfo>)mRequest.getAttentionInfoList();
        mAttentionAdapter.refresh(mAttentionInfoList);
        if(mAttentionInfoList.size()==0){
            mEmptyFlag.setVisibility(View.VISIBLE);
            mSubHead.setVisibility(View.GONE);
        }else {
            mEmptyFlag.setVisibility(View.GONE);
            mSubHead.setVisibility(View.VISIBLE);
        }
        // This holds only after a page-one load, such as a pull-down, filter or sort, so the list
        // scrolls back toward the top, while appended pages keep the scroll position.
        if(mRequest.getResetPage()){
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        mPullListView.onRefreshComplete();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
        mAttentionAdapter.refresh(mAttentionRequest.getAttentionInfoList());
        mPullListView.onRefreshComplete();
        Util.showToast(failedInfo.getErrorMessage(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is guarded because onResume can run many times. Events posted while the
        // activity is stopped are not delivered here.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code is ignored; 2457 reloads from page one with the current
        // parameters.
        if(resultCode == 2457){
            mAttentionRequest.refresh(true);
        }
    }
    private void initHTTPRequest() {
        mAttentionRequest = new MyAttentionRequest(this);
    }

    /**
     * Builds a comma-joined list of codes from the conditions under the type filter field, then
     * adds it as typeList. Conditions under any other parent name are skipped.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest){
        String type = "";
        for(CrmFilterConditionInfo info :FilterConditionList ){
            switch(info.getParentName()) {
                case "事项类型":
                    // The first code is added with no leading comma. For example, selecting
                    // "arrange" and then "order" yields "arrange", then "arrange,order". Because
                    // typeList is re-added on every pass, the last call carries the full joined
                    // value.
                    if(TextUtils.isEmpty(type)) {
                        type += info.getCode();
                    }else{
                        type += ("," + info.getCode());
                    }
                    mAttentionRequest.addParam("typeList",type);
                    break;
            }
        }
        // When false, the caller sets sortType itself and sends the request, as reSortList does.
        if(isNeedToRequest){
            mAttentionRequest.addParam("sortType", mDefaultSortParam);
            mAttentionRequest.refresh(true);
        }
    }

    /**
     * The isNeedCharge argument is not used. With a single rule, the header always starts on it in
     * ascending order, matching the default "createup".
     */
    private void bindSortMenuData(boolean isNeedCharge) {
        String[] sortRules = {"关注日期"};
        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);
        mDefaultSortParam = "createup";
    }

    private void bindFilterMenuData() {
        // The single field name must equal both the map key below and the parent name matched in
        // doFilter, or the selections would never reach the request.
        String[] filterFieldName = {"事项类型"};

        // Each item pairs the code sent to the server with the label shown in the menu.
        ArrayList<CrmFilterItemInfo> typeList = new ArrayList<>();
        CrmFilterItemInfo arrange = new CrmFilterItemInfo("arrange", "任务");
        CrmFilterItemInfo approve = new CrmFilterItemInfo("approve", "审批");
        CrmFilterItemInfo customer = new CrmFilterItemInfo("customer", "客户");
        CrmFilterItemInfo contact = new CrmFilterItemInfo("contact", "联系人");
        CrmFilterItemInfo opportunity = new CrmFilterItemInfo("opportunity", "商机");
        CrmFilterItemInfo order = new CrmFilterItemInfo("order", "订单");
        CrmFilterItemInfo project = new CrmFilterItemInfo("project", "项目");
        typeList.add(arrange);
        typeList.add(approve);
        typeList.add(customer);
        typeList.add(contact);
        typeList.add(opportunity);
        typeList.add(order);
        typeList.add(project);

        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<>();

        map.put("事项类型", typeList);

        ArrayList<String> fieldName = new ArrayList<>();

        stringToArrayList(filterFieldName, fieldName);

        mFilterMenu.bindData(fieldName, map);
    }

    private void bindMenuEvent() {

        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                // Params are cleared first, so typeList and sortType are rebuilt from scratch.
                // Otherwise a type deselected since the last confirm would remain in the request.
                mAttentionRequest.clearBodyParams();
               doFilter(FilterConditionList,true);
            }
        });

        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                // Tapping outside the filter panel passes true to hideFilterMenu, which leads the
                // IFilter hide callback below to reverse the unconfirmed condition changes.
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });
        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Clearing keeps only the current sort order in place and does not reload; the
                // list changes only on the next confirm, sort or pull.
                mAttentionRequest.clearBodyParams();
                mAttentionRequest.addParam("sortType", mDefaultSortParam);
            }
        });

        mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideSortMenu();
                mSubHead.setSortMenuShown(false);
                mSubHead.hideFilterMenu(true);
                mSubHead.hideSortMenuActions();
            }
        });

        mSubHead.setFilterListener(new CrmSubHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                if (isNeedToReverse) {
                    mFilterMenu.reverseConditionList();
                }
            }
        });

        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule, sortRuleType);
                // Commits the pending filter selection before params are cleared, because
                // reSortList re-applies the filter from the menu's current conditions.
                mFilterMenu.updateReverseCondition();
                mAttentionRequest.clearBodyParams();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                reSortList(sortRule, sortRuleType);
            }
        });

        mSubHead.setSortListener(new CrmSubHeadView.ISort() {
            @Override
            public void show() {
                mSortMenu.setVisibility(View.VISIBLE);
                mSortMenu.setBaseLyaoutVisiable();
            }

            @Override
            public void hide() {
                mSortMenu.setVisibility(View.GONE);
            }
        });
    }

    private void bindPullRefreshListEvent() {
        // Only computes the row index net of list headers. Header taps return early, and data rows
        // trigger no action.
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   int loc = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();
                if(loc<0){
                     return ;
                }
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyAttentionActivity.this.onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyAttentionActivity.this.onPullUpRefresh();
            }
        });
    }
    private void sendHTTPRequest() {
        // send adds the current pageNo itself, so page one is requested here.
        mAttentionRequest.send();
    }

    private void setDefaultRequestParam() {
        // Uses whatever mDefaultSortParam holds at that moment, which is "createup" right after
        // bindSortMenuData.
        mAttentionRequest.addParam("sortType", mDefaultSortParam);
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        tv.setText("我关注的");
        super.onCreateTitleView(tv);
    }

    private void reSortList(String sortRule, int sortRuleType) {
        // The params were cleared by the sort listener, so the filter is re-applied first without
        // sending, and then the sort is set.
        doFilter(mFilterMenu.getFilterConditionList(),false);
        switch (sortRule){
            case "关注日期":
                // sortRuleType 1 selects descending, "createdown"; any other value selects
                // "createup". The choice is stored in mDefaultSortParam so later filter or clear
                // actions re-add the same order.
                if(sortRuleType==1){
                    mAttentionRequest.addParam("sortType","createdown");
                    mDefaultSortParam = "createdown";
                }else{
                    mAttentionRequest.addParam("sortType","createup");
                    mDefaultSortParam = "createup";
                }
                break;
        }
        mAttentionRequest.refresh(true);
    }

    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    private void FinishOrCloseMenu(boolean isNeedToFinish){
        // While either menu is open, back only closes both menus; the activity finishes with
        // RESULT_OK only when no menu is shown.
        if (mSubHead.isMenuShown()) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
        }else {
            if (isNeedToFinish) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    class MyAttentionAdapter extends BaseAdapter {
        private List<MyAttentionInfo> adapterInfoList;

        public MyAttentionAdapter() {
            adapterInfoList = new ArrayList<MyAttentionInfo>();
        }

        /**
         * Copies the given items into the adapter's own list. A null list leaves the adapter empty
         * rather than failing.
         */
        public void refresh(List<MyAttentionInfo> infos) {
            adapterInfoList.clear();
            if (null != infos)
                adapterInfoList.addAll(infos);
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyAttentionInfo info = adapterInfoList.get(position);
            if (null == convertView) {
                convertView = LayoutInflater.from(MyAttentionActivity.this).inflate(R.layout.view_arrange_item, null);
            }
            ImageView headImageView = ViewHolder.get(convertView, R.id.headView);
            TextView itemMatterTextView = ViewHolder.get(convertView, R.id.itemMatterText);
            TextView nameTextView = ViewHolder.get(convertView, R.id.creatorTextView);
            TextView timeTextView = ViewHolder.get(convertView, R.id.creatTimeTextView);
            TextView matterTextView = ViewHolder.get(convertView, R.id.matterTextView);
            ImageView matterPlanImageView = ViewHolder.get(convertView, R.id.matterPlanView);
            ImageView matterRemindImageView = ViewHolder.get(convertView, R.id.matterRemindView);
            ImageView matterAttImageView = ViewHolder.get(convertView, R.id.matterAttView);
            View lineView = ViewHolder.get(convertView, R.id.lineView);

            // The separator view is shown only under the last row.
            if (position == adapterInfoList.size()-1){
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
            }
            itemMatterTextView.setText(info.getTypeName());
            nameTextView.setText(info.getChargePersonName());
            timeTextView.setText(Util.dealTime(info.getCreateDate(),true));

            return convertView;
        }
    }

    class MyAttentionRequest extends BasicHttpRequest {
        private List<MyAttentionInfo> myAttentionInfoList;
        /**
         * The one-based page number sent as pageNo. It is reset to 1 for reloads and incremented
         * for pull-up loads.
         */
        private int begin;
        private ProgressDialog mProgressDialog;
        /**
         * Records whether the last refresh call was a reload, for the scroll-to-top decision in
         * the activity.
         */
        private boolean isResetPage;

        public MyAttentionRequest(Context context) {
            super(HttpRequest.HttpMethod.POST, "/home/phone/index/attentionList?interfaceVersion=20160609");
            myAttentionInfoList = new ArrayList<MyAttentionInfo>();
            begin = 1;
            Log.d(TAG, "url:" + getUrl());
            // The dialog is created once here for this context and then reused by every send.
            mProgressDialog = Util.showBaseProgressDialog(context,"正在请求数据，请稍后...", "提示", false);
        }

        @Override
        public BasicHttpRequest addParam(String key, String value) {
            return super.addParam(key, value);
        }

        /**
         * Passing true resets to page 1 and marks a reset. Passing false moves to the next page.
         * For example, two pull-ups after a reload request pages 2 and then 3.
         */
        public void refresh(Boolean refresh) {
            if (refresh) {
                begin = 1;
                isResetPage = true;
            } else {
                begin += 1;
                isResetPage = false;
            }
            send();
        }

        // first page means the list is reloaded from scratch
        public Boolean isRefresh() {
            // Page one means the previous results are discarded before the new ones are stored.
            return (begin <= 1);
        }

        @Override
        public void send() {
            // pageNo is re-added on every send because filter and sort actions clear all body
            // parameters.
            addParam("pageNo", String.valueOf(begin));
            mProgressDialog.show();
            super.send();
        }

        @Override
        public void onError(String message, int code) {
            Log.d(TAG, "error:" + message);
            // Clearing on a page-one failure keeps stale rows from surviving a failed reload.
            if (isRefresh()) {
                myAttentionInfoList.clear();
            }
            mProgressDialog.dismiss();
            EventBus.getDefault().post(new RequestFailedInfo(message, code));
        }

        @Override
        public void onSuccess(String data) {
            Log.d(TAG, "onSuccess:" + data);
            try {
                // A page-one response replaces the list, and a later page appends to it. For
                // example, 10 rows from page 1 and 10 from page 2 give 20 rows in the list.
                if (isRefresh()) {
                    myAttentionInfoList.clear();
                }
                if (!TextUtils.isEmpty(data)) {
                    JSONArray teamArray = new JSONArray(data);
                    for (int i = 0; i < teamArray.length(); i++) {
                        // optString yields an empty string for a missing key, so absent fields
                        // show as blank text rather than failing.
                        JSONObject json = teamArray.optJSONObject(i);
                        MyAttentionInfo info = new MyAttentionInfo();
                        info.setId(json.optString("id"));
                        info.setStatusName(json.optString("statusName"));
                        info.setChargePersonName(json.optString("chargePersonName"));
                        info.setName(json.optString("name"));
                        info.setCreateDate(json.optString("createDate"));
                        info.setTypeName(json.optString("typeName"));
                        myAttentionInfoList.add(info);
                    }
                    // The request posts itself so that subscribers can read both the list and the
                    // reset flag from one event.
                    EventBus.getDefault().post(this);
                } else {
                    // An empty body is reported through onError, so the activity shows a toast
                    // and, on page one, an empty list.
                    onError("没有数据", 6544);
                }
            } catch (JSONException e) {
                // A malformed body posts no event; the dialog is still dismissed below.
                e.printStackTrace();
            }
            mProgressDialog.dismiss();

        }

        public List<MyAttentionInfo> getAttentionInfoList() {
            return myAttentionInfoList;
        }

        /**
         * True only when the most recent call to refresh was a reload.
         */
        public boolean getResetPage(){
            return isResetPage;
        }
    }

    /**
     * A plain holder that onSuccess fills field by field from the JSON keys with the same names;
     * only the type name, person name and create date are shown in a row.
     */
    class MyAttentionInfo {
        String id;
        String statusName;
        String chargePersonName;
        String name;
        String createDate;
        String typeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getChargePersonName() {
            return chargePersonName;
        }

        public void setChargePersonName(String chargePersonName) {
            this.chargePersonName = chargePersonName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
