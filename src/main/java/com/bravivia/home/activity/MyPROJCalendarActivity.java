/*
 * Shows a pull-to-refresh list of CRM contacts and lets the user narrow it with a title scope
 * menu, a filter menu and a sort menu, each of which rewrites parameters on one shared
 * MyCrmContactRequest before refreshing it. Results come back as EventBus events, handled only
 * while the activity is registered between onResume and onStop, and are pushed into the inner
 * adapter. The chosen scope and sort are kept in mDefaultNavi and mDefaultSortParam so they can be
 * re-added after request parameters are cleared. afterViews must build the title items, sort
 * default and request objects before setDefaultRequestParam reads them.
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

public class MyPROJCalendarActivity extends BaseToolBarActivity{

	private static String TAG = "MyCrmContactActivity";
	
	private CrmSubHeadView mSubHead;
	private CrmFilterMenu mFilterMenu;
	private CrmSortMenu mSortMenu;
	private Toolbar mToolbar;
	private PullToRefreshListView mPullListView;
	private List<BaseCrmContactInfo> mContactList;
	private MyCrmContactAdapter mContactAdapter;
	private MyCrmContactRequest mContactRequest;
	private MyCrmContactFilterRequest mContactFilterRequest;
	/**
	 * Last chosen sortType value, re-added whenever body params are cleared; starts as "nameup"
	 * from bindSortMenuData and is updated by reSortList.
	 */
	private String mDefaultSortParam;
	/**
	 * Last chosen navi code; set from the first title item at startup and from each title menu
	 * pick, then re-added by doFilter and the clear handler.
	 */
	private String mDefaultNavi;
	private TopScreenPopMenu mTitleMenu;
	/**
	 * Scope entries for the title menu; filled once in initTitlePopItems, and its first entry is
	 * the default scope.
	 */
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();
	private TextView mTitleView;
	/**
	 * Replaced wholesale by the filter request event and reused to rebind the filter menu when the
	 * title scope changes.
	 */
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String,ArrayList<CrmFilterItemInfo>>();
	
	
	@Override
	protected Toolbar onCreateToolbar() {
		return mToolbar;
	}
	
	@Override
	protected void onSearchClick() {
		Intent intent = new Intent(MyPROJCalendarActivity.this, MyCrmContactSearchActivity.class);
		// Hands the current search params to the search screen so the search uses the same query
		// state as this list.
		intent.putExtra("params", mContactRequest.getSearchParams());
		startActivity(intent);
	}
	
	@Override
	protected void onAddClick() {
		DetailWebViewActivity.loadWebCreateForResult(MyPROJCalendarActivity.this, 
				getResources().getString(R.string.applicaiton_crm_createcontact_url),
				"02", 0);
	}
	
	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_base);
		mSubHead = (CrmSubHeadView)this.findViewById(R.id.subHead);
		mFilterMenu = (CrmFilterMenu)this.findViewById(R.id.filterMenu);
		mSortMenu = (CrmSortMenu)this.findViewById(R.id.sortMenu);
		mToolbar = (Toolbar)this.findViewById(R.id.toolbar);
		mPullListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		// BOTH enables pull-down and pull-up gestures, which bindPullRefreshListEvent maps to
		// refresh(true) and refresh(false).
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullListView.getRefreshableView();
		listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
		listView.setDividerHeight(1);		
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.getItem(0);
        MenuItem addItem = menu.getItem(1);
        addItem.setVisible(false);
    	return super.onCreateOptionsMenu(menu);
    }
	@Override
	protected void afterViews() {
		mContactAdapter = new MyCrmContactAdapter();
		mPullListView.getRefreshableView().setAdapter(mContactAdapter);
		
		initTitlePopItems(); //初始化主页标题筛选数据
		bindSortMenuData();  //绑定排序菜单数据
		bindMenuEvent();     //绑定各种事件
		bindPullRefreshListEvent();//绑定下拉,上拉刷新事件
		initHTTPRequest();   //初始化请求
		setDefaultRequestParam(); //设置默认属性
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
	
	/**
	 * 上拉刷新
	 */
	private void onPullUpRefresh(){
		// Pull-up passes false to the request, pull-down passes true; the list itself is only
		// replaced when the request's event arrives.
		mContactRequest.refresh(false);
	}
	
	/**
	 * 下拉刷新
	 */
	private void onPullDownRefresh(){
		mContactRequest.refresh(true);
	}
	
	@Subscribe
	 public void onEventMainThread(MyCrmContactRequest mRequest){
		 // Takes the full list held by the posted request and hands it to the adapter, which
		 // copies it, then stops the refresh indicator.
		 mContactList = mRequest.getContactInfoList();
		 mContactAdapter.refresh(mContactList);
		 mPullListView.onRefreshComplete();
	 }
	
	@Subscribe
	 public void onEventMainThread(MyCrmContactFilterRequest mRequest){
	      // Stores the new map for later rebinds and binds the three-field menu that includes the
	      // team field.
	      mFilterItemMap = mRequest.getFilterItemMap();
	      bindFilterMenuData(mFilterItemMap, true);
	 }
	
	@Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo){
		// Rebinds whatever list the request still holds so the adapter stays in step with it, and
		// ends the spinner so a failed pull does not hang.
		mContactAdapter.refresh(mContactRequest.getContactInfoList());
		mPullListView.onRefreshComplete();
		Util.showToast(failedInfo.getErrorMessage(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// EventBus throws if the same subscriber is registered twice, so the check lets repeated
		// onResume calls pass; events posted after onStop are not delivered here.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onStop() {
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code from a launched detail or create screen triggers a full refresh.
		if(resultCode==2457)
			mContactRequest.refresh(true);
	}
	
	private void initHTTPRequest(){
		mContactRequest = new MyCrmContactRequest(this);
		mContactFilterRequest = new MyCrmContactFilterRequest();
	}
	
	/**
	 * 接收到CrmFilterMenu的执行过滤事件时触发
	 * @param FilterConditionList CrmFilterConditionInfo列表,包含过滤条件
	 * @param isNeedToRequest 集联过滤列表时为false，需要刷新列表时为true
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest){
		
		// Callers clear body params first, so navi is re-added here to keep the scope on every
		// filtered request.
		mContactRequest.addParam("navi", mDefaultNavi);
	    String isrelated = "";
	    String type = "";
	    String team = "";
		// Codes are comma-joined per group and the param is re-added after each code, so the last
		// call carries the whole list; e.g. two contact-type conditions with codes a and b end
		// with contactTypeList "a,b". Conditions whose parent name matches no case add nothing.
		for(CrmFilterConditionInfo info : FilterConditionList){
			
			switch(info.getParentName()){
			
				case "是否关联客户":
					if(TextUtils.isEmpty(isrelated)){
						isrelated += info.getCode();
					}else{
						isrelated += ","+info.getCode();
					}
					mContactRequest.addParam("relatedCustomerLi", isrelated);
					break;
				case "联系人类型":
					if(TextUtils.isEmpty(type)){
						type += info.getCode();
					}else{
						type += ","+info.getCode();
					}
					mContactRequest.addParam("contactTypeList", type);
					break;
				case "所属团队":
					if(TextUtils.isEmpty(team)){
						team += info.getCode();
					}else{
						team+=","+info.getCode();
					}
					mContactRequest.addParam("teamList", team);
					break;
			}
		}
		//允许刷新
		if(isNeedToRequest){
			// sortType is added only when refreshing; reSortList calls with false and adds its own
			// sortType afterwards.
			mContactRequest.addParam("sortType", mDefaultSortParam);
			mContactRequest.refresh(true);
		}
	}
	
	private void bindSortMenuData(){
		String[] sortRules = {"名称","负责人","创建日期"};
		ArrayList<String> sortRuleList = new ArrayList<String>();
		//将字符串数组转换成列表
		stringToArrayList(sortRules, sortRuleList);
		// The label shows the first rule ascending, matching the "nameup" default below and the
		// name case in reSortList.
		mSubHead.setSortRuleName(sortRuleList.get(0)+"（升序）");
		mSortMenu.bindData(sortRuleList);
		mDefaultSortParam = "nameup";
	}
	
	private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> map,boolean isNeedTeam){
		// The team filter field is offered only when true; the title menu passes true for the
		// all-contacts scope and false otherwise.
		if(isNeedTeam){
			String[] filterFieldName = {"是否关联客户","联系人类型","所属团队"};
			ArrayList<String> fieldName = new ArrayList<>();
			stringToArrayList(filterFieldName,fieldName);
			mFilterMenu.bindData(fieldName, map);
		}else{
			String[] filterFieldName = {"是否关联客户","联系人类型"};
			ArrayList<String> fieldName = new ArrayList<>();
			stringToArrayList(filterFieldName,fieldName);
			mFilterMenu.bindData(fieldName, map);
		}
	}
	
	private void bindMenuEvent() {
	
		//设置筛选菜单确定按钮点击事件监听
		mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
			
			// Hides the menu, drops all body params, then rebuilds navi, filters and sortType in
			// doFilter and refreshes.
			@Override
			public void onClick(
					ArrayList<CrmFilterConditionInfo> FilterConditionList) {
				//隐藏菜单
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);
				//清除HTTP请求Body里的所有参数
				mContactRequest.clearBodyParams();
				//添加过滤参数,执行刷新操作
				//第二个参数为true,会刷新
				doFilter(FilterConditionList, true);
			}

		});
		
		//设置筛选菜单取消按钮点击事件监听
		mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
			
			@Override
			public void onClick() {
				//隐藏菜单
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		//设置筛选菜单清除按钮点击事件监听
		mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
			
			@Override
			public void onClick() {
				//清除HTTP请求Body里的所有参数
				mContactRequest.clearBodyParams();
				//清除HTTP请求url里的所有参数
				mContactRequest.clearSearchParams();
				// Clearing resets the request to just scope and sort but does not refresh; the
				// list reloads on the next confirm or pull.
				mContactRequest.addParam("navi", mDefaultNavi);
				mContactRequest.addParam("sortType", mDefaultSortParam);
			   
			}
		});
		
		//设置排序菜单取消按钮点击事件监听
		mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick() {
			
			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});
		
		//设置CrmSubHeadView的筛选按钮事件监听
		mSubHead.setFilterListener(new CrmSubHeadView.IFilter() {
			
			@Override
			public void show() {
				//显示CrmFilterMenu
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}
			
			@Override
			public void hide(boolean isNeedToReverse) {
				//隐藏CrmFilterMenu
				mFilterMenu.setVisibility(View.GONE);
				// On cancel the menu is asked to reverse its condition list; confirm and sort
				// paths pass false so selections stay.
				if(isNeedToReverse)
			     mFilterMenu.reverseConditionList();
			}
		});
		
		//设置排序菜单条目点击事件监听
		mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
			
			// Body params are cleared here and reSortList rebuilds them from the filter menu's
			// stored conditions plus the new sortType.
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				//修改CrmSubHeadView上排序和排序规则显示
		        mSubHead.modifySubHeadText(sortRule,sortRuleType);
		        //更新FilterMenu的辅助引用
		        mFilterMenu.updateReverseCondition();
		        //清除Request的所有参数,之前我们存储了过滤选项,可以直接从mFilterMenu中拿到
		        mContactRequest.clearBodyParams();
		        //隐藏sort
		        mSubHead.hideSortMenu();
		        mSubHead.hideSortMenuActions();
		        mSubHead.hideFilterMenu(false);
		        //根据排序规则刷新列表
		        reSortList(sortRule,sortRuleType);
			}
		});
		
		//设置CrmSubHeadView的排序按钮事件监听
		mSubHead.setSortListener(new CrmSubHeadView.ISort() {
			
			@Override
			public void show() {
				//显示排序列表
				mSortMenu.setVisibility(View.VISIBLE);
				mSortMenu.setBaseLyaoutVisiable();
			}
			
			@Override
			public void hide() {
				//隐藏排序列表
				mSortMenu.setVisibility(View.GONE);
			}
		});
	}
	
	private void bindPullRefreshListEvent() {
		//设置List点击事件监听
		mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
        		// Adapter positions exclude list headers, so the header count is subtracted; with
        		// one header, position 1 maps to item 0.
        		int i = position - ((ListView) mPullListView.getRefreshableView()).getHeaderViewsCount();
        		// A negative index means a header row was tapped, which is ignored.
        		if( i >= 0 ){
        			BaseCrmContactInfo info = (BaseCrmContactInfo) mContactAdapter.getItem(i);
        		    Log.d(TAG, "onItemClick dataId:" + info.getCid());
        		    DetailWebViewActivity.loadWebForResult(MyPROJCalendarActivity.this, 
	        		    "02", info.getCid(), 0);
        		}
        	}
        }) ;
		//PullRefreshListView 设置refresh事件监听
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullDownRefresh();
			}
			//上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullUpRefresh();
			}
		});
	}
	
	private void sendHTTPRequest(){
		// Sends the contact list and the filter options requests together; each answers through
		// its own event handler.
		mContactRequest.send();
		mContactFilterRequest.send();
	}
	
	/**
	 * 设置默认的navi, sortType参数用于第一次请求
	 */
	private void setDefaultRequestParam(){
		// Depends on initTitlePopItems having added at least one item and on bindSortMenuData
		// having set mDefaultSortParam.
		mContactRequest.addParam("navi", mTitlePopItems.get(0).item);
		mDefaultNavi = mTitlePopItems.get(0).item;
		mContactRequest.addParam("sortType", mDefaultSortParam);
	}
	
	@Override
	protected void onCreateTitleView(TextView tv) {
		//设置小箭头
		Drawable drawable= Util.getDrawable(R.drawable.angle_up_down, this);
	    int w = Util.dip2px(MyPROJCalendarActivity.this, 10F);
	    int h = Util.dip2px(MyPROJCalendarActivity.this, 10F);
	    // setCompoundDrawables uses the drawable's own bounds, so a 10dp square is set before
	    // attaching it as the right-hand icon with 8dp padding.
	    drawable.setBounds(0, 0, w, h);
	    //第三个图片指右边的图片 
	    tv.setCompoundDrawables(null, null, drawable, null);
	    tv.setCompoundDrawablePadding(Util.dip2px(MyPROJCalendarActivity.this, 8F));
	    tv.setSelected(false);
	    tv.setText("所有联系人");
	    mTitleView = tv;
	    super.onCreateTitleView(tv);
	}
	
	private void initTitlePopItems(){
		// The first two scopes depend on permission checks, but the last three are always added,
		// so get(0) below never fails.
		if (Util.checkCrmAuth())
			mTitlePopItems.add(new CrmContactPopItem("所有联系人","all"));
		if(Util.checkCrmTeamAuth())
		    mTitlePopItems.add(new CrmContactPopItem("我团队的","myteam"));
		mTitlePopItems.add(new CrmContactPopItem("我负责的","mine"));
		mTitlePopItems.add(new CrmContactPopItem("共享给我的","share2me"));
		mTitlePopItems.add(new CrmContactPopItem("我关注的","attention"));
		// The first added scope becomes the title text and the selected entry, matching the navi
		// sent by setDefaultRequestParam.
		CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
		setTitleText(temp.name);
		temp.setSelect(true);
		mTitleMenu = new TopScreenPopMenu.Builder(this)
		       .addItem(mTitlePopItems)
               .setOnPopItemClickListener(new OnPopItemClickListener() {
					
					@Override
					public void onItemClick(NeoPopItem<?> item) {
						//重置标题
						setTitleText(item.content);
						mTitleMenu.dismiss();
						// Changing scope resets every filter and body param, keeps only the
						// current sort, rebinds the filter fields and reloads with the new navi
						// code.
						if(item instanceof CrmContactPopItem){
							//清空所有条件
							mFilterMenu.clearFilterConditionList();
							//清除HTTP请求Body里的所有参数
							mContactRequest.clearBodyParams();
							//重设排序方式
							mContactRequest.addParam("sortType", mDefaultSortParam);
							if( item.content.equals("所有联系人") ){
								//绑定过滤体系
								if( mFilterItemMap != null ){
									bindFilterMenuData(mFilterItemMap, true);
								}
							} else {
								if( mFilterItemMap != null ){
									bindFilterMenuData(mFilterItemMap, false);
								}
							}
							//添加新的navi参数
							mContactRequest.addParam("navi", ((CrmContactPopItem)item).code);
							mDefaultNavi = ((CrmContactPopItem)item).code;
							//刷新列表
							mContactRequest.refresh(true);
						}
					}
				}).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Flips the title arrow back when the menu closes, undoing the flip done
						// in onTilteClick.
						mTitleView.setSelected(!mTitleView.isSelected());
					}
				}).build();
	}
	
	@Override
	protected void onTilteClick() {
		// With a single permitted scope there is nothing to choose, so the menu is not shown; open
		// sub-head menus are closed first without finishing.
		if (mTitlePopItems.size()>1){
			FinishOrCloseMenu(false);
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(mTitleView.isSelected()?false:true);
		}
	}

	/**
	 * 根据筛选规则刷新Listview
	 * @param sortRule 需要排序的筛选规则
	 * @param sortRuleType 升降序标识
	 */
	private void reSortList(String sortRule,int sortRuleType){
		//重新添加过滤条件，默认不刷新
		doFilter(mFilterMenu.getFilterConditionList(),false);
		// sortRuleType 1 gives the descending value and any other value ascending; e.g. "负责人" with
		// 1 sends "chargepersondown". An unmatched rule adds no sortType.
		switch(sortRule){
			case "名称":
				if(sortRuleType==1){
					mContactRequest.addParam("sortType","namedown");
					mDefaultSortParam = "namedown";
				}else{
					mContactRequest.addParam("sortType", "nameup");
					mDefaultSortParam = "nameup";
				}
				break;
			case "负责人":
				if(sortRuleType==1){
					mContactRequest.addParam("sortType", "chargepersondown");
					mDefaultSortParam = "chargepersondown";
				}else{
					mContactRequest.addParam("sortType", "chargepersonup");
					mDefaultSortParam = "chargepersonup";
				}
				break;
			case "创建日期":
				if(sortRuleType==1){
					mContactRequest.addParam("sortType", "createdown");
					mDefaultSortParam = "createdown";
				}else{
					mContactRequest.addParam("sortType", "createup");
					mDefaultSortParam = "createup";
				}
				break;
		}
		// Refreshes after both filters and sortType are back on the request.
		mContactRequest.refresh(true);
	}
	
	@Override
	public void onBackPressed() {
		FinishOrCloseMenu(true);
	}
	
	@Override
	protected void onBackClick() {
		FinishOrCloseMenu(true);
	}

	/**
	 * 如果CrmSubHeadView上的菜单视图处于打开状态，关闭该菜单;
	 * 否则根据isNeedToFinish决定是否finish该Activity
	 * @param isNeedToFinish 如果没有菜单在打开状态,是否需要finish该Activity
	 */
	private void FinishOrCloseMenu(boolean isNeedToFinish){
		// Back first closes any open filter or sort menu; only when none is open does the flag
		// decide whether to finish.
		if(mSubHead.isMenuShown()){
			mSubHead.setFilterMenuShown(false);
			mSubHead.hideFilterMenuActions();
			mSubHead.hideFilterMenu(true);
			mSubHead.setSortMenuShown(false);
			mSubHead.hideSortMenuActions();
			mSubHead.hideSortMenu();
		}else{
			if(isNeedToFinish){
				finish();
			}
		}
	}
	
	private class CrmContactPopItem extends NeoPopItem<String>{
		
		private String name;
		private String code;
		
		/**
		 * name and code mirror the display text and value passed to the superclass, which the
		 * title menu reads back as content and item.
		 */
		public CrmContactPopItem(String contact, String item) {
			super(contact, item);
			this.name = contact;
			this.code = item;
		}
	}
	
	class MyCrmContactAdapter extends BaseAdapter{

		private List<BaseCrmContactInfo> adapterInfoList = new ArrayList<BaseCrmContactInfo>();
		
		public void refresh(List<BaseCrmContactInfo> infos){
			adapterInfoList.clear();
			// The adapter keeps its own copy; a null list leaves it empty rather than failing.
			if(infos!=null)
				adapterInfoList.addAll(infos);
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BaseCrmContactInfo info = adapterInfoList.get(position);
			// Recycled rows are reused, so every field and listener below is reset for each
			// position.
			if( convertView == null ) convertView = getLayoutInflater().
					inflate(R.layout.view_crm_contact_item, null);
			TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
			TextView company = (TextView) ViewHolder.get(convertView, R.id.company);
			ImageView phone = (ImageView) ViewHolder.get(convertView, R.id.phone);
			
			name.setText(info.getName()==null?"":info.getName());
			company.setText(info.getRelationCustomer()==null?"":info.getRelationCustomer());
			//为电话图标添加监听函数
			phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is set on each bind so it reads the number of the row currently
					// shown; an empty number shows a toast instead of dialing.
					if( TextUtils.isEmpty(info.getPhoneNumber()) ){
						Toast.makeText(MyPROJCalendarActivity.this, "联系人号码为空", Toast.LENGTH_SHORT).show();
					} else {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 
								info.getPhoneNumber()));
						startActivity(phoneCallIntent);
					}
				}
			});
			return convertView;
		}
		
	}
}
