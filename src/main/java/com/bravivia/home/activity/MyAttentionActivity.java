/*
 * Shows a pull-to-refresh list of the items the user follows, with one sort rule, a type filter
 * and a detail screen for each tapped row. Views are found in onCreateChild; afterViews then wires
 * the adapter, menus and listeners, builds two requests, sets the sort parameter and sends both.
 * Results come back as EventBus events while the activity is registered between onResume and
 * onStop. The attention request fills the list, and the package request sets the permission flags
 * and package name that decide which filter types appear and which rows may open. Filter, sort,
 * pull and return-from-detail actions change parameters on the same request object and call
 * refresh, whose next event updates the list again.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAttentionAdapter;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyAttentionInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyAttentionRequest;
import com.bravivia.home.request.PackageRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CrmFilterMenu;
import com.bravivia.home.views.CrmSortMenu;
import com.bravivia.home.views.CrmSubHeadView;
import com.bravivia.home.views.UpdateNotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Depends on the base class calling onCreateChild before afterViews, since afterViews uses the
 * views found there.
 */
public class MyAttentionActivity extends BaseToolBarActivity{

    private static String TAG = "MyCrmContactActivity";

    private PullToRefreshListView mPullListView;
    private CrmSubHeadView mSubHead;
    private CrmFilterMenu mFilterMenu;
    private CrmSortMenu mSortMenu;
    private MyAttentionAdapter mAttentionAdapter;
    private PackageRequest mPackageRequest;

    private boolean isBackRefresh;

    /**
     * Holds the current sort value; it is re-added after body parameters are cleared so that the
     * chosen sort is kept when filters change.
     */
    private String mDefaultSortParam;
    private MyAttentionRequest mAttentionRequest;

    private HashMap<String,ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();
    /**
     * Replaced wholesale by the list carried in each attention event, not appended to.
     */
    private ArrayList<MyAttentionInfo> mAttentionInfoList = new ArrayList<>();

    private Toolbar mToolbar;
    private ImageView mEmptyFlag;
    /**
     * These three hold nothing until the package event arrives, so until then the flags are false
     * and every permission-gated row shows the denial dialog.
     */
    private boolean hasCrmPermission;
    private boolean hasProjPermission;
    private String mPackageName;

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the toolbar that onCreateChild looks up; before that lookup the field is null.
        return mToolbar;
    }


    @Override
    protected void onCreateChild(Bundle savedInstatnceState) {
        setContentView(R.layout.activity_crm_base);
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);

        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables the two gestures: pull-down calls refresh(true) and pull-up calls
        // refresh(false) on the attention request.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        ListView listView = mPullListView.getRefreshableView();
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, MyAttentionActivity.this));
        // The divider is drawn one pixel high, with none around header or footer views.
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        // Hides the menu item at index 1 that the base class adds, so the menu must hold at least
        // two items here.
        menu.getItem(1).setVisible( false );
        return true;
    }

    @Override
    protected void onSearchClick(){
        Intent intent = new Intent(this, MyAttentionSearchActivity.class);
        intent.putExtra("hasCrm", hasCrmPermission);
        intent.putExtra("hasProj", hasProjPermission);
        intent.putExtra("name", mPackageName);
        // Forwards the request's current search parameters; this relies on afterViews having
        // created mAttentionRequest first.
        intent.putExtra("params", mAttentionRequest.getSearchParams());
        startActivity(intent);
    }

    @Override
    protected void afterViews(){
        mAttentionAdapter = new MyAttentionAdapter(this);
        mPullListView.getRefreshableView().setAdapter(mAttentionAdapter);
        // Order matters: bindSortMenuData sets mDefaultSortParam, which setDefaultRequestParam
        // reads, and initHTTPRequest must create the requests before parameters are set and both
        // are sent.
        bindSortMenuData(true);
        bindMenuEvent();
        bindPullRefreshListEvent();
        //初始化网络访问数据
        initHTTPRequest();
        //设置网络访问参数
        setDefaultRequestParam();
        //发送网络请求
        sendHTTPRequest();
    }

    /**
     * to transfer a String array to a ArrayList<String>
     * @param s the String[] which waits to be changed
     * @param list use to receive the String[] changed
     */
    private void stringToArrayList(String[] s, ArrayList<String> list){
        // Appends in array order without clearing the list first; a null array throws
        // NullPointerException.
        for(String str : s){
            list.add(str);
        }
    }

    /**
     * finish the pull refresh of the ListView
     * @param resultList unused
     */
    protected void refreshList(List<MyCrmCustomerInfo> resultList){
        mPullListView.onRefreshComplete();
    }

    /**
     * pull up ListView
     */
    private void onPullUpRefresh(){
        mAttentionRequest.refresh(false);

    }

    /**
     * pull down ListView
     */
    private void onPullDownRefresh(){
        mAttentionRequest.refresh(true);
    }

    @Subscribe
    public void onEventMainThread(MyAttentionRequest mRequest){

        // The cast requires the request to return an ArrayList; any other List type throws
        // ClassCastException.
        mAttentionInfoList = (ArrayList<MyAttentionInfo>) mRequest.getAttentionInfoList();

        mAttentionAdapter.refresh(mAttentionInfoList);

        // An empty result shows the empty-state image in place of rows.
        if(mAttentionInfoList.size() == 0){
            mEmptyFlag.setVisibility(View.VISIBLE);
        }else {
            mEmptyFlag.setVisibility(View.GONE);
        }

        if(mRequest.getResetPage()){
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }

        // Stops the refresh indicator whichever gesture started it, pull-down or pull-up.
        mPullListView.onRefreshComplete();
        if(isBackRefresh){
            mPullListView.getRefreshableView().smoothScrollToPosition(0);
            isBackRefresh = false;
        }
    }

    @Subscribe
    public void onEventMainThread(PackageRequest mRequest){
        hasCrmPermission = mRequest.hasCrmPermission();
        hasProjPermission = mRequest.hasProjPermission();
        mPackageName = mRequest.getPackageName();
        // The filter menu gets its options only here, once the permissions are known, so before
        // this event it has no type choices.
        bindFilterMenuData(hasCrmPermission, hasProjPermission);
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
        // On failure the adapter shows whatever list the request still holds, and the empty-state
        // image is shown whatever that list's size.
        mAttentionAdapter.refresh(mAttentionRequest.getAttentionInfoList());
        mPullListView.onRefreshComplete();
        mEmptyFlag.setVisibility(View.VISIBLE);

        Util.showToast(failedInfo.getErrorMessage(),MyAttentionActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The check is needed because onResume can run again without onStop in between, and
        // EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistered once the activity stops, so a response posted while it is stopped is not
        // delivered here.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Any return from an activity started for a result reloads from the first page;
        // requestCode, resultCode and data are ignored.
        isBackRefresh = false;
        mAttentionRequest.refresh(true);

    }

    /**
     * to init the request data for HTTP
     */
    private void initHTTPRequest(){
        mAttentionRequest = new MyAttentionRequest(this);
        mPackageRequest = new PackageRequest(this);
    }

    /**
     * filter something by FilterCondition
     * @param FilterConditionList condition data type of CrmFilterConditionInfo
     * @param isNeedToRequest if needed to request this time
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        // Builds a comma-separated code list: codes arrange then customer give "arrange" and then
        // "arrange,customer". addParam runs after each append, so the last call carries every
        // code. Conditions under any other parent name are skipped, and if none match, no typeList
        // parameter is added.
        String type = "";
        for (CrmFilterConditionInfo info : FilterConditionList){
            switch (info.getParentName()){
                case "事项类型":
                    if (TextUtils.isEmpty(type)){
                        type += info.getCode();
                    }else {
                        type += "," + info.getCode();
                    }
                    mAttentionRequest.addParam("typeList", type);
                    break;
            }
        }

        // reSortList passes false here because it sets the sort itself and refreshes afterwards.
        if (isNeedToRequest){
            mAttentionRequest.addParam("sortType",mDefaultSortParam);
            mAttentionRequest.refresh(true);
        }
    }

    /**
     * bind data to CrmSortMenu
     * @param isNeedCharge if need to changed the data
     */
    private void bindSortMenuData(boolean isNeedCharge){
        // Only one sort rule exists; the header shows it with the ascending suffix, matching the
        // "createup" default set below.
        String status[] = { "关注日期"};

        //transfer String[] to ArrayList<String>
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(status,sortRuleList);
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);
        mDefaultSortParam = "createup";
    }

    /**
     * bind data to CrmFilterMenu
     * @param hasCrmPermission if has access to the CRM service
     * @param hasProjPermission if has access to the project service
     */
    private void bindFilterMenuData(boolean hasCrmPermission,boolean hasProjPermission){
        // This field name is also the map key below and the case label in doFilter, so all three
        // must match exactly.
        String[] filterFiledName = {"事项类型"};

        //set the filterItem data
        ArrayList<CrmFilterItemInfo> typeList = new ArrayList<>();

        //set the default typeList
        CrmFilterItemInfo arrange = new CrmFilterItemInfo("arrange","任务");
        CrmFilterItemInfo approve = new CrmFilterItemInfo("approve","审批");
        typeList.add(arrange);
        typeList.add(approve);

        // Two types are always offered; CRM permission adds four and project permission adds one.
        // With both flags set, the menu lists seven types.
        if(hasCrmPermission){
            CrmFilterItemInfo customer = new CrmFilterItemInfo("customer","客户");
            CrmFilterItemInfo contact = new CrmFilterItemInfo("contact","联系人");
            CrmFilterItemInfo opportunity = new CrmFilterItemInfo("opportunity","商机");
            CrmFilterItemInfo order = new CrmFilterItemInfo("order","订单");
            typeList.add(customer);
            typeList.add(contact);
            typeList.add(opportunity);
            typeList.add(order);
        }
        if(hasProjPermission){
            CrmFilterItemInfo project = new CrmFilterItemInfo("project","项目");
            typeList.add(project);
        }

        HashMap<String,ArrayList<CrmFilterItemInfo>> map = new HashMap<>();
        map.put("事项类型",typeList);

        ArrayList<String> fieldName = new ArrayList<>();

        stringToArrayList(filterFiledName,fieldName);
        mFilterMenu.bindData(fieldName,map);

    }

    /**
     * bind events to the FilterMenu and SortMenu and SubHead
     */
    private void bindMenuEvent() {
        // Confirm closes the filter menu without reverting (false), clears body parameters, then
        // applies the chosen conditions and reloads.
        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mAttentionRequest.clearBodyParams();
                doFilter(FilterConditionList, true);
            }
        });

        // Tapping outside the filter menu hides it with true, which the filter listener below
        // turns into a reverseConditionList call on the menu.
        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });

        // Clear wipes body and search parameters and restores only the sort; no reload happens
        // here, so the list changes on the next confirm or sort.
        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                mAttentionRequest.clearBodyParams();
                mAttentionRequest.clearSearchParams();
                mAttentionRequest.addParam("sortType",mDefaultSortParam);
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
                if (isNeedToReverse){
                    mFilterMenu.reverseConditionList();
                }

            }
        });
        // After body parameters are cleared, reSortList re-applies the current filter conditions
        // and the new sort, and then issues a single refresh.
        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule, sortRuleType);

                mFilterMenu.updateReverseCondition();
                mAttentionRequest.clearBodyParams();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                reSortList(sortRule,sortRuleType);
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
     * bind Events to the PullRefreshListView
     */
    private void bindPullRefreshListEvent() {
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions include the list's header views; subtracting their count gives
                // the adapter index, and a negative index means a header was tapped, which is
                // ignored.
                int i = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();
                if(i >= 0 ) {
                    UpdateNotifyDialog dialog = new UpdateNotifyDialog(MyAttentionActivity.this,R.style.base_dialog_theme);
                    MyAttentionInfo info = (MyAttentionInfo) mAttentionAdapter.getItem(i);

                    String url = null;
                    Intent intent = new Intent(MyAttentionActivity.this,DetailWebViewActivity.class);

                    // Approvals and plain tasks build a URL for the intent below. Other types open
                    // through loadWebForResult with a type code, or show a package-permission
                    // dialog. A type name not listed leaves url null and does nothing.
                    switch (info.getTypeName()){
                        case "审批":
                            url = getString(R.string.matter_detail_approve_url,info.getDataId());
                            intent.putExtra("dataType","2");
                            break;
                        case "任务":
                            // A task counts as a project task when its project id is neither empty
                            // nor the literal text "null"; such tasks need project permission.
                            if(TextUtils.isEmpty(info.getProId()) || info.getProId().equals("null")){
                                url = getString(R.string.base_matterdetail_url,info.getDataId());
                                intent.putExtra("dataType","1");
                                break;
                            }

                            if (hasProjPermission) {
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this, "22", info.getDataId(), 0);
                                return;
                            }

                            dialog.setDialogTitle("套餐权限不足")
                                    .setDialogInfo("你当前的套餐是"+mPackageName+",无权查看项目任务的数据")
                                    .show();
                            return;
                        case "商机":
                            if (!hasCrmPermission){
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是"+mPackageName+",无权查看商机的数据")
                                        .show();
                            }else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this, "03", info.getDataId(), 0);
                            }
                            break;
                        case "客户":
                            if (!hasCrmPermission) {
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是"+mPackageName+",无权查看客户的数据")
                                        .show();
                            }else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this, "01", info.getDataId(), 0);
                            }
                            break;
                        case "订单":
                            if (!hasCrmPermission){
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是"+mPackageName+",无权查看订单的数据")
                                        .show();
                            }else {
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this, "04", info.getDataId(), 0);
                            }
                            break;
                        case "联系人":
                            if (!hasCrmPermission){
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是"+mPackageName+",无权查看联系人的数据")
                                        .show();
                            }else{
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this, "02", info.getDataId(), 0);
                            }
                            break;
                        case"项目":
                            if(!hasProjPermission){
                                dialog.setDialogTitle("套餐权限不足")
                                        .setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看项目的数据")
                                        .show();
                            }else{
                                DetailWebViewActivity.loadWebForResult(MyAttentionActivity.this,"20",info.getDataId(),0);
                            }
                            break;
                    }

                    // Only the approval and plain-task branches reach here with a URL; it is
                    // prefixed with the root host and started with request code 0, so returning
                    // triggers onActivityResult's reload.
                    if(url != null) {
                        url = BasicHttpRequest.getRootHost() + url;
                        intent.putExtra("url", url);
                        startActivityForResult(intent,0);
                    }
                }
            }
        });

        // OnRefreshListener2 gives separate callbacks for each direction, so pull-down and pull-up
        // can call refresh with different arguments.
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

    /**
     * send http request to server
     */
    private void sendHTTPRequest() {
        // Both requests go out together and their events can arrive in either order; the list and
        // the filter options update independently.
        mAttentionRequest.send();
        mPackageRequest.send();

    }

    /**
     * reset some params to the default
     */
    private void setDefaultRequestParam() {

        // Uses the value bindSortMenuData set, so the first request is sorted "createup".
        mAttentionRequest.addParam("sortType",mDefaultSortParam);
    }

    @Override
    protected void onCreateTitleView(TextView tv){
            tv.setText( "我关注的" );

        super.onCreateTitleView(tv);
    }

    /*
    * 排序
    * */
    private void reSortList(String sortRule,int sortRuleType) {
        // Re-applies the current filter conditions without a request, because the sort click
        // handler has just cleared the body parameters.
        doFilter(mFilterMenu.getFilterConditionList(),false);

        switch (sortRule){
            case "关注日期" :
                // A sortRuleType of 1 selects "createdown"; any other value selects "createup",
                // and mDefaultSortParam is kept in step so later filter changes reuse it.
                if(sortRuleType == 1){
                    mAttentionRequest.addParam("sortType", "createdown");
                    mDefaultSortParam = "createdown";
                }else{
                    mAttentionRequest.addParam("sortType", "createup");
                    mDefaultSortParam = "createup";
                }
                break;
        }

        // Reloads once with both the filter and the new sort in place.
        mAttentionRequest.refresh(true);

    }

    @Override
    public void onBackPressed(){
        // The system back button and the toolbar back button share one path, so an open menu
        // closes before the activity does.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick(){
        FinishOrCloseMenu(true);
    }

    /**
     * if Filter Menu or Sort Menu exist,just to close menu but not close activity
     * @param isNeedToFinish whether to finish the activity when no menu is shown
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        // When either menu is open, both are closed (the filter menu reverting unconfirmed
        // choices) and the activity stays; otherwise it finishes with RESULT_OK when
        // isNeedToFinish is true, which both callers pass.
        if (mSubHead.isMenuShown()) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
        }else{
            if (isNeedToFinish){
                setResult(RESULT_OK);
                MyAttentionActivity.this.finish();
            }
        }
    }

}
