/*
 * Shows a pull-to-refresh list of CRM customers in one of two modes, chosen by the PAGETYPE extra:
 * normal mode (leftnavi "customer") or the other mode (leftnavi "pubcustomer"). afterViews builds
 * the title dropdown, the sort and filter menus and the requests, sets the default params, then
 * sends the customer request and the filter-options request. Results come back through EventBus
 * handlers on the main thread, which refill the adapter or rebind the filter menu. The title
 * dropdown, filter confirm/clear and sort handlers all edit the shared params of mCustomerRequest.
 * They usually clear the body params first and then put back navi, leftnavi and sortType from
 * mDefaultNavi and mDefaultSortParam. Nearly every method branches on mIsNormalType, which is set
 * in onCreateTitleView.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.MyCrmCustomerFilterRequest;
import com.bravivia.home.request.MyCrmCustomerRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmFilterMenu;
import com.bravivia.home.views.CrmSortMenu;
import com.bravivia.home.views.CrmSubHeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCrmCustomerActivity extends BaseToolBarActivity{

  //日志标签
  private static String TAG = "MyCrmCustomerActivity";
  /**
   * True only when the PAGETYPE extra equals "NORMAL"; it picks the leftnavi value, the sort
   * rules, the filter groups, the title items and the create URL.
   */
  private boolean mIsNormalType;
  /**
   * Navi code of the selected title item. doFilter and the clear handler put it back after params
   * are wiped; in the other mode any value except "all" is sent as "nocharge".
   */
  private String mDefaultNavi;
  /**
   * Current sortType value such as "nameup". bindSortMenuData sets it first and reSortList
   * replaces it, so filter rebuilds keep the chosen order.
   */
  private String mDefaultSortParam;
  private Toolbar mToolbar;
  private TextView mTitleView;
  /**
   * Last list taken from a customer-request event; only its size is checked, to toggle mEmptyFlag.
   */
  private List<MyCrmCustomerInfo> mCustomerList;
  private ImageView mEmptyFlag;

  private MyCrmCustomAdapter mCustomerAdapter;
  private CrmSubHeadView mSubHead;
  private CrmFilterMenu mFilterMenu;
  private CrmSortMenu mSortMenu;
  private PullToRefreshListView mPullListView;
  private MyCrmCustomerRequest mCustomerRequest;
  private MyCrmCustomerFilterRequest mCustomerFilterRequest;
  private AuthRequest mAuthRequest;
  /**
   * Element 0 is the default selection: setDefaultRequestParam reads its code as the first navi,
   * and the filter-options handler checks whether that code is "all".
   */
  private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();//标题下拉的item
  private TopScreenPopMenu mTitleMenu;
  /**
   * Option lists keyed by filter-group label. The filter-options event replaces this map, and it
   * is handed unchanged to CrmFilterMenu.bindData.
   */
  private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();



  @Override
  protected Toolbar onCreateToolbar() {
    // Returns the toolbar found in onCreateChild; the field is null until that findViewById has
    // run.
    return mToolbar;
  }

  @Override
  protected void onSearchClick() {
    // Passes the request's current search params to the search screen under the "params" extra.
    CrmRequestParamsMap map = mCustomerRequest.getSearchParams();
    Intent intent = new Intent(MyCrmCustomerActivity.this, MyCrmCustomerSearchActivity.class);
    intent.putExtra("params", map);
    startActivity(intent);
  }

  @Override
  protected void onAddClick() {
    // Each mode opens its own create URL from resources with the same interfaceVersion suffix,
    // type "01" and request code 0; a 0x999 result is handled in onActivityResult.
    if(mIsNormalType){
      DetailWebViewActivity.loadWebCreateForResult(MyCrmCustomerActivity.this, getResources().getString(R.string.application_crm_createcustomernormal_url) + "&interfaceVersion=20160401", "01", 0);
    }else {
      DetailWebViewActivity.loadWebCreateForResult(MyCrmCustomerActivity.this, getResources().getString(R.string.application_crm_createcustomersea_url) + "&interfaceVersion=20160401", "01", 0);
    }

  }

  protected void onCreateChild(Bundle savedInstanceState) {
    setContentView(R.layout.activity_crm_base);

    mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
    mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
    mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mEmptyFlag = (ImageView) findViewById(R.id.none);
    mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
    // BOTH enables pull-down and pull-up, which bindPullRefreshListEvent maps to refresh(true) and
    // refresh(false).
    mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
    ListView listView = mPullListView.getRefreshableView();
    // Rows get a 1px divider from the drawable, but none around header or footer views.
    listView.setDivider(Util.getDrawable(R.drawable.divider_main,this));
    listView.setDividerHeight(1);
    listView.setHeaderDividersEnabled(false);
    listView.setFooterDividersEnabled(false);
  }

  @Override
  protected void afterViews() {

    // The adapter is set before any request is sent, because every EventBus handler calls
    // mCustomerAdapter.refresh.
    mCustomerAdapter = new MyCrmCustomAdapter();
    mPullListView.getRefreshableView().setAdapter(mCustomerAdapter);

    //初始化标题
    initTitlePopItems();
    //绑定排序菜单数据
    bindSortMenuData();
    //绑定sub menu交互事件
    bindMenuEvent();
    //绑定刷新列表交互事件
    bindPullRefreshListEvent();
    //初始化请求
    initHTTPRequest();
    //设置默认的请求参数，
    setDefaultRequestParam();
    //发送网络请求
    sendHTTPRequest();
  }

  /**
   * Appends in array order and never clears the list first, so callers pass a fresh list.
   */
  private void stringToArrayList(String[] strings, ArrayList<String> list){
    for(String item : strings){
      list.add(item);
    }
  }

  /**
   * Ignores infoList and only stops the pull-to-refresh indicator.
   */
  protected void refreshList(List<MyCrmCustomerInfo> infoList) {
    mPullListView.onRefreshComplete();
  }

  /**
   * Pull-up calls refresh(false); pull-down, menu changes and onActivityResult call refresh(true).
   */
  private void onPullUpRefresh() {
    mCustomerRequest.refresh(false);
  }

  private void onPullDownRefresh() {
    mCustomerRequest.refresh(true);
  }


  /**
   * Runs whenever the customer request posts itself. The adapter copies the list, but the size
   * check below needs getCrmCustomerInfoList to be non-null. With zero rows the empty image shows,
   * and when getResetPage is true the list scrolls to position 1.
   */
  @Subscribe
  public void onEventMainThread(MyCrmCustomerRequest request) {
    mCustomerList = request.getCrmCustomerInfoList();

    mCustomerAdapter.refresh(mCustomerList);
    if (mCustomerList.size()==0){
      mEmptyFlag.setVisibility(View.VISIBLE);
    }else{
      mEmptyFlag.setVisibility(View.GONE);
    }
    if(request.getResetPage()){
      mPullListView.getRefreshableView().smoothScrollToPosition(1);
    }
    // Ends the refresh animation after every result, including empty ones.
    mPullListView.onRefreshComplete();
  }

  /**
   * Stores the new option map and rebinds the filter menu. The team/assignment group is included
   * only when the first title item's code is "all", whichever item is selected now.
   */
  @Subscribe
  public void onEventMainThread(MyCrmCustomerFilterRequest request) {
    mFilterItemMap = request.getFilterItemMap();
    if("all".equals(mTitlePopItems.get(0).item)){
      bindFilterMenuData(mFilterItemMap,true);
    }else{
      bindFilterMenuData(mFilterItemMap,false);
    }
  }

  /**
   * On any failure the adapter reloads whatever list mCustomerRequest still holds (null gives an
   * empty list), stops the indicator and shows the error text as a toast.
   */
  @Subscribe
  public void onEventMainThread(RequestFailedInfo failedInfo){

    mCustomerAdapter.refresh(mCustomerRequest.getCrmCustomerInfoList());
    mPullListView.onRefreshComplete();
    Util.showToast(failedInfo.getErrorMessage(), this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registering on each resume and unregistering in onStop means events posted while the screen
    // is stopped are not delivered to these handlers.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Auth is sent again on every resume; its listener below does nothing on authChanged.
    mAuthRequest.send();
  }

  @Override
  protected void onStop() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onStop();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 0x999 triggers a reload from the start; the request code is not checked and
    // other results are ignored.
    if (resultCode == 0x999) {
      mCustomerRequest.refresh(true);
    }
  }

  ////////////////////////////////////////////
  //以下是初始化网络请求创建的方法

  private void initHTTPRequest() {
    // The customer request is built with this activity, and the filter request only with the mode
    // flag, so the two modes fetch different option sets.
    mCustomerRequest = new MyCrmCustomerRequest(this);
    mCustomerFilterRequest = new MyCrmCustomerFilterRequest(mIsNormalType);

    mAuthRequest = new AuthRequest(this) {
      @Override
      public void onError(String msg, int code) {
        super.onError(msg, code);
      }
    };
    mAuthRequest.setOnAuthListener(new AuthRequest.OnAuthListener() {
      @Override
      public void authChanged(Boolean authChanged) {
      }
    });
  }

  //** 以下方法是和过滤按钮有关的事件
  //******************************************************************************************************************
  /*
  设置过滤按钮，值得注意的是刷新在这里会再次触发*/
  private void doFilter(ArrayList<CrmFilterConditionInfo> filterConditionList, boolean isNeedToRequest){
    //添加默认所属为或者sort字段
    if(mIsNormalType){
      // doFilter never clears params itself, so callers clear body params first and it puts back
      // the base params. Normal mode sends mDefaultNavi as is; the other mode sends "all"
      // unchanged and anything else as "nocharge".
      mCustomerRequest.addParam("navi", mDefaultNavi);
      mCustomerRequest.addParam("sortType", mDefaultSortParam);
      mCustomerRequest.addParam("leftnavi", "customer");
    }else{
      if(mDefaultNavi.equals("all")){
        mCustomerRequest.addParam("navi", mDefaultNavi);
      }else{
        mCustomerRequest.addParam("navi", "nocharge");
      }
      mCustomerRequest.addParam("sortType", mDefaultSortParam);
      mCustomerRequest.addParam("leftnavi", "pubcustomer");
    }

    //添加状态、类型、级别
    String type = "";
    String statu = "";
    String level = "";
    String team = "";
    String character = "";
    String order = "";
    String deliver = "";
    // Conditions are grouped by their parent label, and codes are joined with commas in the order
    // they arrive. The param is re-added after each code with the joined string so far: status
    // codes 1 then 3 give "1" and then "1,3" for statusList. Labels not listed here are ignored.
    for(CrmFilterConditionInfo info : filterConditionList){
      switch (info.getParentName()){
        case "客户状态":
          if(TextUtils.isEmpty(statu)){
            statu += info.getCode();
          }else{
            statu += "," + info.getCode();
          }
          mCustomerRequest.addParam("statusList", statu);
          break;

        case "客户类型":
          if(TextUtils.isEmpty(type)){
            type += info.getCode();
          }else{
            type += "," + info.getCode();
          }
          mCustomerRequest.addParam("customerTypes", type);
          break;

        case "客户级别":
          if(TextUtils.isEmpty(level)){
            level += info.getCode();
          }else{
            level += "," + info.getCode();
          }
          mCustomerRequest.addParam("levelList", level);
          break;

        case "所属团队":
          if(TextUtils.isEmpty(team)){
            team += info.getCode();
          }else{
            team += "," + info.getCode();
          }
          mCustomerRequest.addParam("teamList", team);
          break;

        case "客户性质":
          if(TextUtils.isEmpty(character)){
            character += info.getCode();
          }else{
            character += "," + info.getCode();
          }
          mCustomerRequest.addParam("typeList", character);
          break;

        // Empty codes are skipped here. Two or more selected codes send containOrder as an empty
        // string and one code sends that code: codes "1" and "0" build "1,0", which holds a comma,
        // so "" is sent.
        case "关联订单":
          if(!TextUtils.isEmpty(info.getCode())){
            if(TextUtils.isEmpty(order)){
              order += info.getCode();
            }else{
              order += "," + info.getCode();
            }
            if(order.contains(",")){
              mCustomerRequest.addParam("containOrder", "");
            }else{
              mCustomerRequest.addParam("containOrder", order);
            }
          }

          break;
        // Works like the order group but writes containCharge, and empty codes are not skipped, so
        // one empty code is sent as "".
        case "是否分配":
          if(TextUtils.isEmpty(deliver)){
            deliver += info.getCode();
          }else{
            deliver += "," + info.getCode();
          }
          if(deliver.contains(",")){
            mCustomerRequest.addParam("containCharge", "");
          }else{
            mCustomerRequest.addParam("containCharge", deliver);
          }
          break;
      }
    }
    //设置排序规则
    if(isNeedToRequest){
      // Both branches send the same sortType. When isNeedToRequest is false, as from reSortList,
      // the caller sets sortType and refreshes on its own.
      if(mIsNormalType){
        mCustomerRequest.addParam("sortType", mDefaultSortParam);
      }else{
        mCustomerRequest.addParam("sortType", mDefaultSortParam);
      }
      mCustomerRequest.refresh(true);
    }
  }

  //绑定menu的数据域事件
  //******************************************************************************************************************
  private void bindSortMenuData(){
    // Normal mode offers four rules, including the owner rule; the other mode offers three. The
    // sub head shows the first rule with the ascending suffix, and "nameup" matches that label.
    if(mIsNormalType){
      String[] sortRules = {"名称","负责人", "创建日期", "更新日期"};
      ArrayList<String> sortRuleList = new ArrayList<>();
      stringToArrayList(sortRules, sortRuleList);
      mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
      mSortMenu.bindData(sortRuleList);
      mDefaultSortParam = "nameup";
    }else{
      String[] sortRules = {"名称","创建日期", "更新日期"};
      ArrayList<String> sortRuleList = new ArrayList<>();
      stringToArrayList(sortRules, sortRuleList);
      mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
      mSortMenu.bindData(sortRuleList);
      mDefaultSortParam = "nameup";
    }

  }
  private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> filterItemMap,boolean isNeedTeamFilter){
    // The label list sets which groups the menu shows and in what order; the same map is passed
    // every time. With the flag, normal mode adds 所属团队 at the end and the other mode adds 是否分配 at
    // the front.
    if(isNeedTeamFilter){
      if(mIsNormalType){
        String[] filterFieldName = new String[] {"客户状态", "客户类型", "客户级别", "客户性质", "关联订单", "所属团队"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        mFilterMenu.bindData(fieldName, filterItemMap);
      }else{
        String[] filterFieldName = new String[] {"是否分配", "客户类型", "客户级别", "客户状态"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        mFilterMenu.bindData(fieldName, filterItemMap);
      }
    }else{
      if(mIsNormalType){
        String[] filterFieldName = new String[] {"客户状态", "客户类型", "客户级别", "客户性质", "关联订单"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        mFilterMenu.bindData(fieldName, filterItemMap);
      }else{
        String[] filterFieldName = new String[] {"客户类型", "客户级别", "客户状态"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        mFilterMenu.bindData(fieldName, filterItemMap);
      }
    }
  }
  private void bindMenuEvent(){
    // Confirm closes the filter panel, wipes body params and rebuilds every param from the chosen
    // conditions, then reloads through doFilter(..., true).
    mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
      @Override
      public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
        mSubHead.setFilterMenuShown(false);
        mSubHead.hideFilterMenuActions();
        mSubHead.hideFilterMenu(false);
        mCustomerRequest.clearBodyParams();
        doFilter(FilterConditionList, true);
      }
    });
    // Tapping outside the panel closes it and passes true to hideFilterMenu, where confirm passes
    // false; no request is sent.
    mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
      @Override
      public void onClick() {
        mSubHead.hideFilterMenu(true);
        mSubHead.setFilterMenuShown(false);
        mSubHead.hideFilterMenuActions();
      }
    });
    // Wipes body and search params and puts back the same base params as doFilter, but sends no
    // request, so the list stays as it is until the next refresh.
    mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
      @Override
      public void onClick() {
        //TODO:确认所有选项都清空了
        mCustomerRequest.clearBodyParams();
        mCustomerRequest.clearSearchParams();
        mCustomerRequest.addParam("sortType", mDefaultSortParam);
        if(mIsNormalType){
          mCustomerRequest.addParam("navi", mDefaultNavi);
          mCustomerRequest.addParam("leftnavi", "customer");
        }else{
          if(mDefaultNavi.equals("all")){
            mCustomerRequest.addParam("navi", mDefaultNavi);
          }else{
            mCustomerRequest.addParam("navi", "nocharge");
          }
          mCustomerRequest.addParam("leftnavi", "pubcustomer");
        }
      }
    });
    // Tapping outside the sort panel closes it and also hides the filter menu with true.
    mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick() {
      @Override
      public void onClick() {
        mSubHead.hideSortMenu();
        mSubHead.setSortMenuShown(false);
        mSubHead.hideFilterMenu(true);
        mSubHead.hideSortMenuActions();
      }
    });
    // show makes the filter panel visible; hide removes it and calls reverseConditionList only
    // when its flag is true.
    mSubHead.setFilterListener(new CrmSubHeadView.IFilter() {
      @Override
      public void show() {
        mFilterMenu.setVisibility(View.VISIBLE);
        mFilterMenu.setBaseLayoutVisiable();
      }

      @Override
      public void hide(boolean isNeedToReverse) {
        mFilterMenu.setVisibility(View.GONE);
        if(isNeedToReverse){
          mFilterMenu.reverseConditionList();
        }
      }
    });
    // A sort choice updates the header text and calls updateReverseCondition, then wipes body
    // params and closes both panels. reSortList then rebuilds filters, sets sortType and reloads.
    mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
      @Override
      public void onclick(String sortRule, int sortRuleType) {
        mSubHead.modifySubHeadText(sortRule, sortRuleType);
        mFilterMenu.updateReverseCondition();
        mCustomerRequest.clearBodyParams();
        mSubHead.hideSortMenu();
        mSubHead.hideSortMenuActions();
        mSubHead.hideFilterMenu(false);

        reSortList(sortRule, sortRuleType);
      }
    });
    // The sort panel only changes visibility here; sort params change only in the item-click
    // handler.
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
  private void bindPullRefreshListEvent(){
    mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows the pull-to-refresh list adds, so taps on a header give a
        // negative index and are ignored.
        int dataPosition = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();
        if(dataPosition >= 0){
          MyCrmCustomerInfo info = (MyCrmCustomerInfo) mCustomerAdapter.getItem(dataPosition);
          Log.d(TAG, "onItemClick dataId:" + info.getCid());
          // Opens the detail page for the tapped customer's id with request code 0; a 0x999 result
          // reloads the list.
          DetailWebViewActivity.loadWebForResult(MyCrmCustomerActivity.this, "01", info.getCid(), 0);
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

  //发送网络请求
  private void sendHTTPRequest(){
    // Both requests go out together, and their results arrive as separate events in either order.
    mCustomerRequest.send();
    mCustomerFilterRequest.send();
  }

  private void setDefaultRequestParam(){
    // initTitlePopItems always adds at least one item, so index 0 exists. This must run after
    // initHTTPRequest, and after bindSortMenuData so that mDefaultSortParam is set.
    mCustomerRequest.addParam("navi", mTitlePopItems.get(0).item);
    mDefaultNavi = mTitlePopItems.get(0).item;
    if(mIsNormalType){
      mCustomerRequest.addParam("leftnavi", "customer");
    }else{
      mCustomerRequest.addParam("leftnavi", "pubcustomer");
    }
    mCustomerRequest.addParam("sortType", mDefaultSortParam);
  }

  //设置标题
  @Override
  protected void onCreateTitleView(TextView tv) {

    // The PAGETYPE extra must be present: getStringExtra returns null when it is absent, and then
    // the equals call throws. This title is replaced later by the first title item's name.
    mIsNormalType = getIntent().getStringExtra("PAGETYPE").equals("NORMAL");
    //判定是公海还是客户
    if(mIsNormalType){
      setTitleText("所有客户");
    }else{
      setTitleText("所有公海客户");
    }

    mTitleView = tv;

    super.onCreateTitleView(tv);
  }
  //************** 绑定下拉菜单以及点击下拉菜单的选择事件

  private void initTitlePopItems(){
    // Which items appear depends on the two auth checks, and the first one added becomes the
    // default. Without CRM auth the list starts with "myteam", or with "mine" if team auth is also
    // missing.
    if(mIsNormalType){
      if(Util.checkCrmAuth()){
        mTitlePopItems.add(new CrmCustomerPopItem("所有客户", "all"));
      }
      if(Util.checkCrmTeamAuth()){
        mTitlePopItems.add(new CrmCustomerPopItem("我团队的", "myteam"));
      }
      mTitlePopItems.add(new CrmCustomerPopItem("我负责的", "mine"));
      mTitlePopItems.add(new CrmCustomerPopItem("共享给我的", "share2me"));
      mTitlePopItems.add(new CrmCustomerPopItem("我关注的", "attention"));
      mTitlePopItems.get(0).setSelect(true);
      CrmCustomerPopItem temp = (CrmCustomerPopItem)mTitlePopItems.get(0);
      setTitleText(temp.name);
      mTitleMenu = new TopScreenPopMenu.Builder(this)
          .addItem(mTitlePopItems)
          .setOnPopItemClickListener(new OnPopItemClickListener() {
            @Override
            public void onItemClick(NeoPopItem<?> item) {
              // A choice resets the title, clears filter conditions and body params, and sets
              // navi, leftnavi and sortType from the item. It then rebinds the filter groups and
              // reloads from the start.
              setTitleText(item.content);
              mTitleMenu.dismiss();
              if (item instanceof CrmCustomerPopItem) {
                mFilterMenu.clearFilterConditionList();
                //清空原有的过滤参数
                mCustomerRequest.clearBodyParams();
                mCustomerRequest.addParam("navi", ((CrmCustomerPopItem) item).code);
                mDefaultNavi =  ((CrmCustomerPopItem) item).code;
                mCustomerRequest.addParam("leftnavi", "customer");
                mCustomerRequest.addParam("sortType", mDefaultSortParam);

                // The team group is kept only for the item labelled 所有客户, whose code is "all"; the
                // label is compared, not the code.
                if(!item.content.equals("所有客户")){
                  if(mFilterItemMap != null){
                    bindFilterMenuData(mFilterItemMap, false);
                  }
                }else{
                  if(mFilterItemMap != null){
                    bindFilterMenuData(mFilterItemMap, true);
                  }
                }
                mCustomerRequest.refresh(true);
              }
            }
          })
          .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              // Flips the title's selected state on every dismiss, matching the flip in
              // onTilteClick so the arrow icon returns after the menu closes.
              mTitleView.setSelected(!mTitleView.isSelected());
            }
          })
          .build();
    }else{
      // This mode has at most two items, and "nocharge" is always present.
      if(Util.checkCrmAuth()){
        mTitlePopItems.add(new CrmCustomerPopItem("所有公海客户", "all"));
      }
      mTitlePopItems.add(new CrmCustomerPopItem("未分配的", "nocharge"));
      CrmCustomerPopItem temp = (CrmCustomerPopItem)mTitlePopItems.get(0);
      setTitleText(temp.name);
      temp.setSelect(true);

      mTitleMenu = new TopScreenPopMenu.Builder(this)
          .addItem(mTitlePopItems)
          .setOnPopItemClickListener(new OnPopItemClickListener() {
            @Override
            public void onItemClick(NeoPopItem<?> item) {
              setTitleText(item.content);
              mTitleMenu.dismiss();

              if (item instanceof CrmCustomerPopItem) {
                //清空过滤条件
                mFilterMenu.clearFilterConditionList();
                mCustomerRequest.clearBodyParams();
                mCustomerRequest.addParam("sortType", mDefaultSortParam);

                mCustomerRequest.addParam("leftnavi", "pubcustomer");
                // Both branches send the item's code as navi; only the "nocharge" item binds the
                // filter menu without the 是否分配 group.
                if(item.content.equals("未分配的")){
                  mCustomerRequest.addParam("navi", ((CrmCustomerPopItem) item).code);
                  if(mFilterItemMap != null){
                    bindFilterMenuData(mFilterItemMap, false);
                  }
                  //绑定值后，再次赋值
                  mDefaultNavi = ((CrmCustomerPopItem) item).code;
                  mCustomerRequest.refresh(true);
                }else{//设定navi
                  mCustomerRequest.addParam("navi", ((CrmCustomerPopItem) item).code);
                  if(mFilterItemMap != null){
                    bindFilterMenuData(mFilterItemMap, true);
                  }
                  mDefaultNavi =  ((CrmCustomerPopItem) item).code;
                  mCustomerRequest.refresh(true);
                }
              }
            }
          })
          .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              mTitleView.setSelected(!mTitleView.isSelected());
            }
          })
          .build();
    }
    // The up/down arrow (10dp square, 8dp padding) is added only when there is a choice to make;
    // onTilteClick opens the menu under the same condition.
    if (mTitlePopItems.size() > 1) {

      Drawable drawable= Util.getDrawable(R.drawable.angle_up_down,this);
      int right=Util.dip2px(this, 10f);
      int bottom=Util.dip2px(this, 10f);
      drawable.setBounds(0, 0, right,   bottom);
      mTitleView.setCompoundDrawables(null, null, drawable, null);
      mTitleView.setCompoundDrawablePadding(Util.dip2px(this, 8));
      mTitleView.setSelected(false);
    }
  }

  @Override
  protected void onTilteClick() {
    // Closes any open filter or sort panel first, passing false so the activity does not finish.
    if (mTitlePopItems.size() > 1) {
      //弹出前先关闭已展开的菜单
      FinishOrCloseMenu(false);

      mTitleMenu.pop(mToolbar);
      mTitleView.setSelected(!mTitleView.isSelected());
    }
  }

  /*########################
  *  sort的点击更换排序, 以及每次筛选后重写排序规则。
  */
  private void reSortList(String sortRule, int sortRuleType){
    // Rebuilds the filter params from the menu's current conditions without sending, then sets
    // sortType. A type of 1 picks the "down" value and any other type the "up" value, e.g. 创建日期
    // with type 1 gives "createdown". An unknown label keeps the sortType doFilter sent.
    doFilter(mFilterMenu.getFilterConditionList(), false);
    switch(sortRule){
      case "名称":
        if(sortRuleType == 1){
          mCustomerRequest.addParam("sortType", "namedown");
          mDefaultSortParam = "namedown";
        }
        else{
          mCustomerRequest.addParam("sortType", "nameup");
          mDefaultSortParam = "nameup";
        }
        break;
      case "负责人":
        if(sortRuleType == 1){
          mCustomerRequest.addParam("sortType", "chargedown");
          mDefaultSortParam = "chargedown";
        }
        else{
          mCustomerRequest.addParam("sortType", "chargeup");
          mDefaultSortParam = "chargeup";
        }
        break;
      case "创建日期":
        if(sortRuleType == 1){
          mCustomerRequest.addParam("sortType", "createdown");
          mDefaultSortParam = "createdown";
        }
        else{
          mCustomerRequest.addParam("sortType", "createup");
          mDefaultSortParam = "createup";
        }
        break;
      case "更新日期":
        if(sortRuleType == 1){
          mCustomerRequest.addParam("sortType", "updatedown");
          mDefaultSortParam = "updatedown";
        }
        else{
          mCustomerRequest.addParam("sortType", "updateup");
          mDefaultSortParam = "updateup";
        }
        break;
    }
    // One reload at the end covers every branch, including an unknown label.
    mCustomerRequest.refresh(true);
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open menu and finishes only when nothing is open.
    FinishOrCloseMenu(true);
  }

  @Override
  protected void onBackClick() {
    FinishOrCloseMenu(true);
  }

  /**
   *  菜单展开时关闭菜单，否则按需finish
   * @param isNeedToFinish
   */
  private void FinishOrCloseMenu(boolean isNeedToFinish){
    //menu是展开的则关闭，相反则finish
    if(mSubHead.isMenuShown()){
      // Closes both panels whichever one is open; the filter side is hidden with true.
      mSubHead.setFilterMenuShown(false);
      mSubHead.hideFilterMenuActions();
      mSubHead.hideFilterMenu(true);
      mSubHead.setSortMenuShown(false);
      mSubHead.hideSortMenuActions();
      mSubHead.hideSortMenu();
    }
    else if(isNeedToFinish){
      finish();
    }
  }


  /**
   * name mirrors the display text and code mirrors the item value, and code is sent as navi. Both
   * stay equal to the base fields because neither is reassigned.
   */
  private class CrmCustomerPopItem extends NeoPopItem<String>{

    private String name;//item上的字
    private String code;//请求时候根据不同的navi，带来不同的结果

    public CrmCustomerPopItem(String content, String item) {
      super(content, item);
      this.name = content;
      this.code = item;
    }
  }

  /**
   * today is formatted once when the adapter is built, so dealTime compares every row against that
   * moment rather than the current time.
   */
  class MyCrmCustomAdapter extends BaseAdapter{

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date now = Calendar.getInstance().getTime();
    private String today = dateFormat.format(now);

    private List<MyCrmCustomerInfo> adapterInfoList = new ArrayList<MyCrmCustomerInfo>();

    public MyCrmCustomAdapter(){

    }

    /**
     * Copies into the adapter's own list, so later changes to the passed list show only after the
     * next refresh; null gives an empty list.
     */
    public void refresh(List<MyCrmCustomerInfo> infos){
      adapterInfoList.clear();
      if(infos != null){
        adapterInfoList.addAll(infos);
      }
      refresh();
    }

    public void refresh(){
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
      // Always 0, so ids cannot tell rows apart.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      MyCrmCustomerInfo info = adapterInfoList.get(position);

      if(convertView == null){
        // Rows are reused when possible, so every field below is set on each call to overwrite old
        // values.
        convertView = getLayoutInflater().inflate(R.layout.view_crm_customer_item, null);
      }
      TextView customerName = ViewHolder.get(convertView, R.id.customerName);
      TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
      TextView lastUpdate = ViewHolder.get(convertView, R.id.lastUpdate);
      customerName.setText(info.getName());
      chargePerson.setText(info.getRelationPerson());
      lastUpdate.setText(dealTime(info.getLastUpdateTime()));

      return convertView;
    }
    /**
     * updateTime must be epoch milliseconds as text; Long.valueOf throws on null or non-numeric
     * input. Characters 0–4 are the year, 5–10 the month-day and 11 onward the hours and minutes.
     * Another year shows the full date, the same day shows only the time (e.g. "09:30"), and any
     * other day this year shows month-day.
     */
    private String dealTime(String updateTime){
      Date upDate = new Date(Long.valueOf(updateTime));
      String update = dateFormat.format(upDate);
      String result;
      if(!update.substring(0,4).equals(today.substring(0,4))){
        result = update.substring(0,10);
      }else{
        if(update.substring(5,10).equals(today.substring(5,10))){
          result = update.substring(11);
        }else{
          result = update.substring(5,10);
        }
      }
      return result;
    }
  }

}
