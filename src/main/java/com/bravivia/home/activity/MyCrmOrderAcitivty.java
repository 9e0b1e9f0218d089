/*
 * Shows a pull-to-refresh list of orders in one of two modes: a standalone page with scope choices
 * in the title menu, filter and sort menus, and search and create actions, or an embedded list for
 * one customer with those controls hidden. isOutterPage is read once from the intent in
 * onCreateChild, and every later step branches on it. afterViews builds the adapter, title items,
 * menus and requests, seeds the navi and sortType params, and sends the first requests. Results
 * come back as EventBus events, which the onEventMainThread overloads handle. Menu and title
 * callbacks rewrite the shared MyCrmOrderRequest params and call refresh. mDefaultNavi and
 * mDefaultSortParam keep the current scope and sort so that cleared params can be rebuilt.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.MyCrmOrderInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.MyCrmOrderFilterRequest;
import com.bravivia.home.request.MyCrmOrderRequest;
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

public class MyCrmOrderAcitivty extends BaseToolBarActivity {

    private TopScreenPopMenu mTitleMenu;
    private Toolbar mToolbar;
    private CrmFilterMenu mFilterMenu;
    private CrmSortMenu mSortMenu;
    private PullToRefreshListView mPullListView;
    private CrmSubHeadView mSubHead;
    private MyCrmOrderAdapter mOrderAdapter;
    private List<MyCrmOrderInfo> mOrderList;
    /**
     * Title-menu scopes. Index 0 is both the selected item and the navi value of the first
     * request, so initTitlePopItems must fill this list before setDefaultRequestParam reads it.
     */
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    private MyCrmOrderRequest mOrderRequest;
    private MyCrmOrderFilterRequest mOrderFilterRequest;
    private AuthRequest mAuthRequest;
    private TextView mTitleView;// 标题
    private ImageView mEmptyFlag;
    /**
     * Filter options keyed by field name. The options event replaces this map; it starts empty, so
     * a scope switch made before that event binds an empty map.
     */
    private HashMap<String,ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();
    /**
     * Current scope code. It is re-added to the request each time body params are cleared by
     * filtering, sorting or clearing.
     */
    private String mDefaultNavi;
    /**
     * Current sortType value. It is kept in step with the sort menu so that filter and scope
     * changes keep the chosen order.
     */
    private String mDefaultSortParam;
    private boolean isOutterPage;// 是否能独立显示交互
    private String mCustomerID;// 客户id
    private String mType;// 从那一页跳转过来
    private static String TAG = "MyCrmOrderAcitivty";

    /**
     * Returns the toolbar found in onCreateChild, so it is null if requested before that method
     * runs.
     */
    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onSearchClick() {

        // Hands the order request's current search params to the search screen under the "params"
        // extra.
        Intent intent = new Intent(this,MyCrmOrderSearchActivity.class);
        intent.putExtra("params",mOrderRequest.getSearchParams());
        startActivity(intent);

    }

    @Override
    protected void onAddClick() {

        // Both URLs append the same interfaceVersion. The embedded variant also adds the customer
        // type, source and id so the new order is tied to mCustomerID. Request code 0 is used in
        // both cases.
        if (isOutterPage) {// 独立显示交互
            DetailWebViewActivity.loadWebCreateForResult(this, getResources().getString(R.string.application_crm_createorder_url) + "?interfaceVersion=20160401", "04", 0);
        } else {
            DetailWebViewActivity.loadWebCreateForResult(this,
                    getResources().getString(R.string.application_crm_createorder_url) + "?interfaceVersion=20160401" + "&type=customer" + "&from=customer" + "&id=" + mCustomerID,
                    "04", 0);
        }

    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {

        setContentView(R.layout.activity_crm_base);

        // A missing pageType defaults to 1, so the standalone mode is the default. Any other value
        // means the list is embedded under a customer, whose id and source page come from the "id"
        // and "type" extras.
        isOutterPage = getIntent().getIntExtra("pageType", 1) == 1;
        mCustomerID = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        if (!isOutterPage) {
            mSubHead.setVisibility(View.GONE);
        }
        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);

        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables the two gestures wired in bindPullRefreshListEvent: pull-down calls
        // refresh(true) and pull-up calls refresh(false).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 添加分隔线
        ListView listView = mPullListView.getRefreshableView();
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Relies on the menu inflated by super having search at index 0 and add at index 1. Both
        // are hidden in embedded mode.
        MenuItem searchItem = menu.getItem(0);
        MenuItem addItem = menu.getItem(1);
        if (!isOutterPage) {
            searchItem.setVisible(false);
            addItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void afterViews() {

        // Order matters here. The requests must exist before params are added or sent, and the
        // title items must exist before setDefaultRequestParam reads index 0. bindMenuEvent only
        // registers callbacks that use the requests later.
        mOrderAdapter = new MyCrmOrderAdapter();
        mPullListView.getRefreshableView().setAdapter(mOrderAdapter);
        initTitlePopItems();
        bindSortMenuData();
        bindMenuEvent();
        bindPullRefreshListEvent();
        initHTTPRequest();
        setDefaultRequestParam();
        sendHTTPRequest();

    }

    /**
     * Appends each element of s to list in order, without clearing what the list already holds.
     */
    private void stringToArrayList(String [] s, ArrayList<String> list){
        for (String str:s){
            list.add(str);
        }
    }

    protected void refreshList(List<MyCrmCustomerInfo> infoList) {
        mPullListView.onRefreshComplete();
    }

    /**
     * 上拉加载
     */
    private void onPullUpRefresh() {

        // Pull-up passes false to the order request, as opposed to the true used for pull-down and
        // every other reload.
        mOrderRequest.refresh(false);

    }

    /**
     * 下拉刷新
     */
    private void onPullDownRefresh() {

        // Pull-down passes true, the same flag used after filter, sort, scope and edit changes.
        mOrderRequest.refresh(true);

    }

    @Subscribe
    public void onEventMainThread(MyCrmOrderRequest mRequest) {

        mOrderList = mRequest.getOrderInfoList();
        mOrderAdapter.refresh(mOrderList);
        if (mOrderList.size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        // Scrolls to position 1 only when the request reports a reset page, so loading more keeps
        // the user's place.
        if (mRequest.getResetPage()) {
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }

        mPullListView.onRefreshComplete();

    }

    @Subscribe
    public void onEventMainThread(MyCrmOrderFilterRequest mRequest) {

        mFilterItemMap = mRequest.getFilterItemMap();
        bindFilterMenuData(mFilterItemMap,true);

    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {

        mOrderAdapter.refresh(mOrderRequest.getOrderInfoList());
        mPullListView.onRefreshComplete();
        Util.showToast(failedInfo.getErrorMessage(), this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check avoids a second registration when onResume runs again. onStop unregisters, so
        // no events arrive while the page is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // mAuthRequest exists only in standalone mode, so this guard keeps the embedded mode from
        // touching it.
        if (isOutterPage) {
            mAuthRequest.send();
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
        // Only a result code of 2457 reloads from the first page. Any other result, including
        // RESULT_OK, leaves the list as it is.
        if (resultCode == 2457) {// 从编辑页返回刷新列表
            mOrderRequest.refresh(true);
        }
    }

    private void initHTTPRequest() {

        // Embedded mode creates only the order request, scoped by customer id and source type.
        // mOrderFilterRequest and mAuthRequest stay null, and every use of them checks
        // isOutterPage first.
        if (!isOutterPage) { // 客户下的交互
            mOrderRequest = new MyCrmOrderRequest(this,mCustomerID,mType);
        } else {
            mOrderRequest = new MyCrmOrderRequest(this);
            mOrderFilterRequest = new MyCrmOrderFilterRequest();
            mAuthRequest = new AuthRequest(this);
        }

    }

    /**
     * 筛选 使用mDefaultNavi 和 筛选条件
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest){

        // navi goes in first because every caller clears the body params just before calling this.
        mOrderRequest.addParam("navi", mDefaultNavi);

        String statu = "";
        String contract = "";
        String team = "";
        // Each code is appended to the comma list of its parent field, and the whole list is
        // re-added, so the last addParam for a field holds all of its codes. For example, two
        // status conditions with codes a and b end as statusList "a,b". Fields with no conditions
        // add no param, and other parent names are ignored.
        for (CrmFilterConditionInfo info : FilterConditionList){
            switch (info.getParentName()){
                case "订单状态":
                    if (TextUtils.isEmpty(statu)){
                        statu += info.getCode();
                    } else {
                        statu = statu + "," + info.getCode();
                    }
                    mOrderRequest.addParam("statusList",statu);
                    break;
                case "订单合同":
                    if (TextUtils.isEmpty(contract)){
                        contract += info.getCode();
                    } else {
                        contract = contract + "," + info.getCode();
                    }
                    mOrderRequest.addParam("contractList",contract);
                    break;
                case "所属团队":
                    if (TextUtils.isEmpty(team)){
                        team += info.getCode();
                    } else {
                        team = team + "," + info.getCode();
                    }
                    mOrderRequest.addParam("teamList",team);
                    break;

            }
        }

        // reSortList passes false because it sets its own sortType and refreshes afterward.
        if (isNeedToRequest){
            mOrderRequest.addParam("sortType",mDefaultSortParam);
            mOrderRequest.refresh(true);
        }

    }

    private void bindSortMenuData() {


        // The first rule, ascending, is the initial sort. The sub-header text and orderCodeAsc
        // match the sortType seeded by setDefaultRequestParam.
        String []sortRules = {"订单编号","负责人","金额","更新日期"};
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules,sortRuleList);
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);
        mDefaultSortParam = "orderCodeAsc";

    }

    /**
     * @param map 筛选数据
     * @param isNeedTeam 是否需要 所属团队 这一栏
     */
    private void bindFilterMenuData(HashMap<String,ArrayList<CrmFilterItemInfo>> map,boolean isNeedTeam) {

        // The team field is offered only for the first-load options event and the all-orders
        // scope.
        if (isNeedTeam){
            String[] filterFieldName = {"订单状态", "订单合同","所属团队"};
            ArrayList<String> fieldName = new ArrayList<>();
            stringToArrayList(filterFieldName, fieldName);
            mFilterMenu.bindData(fieldName,map);
        } else {
            String[] filterFieldName = {"订单状态", "订单合同"};
            ArrayList<String> fieldName = new ArrayList<>();
            stringToArrayList(filterFieldName, fieldName);
            mFilterMenu.bindData(fieldName,map);
        }

    }

    /**
     * 各种监听事件
     */
    private void bindMenuEvent() {

        // Confirm closes the filter menu with false, so the conditions are not reversed. It then
        // rebuilds params from the chosen conditions and reloads from the first page.
        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mOrderRequest.clearBodyParams(); // 清除请求所带的参数
                doFilter(FilterConditionList,true);
            }
        });

        // A tap on the base layout closes the menu with true. Through the hide listener below,
        // that calls reverseConditionList, unlike confirm.
        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });

        // Resets the params to scope and sort only and sends nothing; the list changes on the next
        // refresh.
        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {

                //清楚搜索条件，清除filterParams,searchPrams
                mOrderRequest.clearBodyParams();
                mOrderRequest.clearSearchParams();
                mOrderRequest.addParam("navi", mDefaultNavi);
                mOrderRequest.addParam("sortType",mDefaultSortParam);

            }
        });

        // A sort choice clears the params and closes the menus. reSortList then re-applies the
        // current filter conditions together with the new sort and reloads.
        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {

                mSubHead.modifySubHeadText(sortRule, sortRuleType);
                mFilterMenu.updateReverseCondition();
                mOrderRequest.clearBodyParams(); // 清除请求所带的参数
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                // 根据查询条件和当前mDefaultParam进行刷新订单列表
                reSortList(sortRule,sortRuleType);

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
                // Only a hide called with true reverses the filter conditions. Confirm and sort
                // pass false.
                mFilterMenu.setVisibility(View.GONE);
                if (isNeedToReverse) mFilterMenu.reverseConditionList();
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

    /**
     * 更新列表数据，添加更新事件
     */
    private void bindPullRefreshListEvent() {
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list may hold header views, so their count is subtracted to
                // get the adapter index. A negative result means a header was tapped.
                int i = position - ((ListView) mPullListView.getRefreshableView()).getHeaderViewsCount();

                // 点击的是头部视图时忽略
                if (i >= 0) {
                    MyCrmOrderInfo info = (MyCrmOrderInfo) mOrderAdapter.getItem(i);
                    Log.d(TAG, "onItemClick dataId:" + info.getId());
                    // Opens the tapped order's detail by its id, with request code 0.
                    DetailWebViewActivity.loadWebForResult(MyCrmOrderAcitivty.this, "04", info.getId(), 0);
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

        // 如果为我的交互 那么需要拿到筛选条件
        if (isOutterPage) {// 只有独立交互页面才需要
            // Filter options are fetched only in standalone mode. The order request is always
            // sent.
            mOrderFilterRequest.send();
        }
        mOrderRequest.send();

    }

    private void setDefaultRequestParam() {

        // Index 0 is the first scope added. For example, "all" with the CRM permission, otherwise
        // "myteam" or "mine"; in embedded mode it is the item with an empty code.
        mOrderRequest.addParam("navi", mTitlePopItems.get(0).item);
        mDefaultNavi = mTitlePopItems.get(0).item;
        mOrderRequest.addParam("sortType","orderCodeAsc");

    }

    @Override
    protected void onCreateTitleView(TextView tv) {

        if (isOutterPage) {
            // Standalone titles get a 10dp arrow on the right with 8dp padding. Its selected state
            // is toggled when the scope menu opens and closes.
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            int right = Util.dip2px(this, 10);
            int bottom = Util.dip2px(this, 10);
            drawable.setBounds(0, 0, right, bottom);

            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
            tv.setSelected(false);

        } else {
            tv.setText("订单");
        }
        mTitleView = tv;
        super.onCreateTitleView(tv);

    }

    /**
     * Keeps its own copy of the label and code, so the title text and the navi value can be read
     * back after a cast.
     */
    private class CrmOrderPopItem extends NeoPopItem<String>{
        private String name;
        private String code;

        public CrmOrderPopItem(String content, String item) {
            super(content, item);
            name = content;
            code = item;
        }

    }

    /**
     * 根据权限确定 交互标题所带的选项
     */
    private void initTitlePopItems() {

       // Scopes are added by permission. The first one added is marked selected and becomes the
       // default.
       if (isOutterPage){
           if (Util.checkCrmAuth()) {
               mTitlePopItems.add(new CrmOrderPopItem("所有订单","all"));
           }
           if (Util.checkCrmTeamAuth()) {// 如果有团队权限
               mTitlePopItems.add(new CrmOrderPopItem("我团队的","myteam"));
           }

           mTitlePopItems.add(new CrmOrderPopItem("我负责的","mine"));
           mTitlePopItems.add(new CrmOrderPopItem("共享给我的","share2me"));
           mTitlePopItems.add(new CrmOrderPopItem("我关注的","attention"));

           mTitlePopItems.get(0).setSelect(true);
       } else {
           mTitlePopItems.add(new CrmOrderPopItem("订单",""));
       }

        // Every item added above is a CrmOrderPopItem, so this cast holds.
        CrmOrderPopItem temp = (CrmOrderPopItem) mTitlePopItems.get(0);
        setTitleText(temp.name);

        mTitleMenu = new TopScreenPopMenu.Builder(this).addItem(mTitlePopItems).
                setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {

                        setTitleText(item.content);
                        mTitleMenu.dismiss();

                        if (item instanceof CrmOrderPopItem) {

                            // A scope change drops the filter selections and params, keeps the
                            // sort, sets the new navi, rebinds the filter fields, and reloads from
                            // the first page.
                            mFilterMenu.clearFilterConditionList(); // 清空筛选菜单列表
                            mOrderRequest.clearBodyParams(); // 清除请求所带的参数
                            mOrderRequest.addParam("sortType",mDefaultSortParam);
                            mOrderRequest.addParam("navi", ((CrmOrderPopItem) item).code);

                            // 根据标题切换筛选菜单选项
                            if (item.content.equals("所有订单")) {
                                if (mFilterItemMap != null) {
                                    // 所有订单需要"所属团队" 这一栏
                                    bindFilterMenuData(mFilterItemMap,true);
                                }
                            } else {
                                if (mFilterItemMap != null) {
                                    // 只有所有订单需要"所属团队" 这一栏
                                    bindFilterMenuData(mFilterItemMap,false);
                                }
                            }

                            // Remembered so that later clears re-add this scope.
                            mDefaultNavi = ((CrmOrderPopItem) item).code;
                            mOrderRequest.refresh(true);

                        }

                    }
                }).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Toggles back the selected state set in onTilteClick, so the arrow
                        // follows the menu however it is closed.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                }).

                        build();

    }

    @Override
    protected void onTilteClick() {

        // The menu opens only when there is more than one scope, so the single embedded item never
        // shows it. Open sub-menus are closed first without finishing.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }

    }

    /**
     * 根据排列规则重新请求列表
     * @param sortRule
     * @param sortRuleType
     */
    private void reSortList(String sortRule, int sortRuleType){

        // 按当前筛选条件设置参数
        doFilter(mFilterMenu.getFilterConditionList(),false);
        // 拼凑排序sortType
        switch (sortRule){
            // Each rule writes both the param and mDefaultSortParam. A sortRuleType of 1 picks the
            // first value and any other type the second; for example, 金额 with type 1 sends
            // amontDesc.
            case "订单编号":
                if (sortRuleType == 1){
                    mOrderRequest.addParam("sortType","orderCodeDesc");
                    mDefaultSortParam = "orderCodeDesc";
                } else {
                    mOrderRequest.addParam("sortType","orderCodeAsc");
                    mDefaultSortParam = "orderCodeAsc";
                }
                break;

            case "负责人":
                if (sortRuleType == 1){
                    mOrderRequest.addParam("sortType","chargeDesc");
                    mDefaultSortParam = "chargeDesc";
                } else {
                    mOrderRequest.addParam("sortType","chargeAsc");
                    mDefaultSortParam = "chargeAsc";
                }
                break;

            case "金额":
                if (sortRuleType == 1){
                    mOrderRequest.addParam("sortType","amontDesc");
                    mDefaultSortParam = "amontDesc";
                } else {
                    mOrderRequest.addParam("sortType","amontAsc");
                    mDefaultSortParam = "amontAsc";
                }
                break;

            case "更新日期":
                if (sortRuleType == 1){
                    mOrderRequest.addParam("sortType","null");
                    mDefaultSortParam = "null";
                } else {
                    mOrderRequest.addParam("sortType","update");
                    mDefaultSortParam = "update";
                }
                break;
        }

        // Reloads with the filter conditions and sort rebuilt above.
        mOrderRequest.refresh(true);

    }

    @Override
    public void onBackPressed() {
        // Back first closes any open menu, and leaves the page only when no menu is open.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    private void FinishOrCloseMenu(boolean isNeedToFinish){

        // Closing from here reverses unconfirmed filter conditions by passing true to
        // hideFilterMenu. When no menu is open, the page finishes with RESULT_OK if asked to.
        if (mSubHead.isMenuShown()){

            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();

        } else {

            if (isNeedToFinish){
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Holds its own list. refresh(null) empties it, and every refresh redraws the rows.
     */
    class MyCrmOrderAdapter extends BaseAdapter {

        private List<MyCrmOrderInfo> adapterInfoList = new ArrayList<>();

        public MyCrmOrderAdapter() {
        }

        public void refresh(List<MyCrmOrderInfo> infos) {
            adapterInfoList.clear();
            if (infos != null)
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
            // All ids are 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyCrmOrderInfo info = adapterInfoList.get(position);
            // A row is inflated only when no recycled view is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_crm_order_item, null);
            }

            LinearLayout innerIgnore = ViewHolder.get(convertView, R.id.innerIgnore);
            // isOutterPage never changes after onCreateChild, so a hidden block never needs to be
            // made visible again.
            if (!isOutterPage){
                innerIgnore.setVisibility(View.GONE);
            }
            // 首先先从View对象中拿到我们要填入数据的控件对象
            TextView orderName = ViewHolder.get(convertView, R.id.orderName);
            TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
            TextView amont = ViewHolder.get(convertView, R.id.amont);
            TextView statu = ViewHolder.get(convertView, R.id.statu);
            TextView customerName = ViewHolder.get(convertView, R.id.customerName);

            // Empty values set null, which clears text left on a reused row.
            orderName.setText(TextUtils.isEmpty(info.getOrderName()) ? null : info.getOrderName());

            chargePerson.setText(TextUtils.isEmpty(info.getChargePersonName()) ? null : info.getChargePersonName());

            // Amounts are prefixed with the yuan sign, so "100" shows as "￥100".
            amont.setText(TextUtils.isEmpty(info.getAmont()) ? null : "￥" + info.getAmont());

            if (!TextUtils.isEmpty(info.getStatus())) {

                // Maps the three status codes to fixed labels. An empty status clears the label.
                switch (info.getStatus()) {
                    case "01":
                        statu.setText("执行中");
                        break;
                    case "02":
                        statu.setText("已完结");
                        break;
                    case "03":
                        statu.setText("意外中止");
                        break;
                }

            } else {
                statu.setText(null);
            }


            // An order with no customer name shows a fixed placeholder instead.
            customerName.setText(TextUtils.isEmpty(info.getCustomerName()) ? "未关联客户" : info.getCustomerName());

            return convertView;
        }
    }

}
