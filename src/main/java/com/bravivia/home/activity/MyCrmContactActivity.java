/*
 * Shows CRM contacts in a pull-to-refresh list, in one of two modes chosen by the "pageType"
 * extra. With pageType 1 or no extra, it is a top-level page with a title pop menu of views,
 * filter and sort menus, search and add. With any other value, the list is scoped to the "id" and
 * "type" extras, and those controls are hidden. onCreateChild finds the views, then afterViews
 * builds the adapter, title items, sort menu, listeners and requests before sending the first
 * load. Results come back as EventBus events, which are handled only between onResume and onStop.
 * The request's body params "navi", "sortType" and the filter lists are rebuilt from mDefaultNavi,
 * mDefaultSortParam and the filter menu after every clearBodyParams call.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.MyCrmContactFilterRequest;
import com.bravivia.home.request.MyCrmContactRequest;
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

public class MyCrmContactActivity extends BaseToolBarActivity {

	private static String TAG = MyCrmContactActivity.class.getSimpleName();

	/**
	 * True when the "pageType" extra is 1 or absent; it decides which request constructor, menus,
	 * title and list row layout are used.
	 */
	private boolean isOutterPage;

	private TextView		 mTitleView;
	private MyCrmContactAdapter mContactAdapter;
	private MyCrmContactRequest mContactRequest;
	private MyCrmContactFilterRequest mContactFilterRequest;

	private List<BaseCrmContactInfo> mContactList;

	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();
	private TopScreenPopMenu mTitleMenu;
	private Toolbar			 mToolbar;
	private CrmFilterMenu    mFilterMenu;
	private CrmSortMenu      mSortMenu;
	private CrmSubHeadView   mSubHead;
	private PullToRefreshListView mPullListView;
	private ImageView			  mEmptyFlag;

	/**
	 * The current view code and sort code, kept so that "navi" and "sortType" can be added again
	 * after the request's body params are cleared.
	 */
	private String mDefaultNavi;
	private String mDefaultSortParam;

	//筛选条件
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
	private String mCustomerID;
	private String mType;


	@Override
	protected Toolbar onCreateToolbar() {
		// Returns null if called before onCreateChild has assigned the toolbar.
		return mToolbar;
	}

	@Override
	protected void onSearchClick() {
		Intent intent = new Intent(this, MyCrmContactSearchActivity.class);
        // Hands the request's current search params to the search screen.
        intent.putExtra("params", mContactRequest.getSearchParams());
        startActivity(intent);
	}

	@Override
	protected void onAddClick() {
		// The top-level page opens the create form with no customer; the scoped page appends the
		// current customer id and from=customer.
		if (isOutterPage) {
			DetailWebViewActivity.loadWebCreateForResult(this,
					getResources().getString(R.string.applicaiton_crm_createcontact_url) + "?interfaceVersion=20160401", "02", 0);
		} else {
			DetailWebViewActivity.loadWebCreateForResult(this,
					getResources().getString(R.string.applicaiton_crm_createcontact_url) + "?interfaceVersion=20160401" +
							"&customerId=" + mCustomerID + "&from=customer", "02", 0);
		}

	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_base);

		// A missing extra defaults to 1, so an Intent without "pageType" opens the top-level page.
		isOutterPage = (getIntent().getIntExtra("pageType", 1) == 1);

		mCustomerID = getIntent().getStringExtra("id");
		mType = getIntent().getStringExtra("type");

		//findViews for crm base layout
		mSubHead		 = (CrmSubHeadView)findViewById(R.id.subHead);
		// The sort/filter bar is shown only on the top-level page.
		if (!isOutterPage){
			mSubHead.setVisibility(View.GONE);
		}
		mFilterMenu		 = (CrmFilterMenu)findViewById(R.id.filterMenu);
		mSortMenu		 = (CrmSortMenu)findViewById(R.id.sortMenu);
		mToolbar		 = (Toolbar)findViewById(R.id.toolbar);
		mEmptyFlag		 = (ImageView) findViewById(R.id.none);
		mPullListView    = (PullToRefreshListView)findViewById(R.id.listView);
		// BOTH enables pull-down, which calls refresh(true), and pull-up, which calls
		// refresh(false).
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullListView.getRefreshableView();
		listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Relies on the menu built by super holding search at index 0 and add at index 1; getItem
		// throws if fewer items exist.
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
		mContactAdapter = new MyCrmContactAdapter();

		mPullListView.getRefreshableView().setAdapter(mContactAdapter);
		// Order matters: initTitlePopItems fills the list whose first item gives the default navi,
		// and bindSortMenuData sets mDefaultSortParam; setDefaultRequestParam reads both.
		initTitlePopItems();
		bindSortMenuData(true);
		bindMenuEvent();
		bindPullRefreshListEvent();
		initHTTPRequest();

		setDefaultRequestParam();
		sendHTTPRequest(); 
	}
	//自写 辅助函数
	private  void stringToArrayList(String[] s, ArrayList<String> list) {
		for(String str : s){
			list.add(str);
		}
	}

	/**
	 * Ignores infoList and only stops the refresh indicator.
	 */
	protected void refreshList(List<MyCrmCustomerInfo> infoList) {
		mPullListView.onRefreshComplete();
	}

	private void onPullUpRefresh() {
		mContactRequest.refresh(false);
	}

	private void onPullDownRefresh() {
		mContactRequest.refresh(true);
	}
	@Subscribe
	public void onEventMainThread(MyCrmContactRequest mRequest) {
		//数据
		this.mContactList = mRequest.getContactInfoList();
		mContactAdapter.refresh(mContactList);

		// The empty-state image is shown only when the returned list has no entries.
		if (mContactList.size() == 0) {
			mEmptyFlag.setVisibility(View.VISIBLE);
		} else {
			mEmptyFlag.setVisibility(View.GONE);
		}
		// When the request reports a page reset, the list scrolls back near the top.
		if (mRequest.getResetPage()) {
			mPullListView.getRefreshableView().smoothScrollToPosition(1);
		}

		// Stops the pull indicator whichever direction started the load.
		mPullListView.onRefreshComplete(); 

	}

	@Subscribe
	public void onEventMainThread(MyCrmContactFilterRequest mRequest) {
		//筛选条件
		mFilterItemMap = mRequest.getFilterItemMap();
		bindFilterMenuData(mFilterItemMap, true);
	}

	@Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo) {

		// On failure, the list shows whatever the request still holds and the spinner is stopped
		// so it does not stay visible.
		mContactAdapter.refresh(mContactRequest.getContactInfoList());
		mPullListView.onRefreshComplete();
		Util.showToast(failedInfo.getErrorMessage(), this);
	}
	@Override
	protected void onResume() {
		// The isRegistered check is needed because EventBus throws when the same subscriber
		// registers twice; events are received only while registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		} 
		super.onResume();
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
		// Only result code 2457 reloads from the first page; any other result leaves the list as
		// it is.
		if (resultCode == 2457){
			mContactRequest.refresh(true);
		}
	}
	//初始化请求
	private void initHTTPRequest() {
		// The filter request is created only on the top-level page, so it stays null on the scoped
		// page; sendHTTPRequest relies on that.
		if (!isOutterPage) {
			mContactRequest = new MyCrmContactRequest(this, mCustomerID, mType);
		} else {
			mContactRequest = new MyCrmContactRequest(this);
			mContactFilterRequest = new MyCrmContactFilterRequest();
		}
	}

	//根据条件集合，筛选
	/* 下面代码用于给HTTPRequest添加筛选的参数，public void addParam(String key, String value)*/
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
		// Callers clear the body params first, so "navi" is added again here.
		mContactRequest.addParam("navi", mDefaultNavi );
		String isrelated = "";
		String type = "";
		String team = "";

		// Codes are grouped by the condition's parent name and comma-joined within a group. For
		// example, two "联系人类型" conditions with codes A and B give "A" and then "A,B"; the param is
		// added after each code, so the last call carries the full list. Parent names not listed
		// in the switch are ignored.
		for (CrmFilterConditionInfo info:FilterConditionList){
			switch (info.getParentName()) {

			case "是否关联客户":
				if(TextUtils.isEmpty(isrelated)) {
					isrelated += info.getCode();
				} else {
					isrelated += "," + info.getCode();
				}
				mContactRequest.addParam("relatedCustomerLi", isrelated);
				break;
			case "联系人类型": 
				if(TextUtils.isEmpty(type)) {
					type += info.getCode();
				} else {
					type += "," + info.getCode();
				}
				mContactRequest.addParam("contactTypeList", type);
				break; 
			case "所属团队": 
				if(TextUtils.isEmpty(team)) {
					team += info.getCode();
				} else {
					team += "," + info.getCode();
				}
				mContactRequest.addParam("teamList", team);
				break;  
			}
		}
		// Only a confirm reloads here; reSortList passes false and adds its own sortType before
		// reloading.
		if (isNeedToRequest){//如果是点击”确定“，需要重新发送请求
			mContactRequest.addParam("sortType", mDefaultSortParam);
			mContactRequest.refresh(true);
		}
	}
	//绑定排序菜单中的数据
	private void bindSortMenuData(boolean isNeedCharge) {
		// True offers sorting by "负责人"; false leaves only name and creation date. Both paths reset
		// the label to the first rule plus ascending and reset mDefaultSortParam to "nameup".
		if (isNeedCharge){
			String[] sortRules = {"名称", "负责人","创建日期"};
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
			mSortMenu.bindData(sortRuleList);	
		}else {
			String[] sortRules = {"名称", "创建日期"};
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
			mSortMenu.bindData(sortRuleList);
		}
		mDefaultSortParam = "nameup";
	}
	//绑定筛选菜单中的数据
	private void bindFilterMenuData(HashMap<String , ArrayList<CrmFilterItemInfo>> map, boolean isNeedTeam) {
		// True adds the "所属团队" field to the filter menu; false binds only the first two fields.
		if (isNeedTeam) {
			//名称将Map中的key映射成：是否关联客户，联系人类型，所属团队。调用bindData
			String[] filterFieldName = {"是否关联客户", "联系人类型", "所属团队"};
			ArrayList<String> fieldName = new ArrayList<String>();
			stringToArrayList(filterFieldName, fieldName);
			mFilterMenu.bindData(fieldName, map);
		}else{
			String[] filterFieldName = {"是否关联客户", "联系人类型"};
			ArrayList<String> fieldName = new ArrayList<String>();
			stringToArrayList(filterFieldName, fieldName);
			mFilterMenu.bindData(fieldName, map);

			if (! ((CrmContactPopItem)mTitlePopItems.get(0)).content.equals("所有联系人")){
				String[] filterFieldName1 = {"是否关联客户", "联系人类型"};
				ArrayList<String> fieldName1 = new ArrayList<String>();
				stringToArrayList(filterFieldName1, fieldName1);
				mFilterMenu.bindData(fieldName1, map);
			}		
		}
	}
	//为筛选菜单和排序菜单设置回调接口
	private void bindMenuEvent() {
		//确认按钮回调
		mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() { 
			@Override
			public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {		
				// Closes the filter menu with false, which skips reverseConditionList so the
				// confirmed choices stay.
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);

				// Clears the old filters before doFilter rebuilds the params from the confirmed
				// list and reloads.
				mContactRequest.clearBodyParams();
				//根据 List<CrmFilterConditionInfo> 添加参数
				doFilter(FilterConditionList, true);
			}
		});
		mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
			//筛选菜单背部被点击触发
			@Override
			public void onClick() {
				// Tapping the background closes with true, which rolls back unconfirmed selections
				// through reverseConditionList.
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		//清除按钮回调
		mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
			@Override
			public void onClick() { 	
				// Resets the params to navi and sort only; no reload happens until the next
				// confirm, sort or title change.
				mContactRequest.clearBodyParams();
				mContactRequest.clearSearchParams();
				mContactRequest.addParam("navi", mDefaultNavi );
				mContactRequest.addParam("sortType", mDefaultSortParam);
			}
		});
		mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick() {
			//排序菜单背部被点击触发
			@Override
			public void onClick() { 
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});

		//筛选 头部点击监听
		mSubHead.setFilterListener(new CrmSubHeadView.IFilter() { // mSubHead内部消息传递机制 调用 mFilterMenu设置可见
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

		//排序Menu菜单点击Item回调
		mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				mSubHead.modifySubHeadText(sortRule, sortRuleType);

				// Body params are cleared here and rebuilt in reSortList from the filter menu's
				// current conditions plus the new sortType.
				mFilterMenu.updateReverseCondition();
				mContactRequest.clearBodyParams();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);

				reSortList(sortRule, sortRuleType);
			}
		});

		//点击subHead中的排序 按钮,mSubHead内部消息传递机制  显示排序菜单mSortMenu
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
	//对筛选后的列表进行排序
	private void reSortList(String sortRule,int sortRuleType) {
		// Filters are added first because a sort must keep any filter already applied; false stops
		// doFilter from reloading early.
		doFilter(mFilterMenu.getFilterConditionList(), false);		//添加筛选条件，因为可能是 筛选后的结果进行排序

		// Maps the rule and direction to a sort code; for example, "创建日期" with sortRuleType 1
		// gives "createdown", and any other type gives "createup". An unknown rule adds no
		// sortType and leaves mDefaultSortParam unchanged, but still reloads.
		switch (sortRule) {
		case "名称":
			if (sortRuleType == 1) {
				mContactRequest.addParam("sortType", "namedown");
				mDefaultSortParam = "namedown";
			}else{
				mContactRequest.addParam("sortType", "nameup");
				mDefaultSortParam = "nameup";
			}
			break;
		case "负责人":
			if (sortRuleType == 1) {
				mContactRequest.addParam("sortType", "chargepersondown");
				mDefaultSortParam = "chargepersondown";
			}else{
				mContactRequest.addParam("sortType", "chargepersonup"); 
				mDefaultSortParam = "chargepersonup";
			}
			break; 
		case "创建日期":
			if (sortRuleType == 1) {
				mContactRequest.addParam("sortType", "createdown");
				mDefaultSortParam = "createdown";
			}else{
				mContactRequest.addParam("sortType", "createup");
				mDefaultSortParam = "createup";
			}
			break;  

		default:
			break;
		}
		mContactRequest.refresh(true);
	}

	private void bindPullRefreshListEvent() {
		mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header count to turn a list position into an adapter index; with
				// one header, position 1 becomes item 0. Taps on headers give a negative index and
				// are ignored.
				int i = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();

				if ( i >= 0 ) {
					BaseCrmContactInfo info = (BaseCrmContactInfo) mContactAdapter.getItem(i);
					Log.d(TAG, "onItemClick dataId:" + info.getCid());
					// Opens the contact's detail with request code 0; its result comes back
					// through onActivityResult.
					DetailWebViewActivity.loadWebForResult(MyCrmContactActivity.this, "02", info.getCid(),0);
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
		mContactRequest.send();//后台，HTTP请求服务器
		// The filter request exists only on the top-level page.
		if (isOutterPage) {
			mContactFilterRequest.send();
		}
	}
	private void setDefaultRequestParam() {
		//设置默认参数
		mContactRequest.addParam("navi", mTitlePopItems.get(0).item);
		mDefaultNavi = mTitlePopItems.get(0).item;
		mContactRequest.addParam("sortType", mDefaultSortParam);
	}
	@Override
	protected void onCreateTitleView(TextView tv) {
		// The top-level page draws a 10dp up/down arrow to the right of the title, with 8dp
		// padding. The selected state of the title view is toggled when the pop menu opens and
		// closes.
		if (isOutterPage) {
			//配置图片
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);

			int w = Util.dip2px(this, 10);
			int h = Util.dip2px(this, 10);
			drawable.setBounds(0, 0, w, h);
			/* 将图片放在文本右侧 */
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
			tv.setSelected(false);
		}else{
			tv.setText("联系人");
		}

		mTitleView = tv;
		super.onCreateTitleView(tv);
	}

	private void initTitlePopItems() {
		// "所有联系人" is added only with CRM auth and "我团队的" only with team auth, so the top-level
		// page has three to five items. The scoped page has one item with an empty code, so its
		// navi is "".
		if (isOutterPage) {
			if (Util.checkCrmAuth()){
				mTitlePopItems.add(new CrmContactPopItem("所有联系人", "all"));
			}
			if (Util.checkCrmTeamAuth()){
				mTitlePopItems.add(new CrmContactPopItem("我团队的", "myteam"));
			}
			mTitlePopItems.add(new CrmContactPopItem("我负责的", "mine"));
			mTitlePopItems.add(new CrmContactPopItem("共享给我的", "share2me"));
			mTitlePopItems.add(new CrmContactPopItem("我关注的", "attention"));	
		}else {
			mTitlePopItems.add(new CrmContactPopItem("联系人", ""));
		}

		// The first item becomes the initial title and the default view.
		CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);

		setTitleText(temp.name);
		temp.setSelect(true);

		mTitleMenu = new TopScreenPopMenu.Builder(this)
		.addItem(mTitlePopItems)
		.setOnPopItemClickListener(new OnPopItemClickListener() {

			@Override
			public void onItemClick(NeoPopItem<?> item) {
				setTitleText(item.content); 
				mTitleMenu.dismiss();
				if (item instanceof CrmContactPopItem){
					//	点击不同的标题，重置  已有的过滤条件
					mFilterMenu.clearFilterConditionList();
					mContactRequest.clearBodyParams();

					mContactRequest.addParam("sortType", mDefaultSortParam);
					//删除原来的FilterItem 并进行绑定
					if (item.content.equals("所有联系人")){
						if (mFilterItemMap != null){
							bindFilterMenuData(mFilterItemMap, true);
						}
					}else{
						if (mFilterItemMap != null){
							bindFilterMenuData(mFilterItemMap, false);
						}
					}

					//如果是我负责的则SortMenu中不需要按负责人排序
					if (item.content.equals("我负责的")){
						bindSortMenuData(false);
					}else {
						bindSortMenuData(true);
					}

					// The new view code is stored as the default so that later clears can restore
					// it, and the list reloads from the first page.
					mContactRequest.addParam("navi", ((CrmContactPopItem)item).code);
					mDefaultNavi = ((CrmContactPopItem)item).code;
					mContactRequest.refresh(true);
				}
			}
		})
		.setOnDismissPopListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Toggles the title state back, undoing the toggle made in onTilteClick.
				mTitleView.setSelected(!mTitleView.isSelected());
			}
		}).build();			
	}
	@Override
	protected void onTilteClick() {
		// The menu opens only when there is more than one view, so the scoped page never shows it.
		if (mTitlePopItems.size() > 1) {
			FinishOrCloseMenu(false);
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(!mTitleView.isSelected() ? true : false);
		}
	}

	@Override
	public void onBackPressed() {
		FinishOrCloseMenu(true);
	}
	@Override
	protected void onBackClick() {
		FinishOrCloseMenu(true);
	}
	/* 有菜单显示时关闭菜单，否则 isNeedToFinish 为 true 时 finish()*/
	private void FinishOrCloseMenu(boolean isNeedToFinish) {
		if (mSubHead.isMenuShown()) { 
			mSubHead.setFilterMenuShown(false); 
			mSubHead.hideFilterMenuActions();
			mSubHead.hideFilterMenu(true);
			mSubHead.setSortMenuShown(false);
			mSubHead.hideSortMenuActions();
			mSubHead.hideSortMenu();
		}
		else {
			if (isNeedToFinish){
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	/**
	 * Keeps its own copy of the rows; refresh(list) replaces the copy, and a null list leaves it
	 * empty.
	 */
	class MyCrmContactAdapter extends BaseAdapter {

		private List<BaseCrmContactInfo> adapterInfoList = new ArrayList<BaseCrmContactInfo>();

		public void refresh(List<BaseCrmContactInfo> infos) {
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseCrmContactInfo info = adapterInfoList.get(position);
			if ( convertView == null ) {
				convertView = getLayoutInflater().inflate(R.layout.view_crm_contact_item, null);
			}
			TextView name = ViewHolder.get(convertView, R.id.name); 
			TextView company = ViewHolder.get(convertView,R.id.company);
			ImageView phone = ViewHolder.get(convertView, R.id.phone); 
			name.setText(info.getName() == null ? "" : info.getName());

			// The top-level page shows the related customer. The scoped page hides the company
			// line and its icon and centres the name vertically; recycled rows keep this because
			// the mode never changes within the activity.
			if (isOutterPage) {
				company.setText(info.getRelationCustomer() == null ? "" : info.getRelationCustomer());
			}else {
				ImageView companyIcon = ViewHolder.get(convertView, R.id.companyIcon);
				companyIcon.setVisibility(View.GONE);
				RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) name.getLayoutParams();
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				name.setLayoutParams(param);
				company.setVisibility(View.GONE);
			}

			// The phone icon is shown only when the contact has a number. ACTION_DIAL opens the
			// dialer with the number filled in and does not place the call.
			if (TextUtils.isEmpty(info.getPhoneNumber())) {
				phone.setVisibility(View.GONE);
			} else {
				phone.setVisibility(View.VISIBLE);
				phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(info.getPhoneNumber()))
						{
							Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL,Uri
									.parse("tel:" + info.getPhoneNumber()));
							startActivity(phoneCallIntent);
						} else {
							Toast.makeText(MyCrmContactActivity.this, "联系人号码为空", Toast.LENGTH_SHORT).show();
						}


					}
				});
			}

			return convertView;
		}

	}

	/**
	 * A title-menu entry whose content is the display text and whose item is the code sent as
	 * "navi"; name and code keep both values for direct access.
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

}
