/*
 * Shows a pull-to-refresh list of project missions whose contents all come from one
 * PROJMissionRequest, rewritten by a title pop menu (the "navi" code), a sort menu and a filter
 * menu, each of which clears and re-adds request parameters before reloading. Results arrive as
 * EventBus events, delivered only between onResume and onStop. When the "type" extra is 1, an
 * AuthRequest reply first decides whether an admin item joins five fixed title items; any other
 * type uses one fixed item and sends at once. Filter options combine three fixed groups with two
 * server groups fetched by two chained requests: the first one's event sends the second, whose
 * event binds the filter menu.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.PROJMissionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.PROJMissionFilterRequest;
import com.bravivia.home.request.PROJMissionFilterRequest2;
import com.bravivia.home.request.PROJMissionRequest;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJMissionActivity extends BaseToolBarActivity{
	/*
	 * pageType = 1 表示普通页
	 * pageType = 2表示管家
	 */
	private boolean canAdd;
	/**
	 * True only when the "type" extra is 1, which is also the default when the extra is absent;
	 * every other type leaves it false, which makes requests carry a blank navi plus projectId.
	 */
	private boolean isNormalType;
	/**
	 * Value of the "mission" extra. When it is non-empty the sub-header is hidden and the single
	 * title item is the linked-task label. When it is exactly "mission", the request is built for
	 * the parent mission and projectId is never added.
	 */
	private String mInnerMission;
	private int mPageType;
	/**
	 * Appended as parentId when creating a mission, and passed to the request constructor for the
	 * inner-mission case.
	 */
	private String mParentMissionId;
	
	private static String TAG = "MyCrmContactActivity";
	private String mProjectID;
	private CrmSubHeadView mSubHead;
	private CrmFilterMenu mFilterMenu;
	private CrmSortMenu mSortMenu;
	private PROJMissionRequest mMissionRequest;
	private PROJMissionFilterRequest mMissionFilterRequest;
	private Toolbar mToolbar;
	private TopScreenPopMenu mTitleMenu;
	private TextView mTitleView;
	/**
	 * Entry 0 supplies the default navi code and title; the list size decides whether tapping the
	 * title opens the menu.
	 */
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
	private PullToRefreshListView mPullListView;
	/**
	 * Last chosen sort code, re-added as "condition" every time body params are cleared; starts as
	 * "titleByAsc".
	 */
	private String mDefaultSortParam;
	/**
	 * Current navi code, restored whenever the filter is applied or cleared so those actions keep
	 * the selected title view.
	 */
	private String mDefaultNavi;
	/**
	 * Assigned only by the success event, so it stays null until the first successful load; the
	 * failure handler checks for that.
	 */
	private List<PROJMissionInfo> mContactList;
	private ImageView mEmptyFlag;
	private MyCrmContactAdapter mContactAdapter;
	private PROJMissionFilterRequest2 mMissionFilterRequest2;

	/**
	 * Receives the server-provided task-type and project-stage groups by their Chinese keys;
	 * initFilterItemMap then puts the three fixed groups into the same map before it reaches the
	 * filter menu.
	 */
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();
	@Override
	protected Toolbar onCreateToolbar() {
		return mToolbar;
	}
	
	@Override
	protected void onSearchClick() {
		Intent i = new Intent(this, MyPROJMissionSearchActivity.class);
		i.putExtra("params", mMissionRequest.getSearchParams());
		startActivity(i);
	}
	@Override
	protected void onAddClick() {
		// canAdd defaults to true when the caller passes no "canAdd" extra.
		if(!canAdd){
			Toast.makeText(this, "您没有权限在该项目下新建任务", Toast.LENGTH_SHORT).show();
		}else{
			// With dataId P1 and parentId M1, the URL is the resource base plus
			// "?dataId=P1&parentId=M1"; with no parent only the dataId part is added.
			if(!TextUtils.isEmpty(mParentMissionId)){
				DetailWebViewActivity.loadWebCreateForResult(MyPROJMissionActivity.this, 
						new StringBuilder(getResources().getString(R.string.proj_add_mission)).append("?dataId=").append(mProjectID).append("&parentId=").append(mParentMissionId).toString(),
						"02", 0);
			}else{
				DetailWebViewActivity.loadWebCreateForResult(MyPROJMissionActivity.this, 
						new StringBuilder(getResources().getString(R.string.proj_add_mission)).append("?dataId=").append(mProjectID).toString(),
						"02", 0);
			}
		}
	}
	
	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_base);
		// Defaults to 1, the normal page, when the extra is missing.
		mPageType = getIntent().getIntExtra("type", 1);
		if(mPageType == 1){
			isNormalType = true;
		}
		mProjectID = getIntent().getStringExtra("id");
		mParentMissionId = getIntent().getStringExtra("parentMissionId");
		canAdd = getIntent().getBooleanExtra("canAdd", true);
		mInnerMission = getIntent().getStringExtra("mission");
		mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
		
		if(!TextUtils.isEmpty(mInnerMission)){
			mSubHead.setVisibility(View.GONE);
		}
		mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
		mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mEmptyFlag = (ImageView) findViewById(R.id.none);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pull-down (refresh(true)) and pull-up (refresh(false)), wired in
		// bindPullRefreshListEvent.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv = mPullListView.getRefreshableView();
		lv.setDivider(Util.getDrawable(R.drawable.divider_main, this));
		lv.setDividerHeight(1);
		lv.setHeaderDividersEnabled(false);
		lv.setFooterDividersEnabled(false);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Index 0 is taken as search and index 1 as add, so the menu built by the base class must
		// keep that order.
		MenuItem searchItem = menu.getItem(0);
		MenuItem addItem = menu.getItem(1);
		// The normal page shows search and hides add; other pages hide search and show add only
		// when canAdd is true.
		if(mPageType == 1){
			addItem.setVisible(false);
		}else{
			if(!canAdd){
				addItem.setVisible(false);
			}
			searchItem.setVisible(false);
		}
		return true;
	}
	@Override
	protected void afterViews() {
		// Order matters: the adapter must exist before any result event arrives, bindSortMenuData
		// sets mDefaultSortParam before setDefaultRequestParam reads it, and initHTTPRequest must
		// run before initTitlePopItems, which sends the requests.
		mContactAdapter = new MyCrmContactAdapter();
		mPullListView.getRefreshableView().setAdapter(mContactAdapter);
		bindSortMenuData();
		bindMenuEvent();
		initHTTPRequest();
		initTitlePopItems();
		bindPullRefreshListEvent();
	}
	
	/*
	 * 字符串数组转list
	 */
	private void stringToArrayList(String[] temp, ArrayList<String> sortRuleList){
		for(String str : temp){
			sortRuleList.add(str);
		}
	}
	
	/*
	 * 刷新列表
	 */
	protected void refreshList(List<MyCrmCustomerInfo> infoList) {
		mPullListView.onRefreshComplete();
	}
	/*
	 * 上拉翻页
	 */
	private void onPullUpRefresh(){
		mMissionRequest.refresh(false);
	}
	/*
	 * 下拉刷新
	 */
	private void onPullDownRefresh(){
		mMissionRequest.refresh(true);
	}
	/*
	 * 接收网络请求回调
	 */
	@Subscribe
	public void onEventMainThread(PROJMissionRequest mRequest) {
		// The adapter's contents are replaced with the request's whole current list, so paging
		// results are expected to accumulate inside the request.
		mContactList = mRequest.getMissionInfoList();
		mContactAdapter.refresh(mContactList);
		if(mContactList.size() == 0){
			mEmptyFlag.setVisibility(View.VISIBLE);
		}else{
			mEmptyFlag.setVisibility(View.GONE);
		}
		// After a reset to the first page the list scrolls back toward the top.
		if(mRequest.getResetPage()){
			mPullListView.getRefreshableView().smoothScrollToPosition(1);
		}
		// Stops the refresh indicator for whichever pull direction started the load.
		mPullListView.onRefreshComplete();
	}
	
	/*
	 * 任务类型filterItem
	 */
	@Subscribe
	public void onEventMainThread(PROJMissionFilterRequest mRequest) {
		// Only the task-type group is taken from this reply; the filter menu is not bound until
		// the second request answers.
		mFilterItemMap.put("任务类型", mRequest.getFilterItemMap().get("任务类型"));
		//再请求项目阶段，两个request都回调后，才设置filterMenu数据
		mMissionFilterRequest2.send();
	}
	@Subscribe
	public void onEventMainThread(PROJMissionFilterRequest2 mRequest) {
		// At this point both server groups are in the map; if the first filter request never posts
		// its event, the second is never sent and the filter menu stays unbound.
		mFilterItemMap.put("项目阶段", mRequest.getFilterItemMap().get("项目阶段"));
		bindFilterMenuData(mFilterItemMap);
	}
	/*
	 * 接受网络请求失败
	 */
	@Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		// Redisplays whatever the request still holds; adapter.refresh clears the list when given
		// null. The empty flag is only shown here, never hidden.
		mContactAdapter.refresh(mMissionRequest.getMissionInfoList());
		mPullListView.onRefreshComplete();
		if(mContactList == null || mContactList.size() == 0){
			mEmptyFlag.setVisibility(View.VISIBLE);
		}
		Util.showToast(failedInfo.getErrorMessage(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册EventBus监听器
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onStop() {
		//取消EventBus监听
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2457 reloads from the first page; requestCode and every other result
		// code are ignored.
		if(resultCode == 2457){
			mMissionRequest.refresh(true);
		}
	}
	
	/*
	 * 任务下任务时按父任务请求
	 */
	private void initHTTPRequest() {
		// Only the exact value "mission" selects the parent-mission request; any other non-empty
		// value uses the plain constructor.
		if(!TextUtils.isEmpty(mInnerMission) && mInnerMission.equals("mission")){
			mMissionRequest = new PROJMissionRequest(this, mParentMissionId);
		}else{
			mMissionRequest = new PROJMissionRequest(this);
		}
		mMissionFilterRequest = new PROJMissionFilterRequest();
		// Only the second filter request, the project-stage one, is scoped to the project id.
		mMissionFilterRequest2 = new PROJMissionFilterRequest2(mProjectID);
	}
	/*
	 * isNeedToRequest 是否需要刷新
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest){
		// Each group's codes are joined with commas, and addParam is called again after each code
		// so the last call leaves the full list. Example: two task-status conditions with codes 01
		// and 03 end as tasksList "01,03". Groups with no selected condition add no parameter, and
		// unknown parent names are ignored.
		mMissionRequest.addParam("navi", mDefaultNavi);
		String projState = "";
		String missState = "";
		String type = "";
		String delay = "";
		String step = "";
	
		for(CrmFilterConditionInfo info : FilterConditionList){
			switch (info.getParentName()) {
			case "项目状态":
				if(TextUtils.isEmpty(projState)){
					projState = projState + info.getCode();
				}else{
					projState = projState + "," + info.getCode();
				}
				mMissionRequest.addParam("statusList", projState);
				break;
			case "任务状态":
				if(TextUtils.isEmpty(missState)){
					missState = missState + info.getCode();
				}else{
					missState = missState + "," + info.getCode();
				}
				mMissionRequest.addParam("tasksList", missState);
				break;
			case "任务类型":
				if(TextUtils.isEmpty(type)){
					type = type + info.getCode();
				}else{
					type = type + "," + info.getCode();
				}
				mMissionRequest.addParam("typeList", type);
				break;
			case "是否超期":
				if(TextUtils.isEmpty(delay)){
					delay = delay + info.getCode();
				}else{
					delay = delay + "," + info.getCode();
				}
				mMissionRequest.addParam("overDateList", delay);
				break;
			case "项目阶段":
				if(TextUtils.isEmpty(step)){
					step = step + info.getCode();
				}else{
					step = step + "," + info.getCode();
				}
				mMissionRequest.addParam("stepList", step);
				break;
			}
		}
		// With false (used by reSortList) only navi and filter params are set; the caller adds the
		// sort condition and sends the request itself.
		if(isNeedToRequest){
			mMissionRequest.addParam("condition", mDefaultSortParam);
			//非普通页需要增加projectId
			if(!isNormalType){
				// Overwrites the navi set at the top of this method with a blank value on
				// non-normal pages.
				mMissionRequest.addParam("navi", "");
				if(TextUtils.isEmpty(mInnerMission) || !mInnerMission.equals("mission")){
					mMissionRequest.addParam("projectId", mProjectID);
				}
			}
			//设置过筛选条件后，需要刷新
			mMissionRequest.refresh(true);
		}
	}
	/*
	 * 绑定默认排序条件
	 */
	private void bindSortMenuData() {
		// Both lists start with the same rule, shown as ascending to match the default
		// "titleByAsc"; only the normal page offers sorting by project name.
		if(isNormalType){
			String[] sortRules = {"任务名称", "任务负责人", "项目名称", "计划开始时间", "计划结束时间"};
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
			mSortMenu.bindData(sortRuleList);
		}else{
			String[] sortRules = {"任务名称", "任务负责人", "计划开始时间", "计划结束时间"};
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
			mSortMenu.bindData(sortRuleList);
		}
		// Must stay consistent with the first rule and the "（升序）" label set above.
		mDefaultSortParam = "titleByAsc";
	}
	
	/*
	 * 绑定筛选条件
	 */
	private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> map){
		// Type 1 offers project status, mission status, type and overdue; any other type swaps
		// project status for project stage.
		if(mPageType == 1){
			//项目下任务
			String[] filterFieldName = {"项目状态", "任务状态", "任务类型", "是否超期"};
			ArrayList<String> fieldName = new ArrayList<String>();
			stringToArrayList(filterFieldName, fieldName);
			initFilterItemMap(fieldName, map);
			mFilterMenu.bindData(fieldName, map);
			Log.d(TAG, "map:" + map);
		}else{
			//管家下任务
			String[] filterFieldName = {"任务状态", "任务类型", "是否超期", "项目阶段"};
			ArrayList<String> fieldName = new ArrayList<String>();
			stringToArrayList(filterFieldName, fieldName);
			initFilterItemMap(fieldName, map);
			mFilterMenu.bindData(fieldName, map);
		}
	}
	
	/*
	 * 初始化筛选条件（除任务类型和项目阶段，其余的都是写死的）
	 */
	private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
		// The fixed lists are filled only for groups present in fieldName, but all three keys are
		// put regardless, so a group absent from this page gets an empty list. Each call replaces
		// these three entries.
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();
		for(String s : fieldName){
			switch (s) {
			case "项目状态":
				//notStarted未开始, 01进行中, 02已暂停, 03已完成
				projState.add(new CrmFilterItemInfo("notStarted", "未开始"));
				projState.add(new CrmFilterItemInfo("01", "进行中"));
				projState.add(new CrmFilterItemInfo("02", "已暂停"));
				projState.add(new CrmFilterItemInfo("03", "已完成"));
				break;
			case "任务状态":
				// actionState 01进行中 02已办结 03已暂停
				missState.add(new CrmFilterItemInfo("01", "进行中"));
				missState.add(new CrmFilterItemInfo("02", "已办结"));
				missState.add(new CrmFilterItemInfo("03", "已暂停"));
				break;
			case "是否超期":
				//00 已超期 01 未超期
				delay.add(new CrmFilterItemInfo("00", "已超期"));
				delay.add(new CrmFilterItemInfo("01", "未超期"));
				break;
			}
		}
		/*
		 * map中任务类型和项目阶段由后台给出，其余3个是写死的。
		 */
		map.put("项目状态", projState);
		map.put("任务状态", missState);
		map.put("是否超期", delay);
	}
	/*
	 * 绑定各种事件，筛选，排序
	 */
	private void bindMenuEvent() {
		//点击“确认”
		mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick(){
			@Override
			public void onClick(
					ArrayList<CrmFilterConditionInfo> FilterConditionList) {
				// Closes the filter UI without restoring the previous selection, then rebuilds the
				// params from scratch and reloads from the first page.
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);
				mMissionRequest.clearBodyParams();
				doFilter(FilterConditionList, true);
			}
		});
		//点击已选项
		mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick(){
			@Override
			public void onClick() {
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
			
		});
		//点击“清空”
		mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick(){
			@Override
			public void onClick() {
				// Resets params to navi plus sort only; nothing is sent here, so the change takes
				// effect on the next refresh.
				mMissionRequest.clearBodyParams();
				mMissionRequest.clearSearchParams();
				mMissionRequest.addParam("navi", mDefaultNavi);
				mMissionRequest.addParam("condition", mDefaultSortParam);
			}
		});

		//点击“排序baselayout”空白处
		mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick(){
			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});
		//点击“筛选”
		mSubHead.setFilterListener(new CrmSubHeadView.IFilter(){
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}

			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);
				if(isNeedToReverse){
					//恢复reverseList
					mFilterMenu.reverseConditionList();
				}
			}
			
		});
		//点击“排序项”
		mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				// Body params are cleared before reSortList, which re-adds navi and filters
				// through doFilter and then the new sort condition.
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				mFilterMenu.updateReverseCondition();
				mMissionRequest.clearBodyParams();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);
				reSortList(sortRule,sortRuleType);
			}
		});
		//点击“排序”
		mSubHead.setSortListener(new CrmSubHeadView.ISort(){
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
	
	/*
	 * 绑定单击和上拉，下拉刷新事件
	 */
	private void bindPullRefreshListEvent() {
		//点击任务跳转至任务详情页
		mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//点击headerView会收到position=0,这里减去headerView的个数处理下
				int position2 = position - ((ListView) mPullListView.getRefreshableView()).getHeaderViewsCount();
				// Taps that map to a negative index, such as on a header view, are ignored.
				if(position2 >= 0){
					PROJMissionInfo info = (PROJMissionInfo) mContactAdapter.getItem(position2);
					Log.d(TAG, "onItemClick dataId:" + info.getMissionID());
					DetailWebViewActivity.loadWebForResult(MyPROJMissionActivity.this, "22", info.getMissionID(), 0);
				}
			}
		});
		//上拉，下拉刷新
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				onPullDownRefresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				onPullUpRefresh();
			}
		});
	}
	/*
	 * 发送默认请求
	 */
	private void sendHTTPRequest() {
		// Non-normal pages send a blank navi and, unless this is the inner-mission list, the
		// project id. The first filter request is sent here and chains the second.
		if(!isNormalType){
			mMissionRequest.addParam("navi", "");
			if(TextUtils.isEmpty(mInnerMission) || !mInnerMission.equals("mission")){
				mMissionRequest.addParam("projectId", mProjectID);
			}
		}
		mMissionRequest.send();
		mMissionFilterRequest.send();
	}
	/*
	 * 设置默认请求
	 */
	private void setDefaultRequestParam() {
		// Requires at least one title item; both branches of initTitlePopItems add items before
		// calling this.
		mMissionRequest.addParam("navi", mTitlePopItems.get(0).item);
		mDefaultNavi = mTitlePopItems.get(0).item;
		mMissionRequest.addParam("condition", mDefaultSortParam);
	}
	@Override
	protected void onCreateTitleView(TextView tv) {
		// Only the normal page gets the up/down arrow, matching the rule that the title opens a
		// menu only when there is more than one item.
		if (mPageType == 1) {
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
			int width = Util.dip2px(this, 10);
			int height = Util.dip2px(this, 10);
			drawable.setBounds(0, 0, width, height);
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
			tv.setSelected(false);
		}

		mTitleView = tv;
		super.onCreateTitleView(tv);
	}
	
	/**
	 * 网络请求菜单数据
	 */
	private void initTitlePopItems() {
		final ProgressDialog dialog = Util.showBaseProgressDialog(this, "正在请求数据，请稍后...", "提示", false);
		//首页“我的项目”和管家“项目检索”
		if(mPageType == 1){
			mTitlePopItems.add(new CrmContactPopItem("我创建的", "mine"));
			mTitlePopItems.add(new CrmContactPopItem("我负责的", "charge"));
			mTitlePopItems.add(new CrmContactPopItem("仅参与的", "join"));
			mTitlePopItems.add(new CrmContactPopItem("抄送我的", "copy"));
			mTitlePopItems.add(new CrmContactPopItem("我关注的", "attention"));
			AuthRequest request = new AuthRequest(this) {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try{
						JSONObject rootData = new JSONObject(data);
						// Any one of the three flags adds "admin" as a sixth navi option.
						if(rootData.optBoolean("proAdmin") || rootData.optBoolean("hasAll") || rootData.optBoolean("sysAdmin")){
							mTitlePopItems.add(new CrmContactPopItem("所有项目任务", "admin"));
						}
						CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
						setTitleText(temp.name);
						temp.setSelect(true);
						mTitleMenu = new TopScreenPopMenu.Builder(MyPROJMissionActivity.this).addItem(mTitlePopItems).
								setOnPopItemClickListener(new OnPopItemClickListener() {
									@Override
									public void onItemClick(NeoPopItem<?> item) {
										setTitleText(item.content);
										mTitleMenu.dismiss();
										if (item instanceof CrmContactPopItem) {
											// Choosing a view drops all filter conditions, keeps
											// the current sort, switches navi and reloads from the
											// first page.
											mFilterMenu.clearFilterConditionList();
											mMissionRequest.clearBodyParams();
											mMissionRequest.addParam("condition", mDefaultSortParam);
											mMissionRequest.addParam("navi", ((CrmContactPopItem) item).code);
											mDefaultNavi= ((CrmContactPopItem) item).code;
											//其余重置
											mMissionRequest.refresh(true);
										}
									}
								}).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										// Toggles the title's selected state back, undoing the
										// toggle made when the menu was popped in onTilteClick.
										mTitleView.setSelected(!mTitleView.isSelected());
									}
								}).build();
							dialog.dismiss();
							setDefaultRequestParam();
							sendHTTPRequest();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			};
			request.send();
			dialog.dismiss();
		}else{
			/*管家只有一个navi：admin
			 * mInnerMission有值时显示为关联任务
			 * */
			if(!TextUtils.isEmpty(mInnerMission)){
				// Both labels map to the same "admin" navi; only the displayed title differs.
				mTitlePopItems.add(new CrmContactPopItem("关联任务", "admin"));
			}else{
				mTitlePopItems.add(new CrmContactPopItem("项目任务", "admin"));
			}
			CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
			setTitleText(temp.name);
			temp.setSelect(true);
			mTitleMenu = new TopScreenPopMenu.Builder(MyPROJMissionActivity.this).addItem(mTitlePopItems).
					setOnPopItemClickListener(new OnPopItemClickListener() {
						@Override
						public void onItemClick(NeoPopItem<?> item) {
							setTitleText(item.content);
							mTitleMenu.dismiss();
							if (item instanceof CrmContactPopItem) {
								mFilterMenu.clearFilterConditionList();
								mMissionRequest.clearBodyParams();
								mMissionRequest.addParam("condition", mDefaultSortParam);
								mMissionRequest.addParam("navi", ((CrmContactPopItem) item).code);
								mDefaultNavi= ((CrmContactPopItem) item).code;
								//其余重置
								mMissionRequest.refresh(true);
								
							}
						}
					}).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mTitleView.setSelected(!mTitleView.isSelected());
						}
					}).build();
			setDefaultRequestParam();
			sendHTTPRequest();
		}
		
	}
	
	@Override
	protected void onTilteClick() {
		// With a single item, as in the steward view, the title is not clickable; before the auth
		// reply there is no menu yet.
		if (mTitleMenu != null && mTitlePopItems.size() > 1) {
			// Closes an open sort or filter menu first, without finishing the activity.
			FinishOrCloseMenu(false);
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(!mTitleView.isSelected());
		}
	}
	/*
	 * 选择排序项后，需要刷新
	 */
	private void reSortList(String sortRule,int sortRuleType) {
		// Re-adds navi and the current filter conditions without sending, because the caller has
		// just cleared the body params.
		doFilter(mFilterMenu.getFilterConditionList(), false);
		switch (sortRule) {
		case "任务名称":
			// sortRuleType 1 picks descending, anything else ascending; for example "计划开始时间" with
			// type 1 sends and stores "startTimeByDesc". A rule not listed here leaves no
			// condition param at all.
			if(sortRuleType == 1){
				mMissionRequest.addParam("condition", "titleByDesc");
				mDefaultSortParam = "titleByDesc";
			}else{
				mMissionRequest.addParam("condition", "titleByAsc");
				mDefaultSortParam = "titleByAsc";
			}
			break;
		case "项目名称":
			if(sortRuleType == 1){
				mMissionRequest.addParam("condition", "projectNameByDesc");
				mDefaultSortParam = "projectNameByDesc";
			}else{
				mMissionRequest.addParam("condition", "projectNameByAsc");
				mDefaultSortParam  = "projectNameByAsc";
			}
			break;
		case "任务负责人":
			if(sortRuleType == 1){
				mMissionRequest.addParam("condition", "chargePersonNameByDesc");
				mDefaultSortParam = "chargePersonNameByDesc";
			}else{
				mMissionRequest.addParam("condition", "chargePersonNameByAsc");
				mDefaultSortParam = "chargePersonNameByAsc";
			}
			break;
		case "计划开始时间":
			if(sortRuleType == 1){
				mMissionRequest.addParam("condition", "startTimeByDesc");
				mDefaultSortParam = "startTimeByDesc";
			}else{
				mMissionRequest.addParam("condition", "startTimeByAsc");
				mDefaultSortParam = "startTimeByAsc";
			}
			break;
		case "计划结束时间":
			if(sortRuleType == 1){
				mMissionRequest.addParam("condition", "endTimeByDesc");
				mDefaultSortParam = "endTimeByDesc";
			}else{
				mMissionRequest.addParam("condition", "endTimeByAsc");
				mDefaultSortParam = "endTimeByAsc";
			}
			break;
		}
		// Same non-normal parameters as sendHTTPRequest, re-added because the caller cleared them.
		if(!isNormalType){
			mMissionRequest.addParam("navi", "");
			if(TextUtils.isEmpty(mInnerMission) || !mInnerMission.equals("mission")){
				mMissionRequest.addParam("projectId", mProjectID);
			}
		}
		mMissionRequest.refresh(true);
	}
	
	/*
	 * 按返回键需要刷新
	 */
	@Override
	public void onBackPressed() {
		// Back first closes any open menu; only when none is shown does it return RESULT_OK and
		// finish.
		FinishOrCloseMenu(true);
	}
	
	/*
	 * 点击返回箭头需要刷新
	 */
	@Override
	protected void onBackClick() {
		FinishOrCloseMenu(true);
	}
	
	private void FinishOrCloseMenu(boolean isNeedToFinish){
		if(mSubHead.isMenuShown()){
			mSubHead.setFilterMenuShown(false);
			mSubHead.hideFilterMenuActions();
			mSubHead.hideFilterMenu(true);
			mSubHead.setSortMenuShown(false);
			mSubHead.hideSortMenuActions();
			mSubHead.hideSortMenu();
		}else if(isNeedToFinish){
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * name holds the displayed title and code the navi value sent to the server.
	 */
	private class CrmContactPopItem extends NeoPopItem<String> {
		private String name;
		private String code;
		public CrmContactPopItem(String content, String item) {
			super(content, item);
			name = content;
			code = item;
		}
	}
	class MyCrmContactAdapter extends BaseAdapter{
		private List<PROJMissionInfo> adapterInfoList;
		
		public MyCrmContactAdapter() {
			adapterInfoList = new ArrayList<PROJMissionInfo>();
		}
		/**
		 * Copies into the adapter's own list, so a null argument simply empties the list instead
		 * of failing.
		 */
		public void refresh(List<PROJMissionInfo> infos) {	
			adapterInfoList.clear();
			if(infos != null){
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
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PROJMissionInfo info = adapterInfoList.get(position);
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_proj_mission_item, null);
			}
			
			TextView projName = ViewHolder.get(convertView, R.id.projName);
			TextView date = ViewHolder.get(convertView, R.id.date);
			TextView mission = ViewHolder.get(convertView, R.id.missionName);
			TextView missionState = ViewHolder.get(convertView, R.id.missionState);
			TextView chargePersonName = ViewHolder.get(convertView, R.id.chargePersonName);
			
			projName.setText(info.getMissionName());
			date.setText(Util.dealTimeWithMin(info.getEndTime()));
			// The second text line shows the project name on the normal page and the project
			// process on other pages.
			if(isNormalType){
				mission.setText(info.getBelongtoProjectName());
			}else{
				mission.setText(info.getBelongtoProjectProcess());
			}
			// The icon is added only for type 2; its bounds are 40 by 40 raw pixels, not dp.
			if(mPageType == 2){
				Drawable drawable= getResources().getDrawable(R.drawable.proj_gallery);
				drawable.setBounds(0, 0, 40, 40);
				mission.setCompoundDrawables(drawable, null, null, null);
			}
			missionState.setText(info.getBelongtoProjectState());
			String misChargePersonName = info.getChargePersonName();
			// Names longer than four characters are cut; a six-character name shows its first four
			// characters followed by an ellipsis.
			if(misChargePersonName.length() > 4){
				misChargePersonName = misChargePersonName.substring(0, 4) + "…";
			}
			chargePersonName.setText(misChargePersonName);
			return convertView;
		}
		
	}
	
}
