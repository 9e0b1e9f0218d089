/*
 * Shows a pull-to-refresh list of matters loaded by a MatterSearchRequest, with a title pop menu
 * for choosing the scope and sub-head sort and filter menus for ordering and narrowing the list.
 * onCreateChild builds the request from the intent's "dataType" and reads the starting scope from
 * the "search" bundle, then sends a CheckMatterAuthRequest. When that check arrives over EventBus,
 * the title menu is built, the starting scope is applied and the first search is sent. Scope, sort
 * and filter changes each write parameters into the shared mRequest and then call refresh();
 * results come back through onSuccess and onError. The activity is registered with EventBus from
 * onResume until onStop, so events are handled only in that window.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.MatterHomeInfoAdapter;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.ApplicationMatterRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.MatterSearchRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.ApplicationSortMenu;
import com.bravivia.home.views.ApplicationSubHeadView;
import com.bravivia.home.views.ApplicatonFilterMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the request callback so that mRequest reports its search results to onSuccess and
 * onError.
 */
public class ApplicationMatterActivity extends BaseToolBarActivity implements BasicHttpRequest.OnBaseResponseCallback{
	private static String TAG = "ApplicationMatterActivity";

	private Toolbar mToolbar;
	private ApplicationSubHeadView mSubHead; 
	private ApplicationSortMenu mSortMenu; 
	private ApplicatonFilterMenu mFilterMenu; 
	private PullToRefreshListView mRootListView;
	private MatterHomeInfoAdapter mMatterAdapter;
	private String mMissState = "";//当前排序状态
	/**
	 * Read from the intent. It is passed to the search request and forwarded to the search screen.
	 */
	private String dataType;
	/**
	 * Comma-joined status codes picked in the filter menu. It is passed to the search screen as
	 * "type".
	 */
	private String myType;
	private MatterSearchRequest mRequest;
	private ImageView mEmptyFlag;
	/**
	 * Scope code. It starts from the "search" bundle, is replaced when a title item is picked, and
	 * is written back into that bundle when the search screen opens.
	 */
	private String mDefaultSearchState;
	private ArrayList<CrmFilterConditionInfo> mFilterConditionList = null;
	/**
	 * Value of the "arrangementStatus" request parameter, built by doFilter and cleared to "" when
	 * the scope changes.
	 */
	private String mDefult;
	private View mDivider;
	/**
	 * Intent extra "type", defaulting to 1. Only page type 1 gets the up/down arrow on the title.
	 */
	private int mPageType;
	private TopScreenPopMenu mTitleMenu;
	/**
	 * Filled only in the CheckMatterAuthRequest handler, so its size tells onTilteClick whether
	 * the title menu exists yet.
	 */
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
	private TextView mTitleView;
	
	@Subscribe
	public void onEventMainThread(ApplicationMatterRequest request){
		// Replaces the adapter contents with the list carried by the posted request and stops the
		// refresh indicator.
		mMatterAdapter.refresh(request.getMatterInfoList());
		mRootListView.onRefreshComplete();
	}
	
	@Subscribe
	public void onEventMainThread(MatterSearchRequest request){
		// Scrolls back to the top only when the search ran as a refresh; an add-more load keeps
		// the user's position.
		if(mRequest.isRefresh()){
			mRootListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	
	@Subscribe
	public void onEventMainThread(RequestFailedInfo info){
		// Error code 6544 sets the list's complete flag instead of showing a toast. Every failure
		// still ends the refresh animation, so the list is never left spinning.
		if(info.getErrorCode() == 6544){
			mRootListView.setIsComplete(true);
		}else{
			Util.showToast(info.getErrorMessage(), this);
		}
		mRootListView.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2457 from a child screen reloads the list; the request code is not
		// checked. Detail pages are started with request code 0 from the item click handler.
		if(resultCode == 2457){
			mRequest.refresh();
		}
	}
	
	@Override
	protected void onStop() {
		// The registration check keeps unregister from running twice, for example when onStop
		// follows a stop that already unregistered.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering on each resume, paired with unregistering in onStop, resumes event delivery
		// whenever the screen comes back.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onSuccess() {//请求成功，刷新列表
		mMatterAdapter.refresh(mRequest.matters);
		// An empty result shows the empty-state image and any other result hides it, so a stale
		// image never stays over a filled list.
		if(mRequest.matters.size() == 0)
			mEmptyFlag.setVisibility(View.VISIBLE);
		else
			mEmptyFlag.setVisibility(View.GONE);
		mRootListView.onRefreshComplete();
	}

	@Override
	public void onError(String msg,int code) {//请求失败
		if(6544 == code)	{
			mRootListView.setIsComplete(true);
		}else{
			Util.showToast(msg, this);
		}
		mRootListView.onRefreshComplete();
	}
	
	@Subscribe
	public void onEventMainThread(CheckMatterAuthRequest request){
		boolean needAll = false;
		// The company-wide scope is offered only when the check grants all-data access or admin
		// rights.
		if(request.isAllData() || request.isAdmin())
			needAll = true;
		// The first five scopes are always added. Each item's code is the string form of a
		// MatterSearchState, which vauleTo later maps back to the enum.
		mTitlePopItems.add(new MatterPopItem("我创建的", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString())); 
		mTitlePopItems.add(new MatterPopItem("我负责的", MatterSearchRequest.MatterSearchState.MINE.toString())); 
		mTitlePopItems.add(new MatterPopItem("仅参与的", MatterSearchRequest.MatterSearchState.MINE_PARTAKE.toString()));
		mTitlePopItems.add(new MatterPopItem("抄送我的", MatterSearchRequest.MatterSearchState.MINE_COPY.toString()));
		mTitlePopItems.add(new MatterPopItem("我关注的", MatterSearchRequest.MatterSearchState.MINE_OBSERVE.toString()));
		if(needAll)
			mTitlePopItems.add(new MatterPopItem("全公司的", MatterSearchRequest.MatterSearchState.ALL.toString()));
		
		
		// The item of the scope the screen was opened with (the "search" bundle's state) becomes the
		// initial title, the selected item and the initial search state; "我创建的" when none matches.
		MatterPopItem temp = (MatterPopItem) mTitlePopItems.get(0);
		for (NeoPopItem<String> p : mTitlePopItems) if (((MatterPopItem) p).code.equals(mDefaultSearchState)) temp = (MatterPopItem) p;
		setTitleText(temp.name);
		temp.setSelect(true);
		// The scope is set before the first send at the end of this method, so the first page
		// already matches the title.
		mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(temp.code));
		mTitleMenu = new TopScreenPopMenu.Builder(this)
						.addItem(mTitlePopItems)
						.setOnPopItemClickListener(new OnPopItemClickListener() {
							@Override
							public void onItemClick(NeoPopItem<?> item) {
								// Picking a scope resets the screen: the sort goes back to create
								// date descending, both sub-head menus close, the filter
								// conditions and status parameter are cleared, and then the list
								// is reloaded for the new scope.
								setTitleText(item.content);
								mTitleMenu.dismiss();
								// The sort menu position is reset to 0 only when the sub-head's
								// static MYTITLE is not already the create-date-descending label.
								if(!(ApplicationSubHeadView.MYTITLE.equals("创建日期（↓）"))){
									mSortMenu.setPoisition(0);
								}
									mRootListView.setIsComplete(false);
									mSubHead.setSortRuleName("创建日期（↓）");
									mFilterConditionList = new ArrayList<CrmFilterConditionInfo>();
									mSubHead.setFilterMenuShown(false);
									mSubHead.hideFilterMenuActions();
									mSubHead.hideFilterMenu(false);
									mSubHead.hideSortMenu();
									mSubHead.hideSortMenuActions();
									mSubHead.setSortMenuShown(false);
									mMissState = "";
								
								mFilterMenu.clearDisappearingChildren();
								mFilterMenu.clearAnimation();
								mFilterMenu.clearFocus();
								mFilterMenu.clearFilterConditionList();
								
									mDefult = "";
									mRequest.addParam("arrangementStatus", mDefult);
									// "createdown" matches the label set a few lines above, so the
									// request and the header agree. mMissState itself is left as
									// "".
									mRequest.setMissStatus("createdown");
									mFilterMenu.updateReverseCondition();
								
								// Only a MatterPopItem carries a scope code, so the new scope is
								// applied and refreshed only for that type.
								if(item instanceof MatterPopItem){	
									mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code));
									mDefaultSearchState = MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code).toString();
									mRequest.refresh();
								}
							}
						})
						.setOnDismissPopListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Toggles the title's selected state back on dismiss. onTilteClick
								// toggles it on open, so the arrow drawable reflects whether the
								// menu is open.
								mTitleView.setSelected(!mTitleView.isSelected());
							}
						}).build();
		
		// The first search is sent here, after the scope is set, rather than in onCreateChild.
		mRequest.send();
	}
	
	
	private void initTitlePopItems(){
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Expects the menu filled by super to have at least two items. Index 0 is treated as
		// search and index 1 as add.
		MenuItem addItem = menu.getItem(1);
		MenuItem seaItem = menu.getItem(0);
		addItem.setVisible(true);
		seaItem.setVisible(true);
		return true;
	}
	
	@Override
	protected Toolbar onCreateToolbar() {//toolbar视图
		// mToolbar is assigned in onCreateChild, so this returns null if the base class asks for
		// the toolbar before then.
		return mToolbar;
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {//子类创建时调用
		dataType = getIntent().getStringExtra("dataType");
		mRequest = new MatterSearchRequest(this, dataType);
		mRequest.setOnBaseReponseCallback(this);
		// The intent must carry a "search" bundle. getString is called on it directly, so a
		// missing bundle throws here.
		mDefaultSearchState = getIntent().getBundleExtra("search").getString("state");
		setContentView(R.layout.activity_application_matter);
		mEmptyFlag = (ImageView)findViewById(R.id.none);
		mSubHead = (ApplicationSubHeadView)findViewById(R.id.sub_checkHeadHead);
		mFilterMenu = (ApplicatonFilterMenu)findViewById(R.id.check_work_filterMenu);
		mSortMenu = (ApplicationSortMenu)findViewById(R.id.check_sortMenu);
		mRootListView = (PullToRefreshListView) findViewById(R.id.listView);
		mToolbar = (Toolbar)findViewById(R.id.aoolication_toolbar);
		// BOTH enables pull-down and pull-up. AppMatterRefreshListener maps these gestures to
		// refresh and addMore.
		mRootListView.setMode( PullToRefreshBase.Mode.BOTH );
		mRootListView.setOnRefreshListener(new AppMatterRefreshListener());
		mMatterAdapter = new MatterHomeInfoAdapter(this);
		mRootListView.getRefreshableView().setAdapter(mMatterAdapter);
		mRootListView.getRefreshableView().setDivider(null);
		mPageType = getIntent().getIntExtra("type", 1);
		mRootListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MatterHomeInfo info = (MatterHomeInfo) parent.getItemAtPosition(position);
				Log.d(TAG, "dataId:"+info.getDataId()+"position:"+position);
				Intent intent = new Intent(ApplicationMatterActivity.this, DetailWebViewActivity.class);
				String url = null;
				// Data type "1" opens the matter detail page and "2" opens the approval page. Type
				// "9", or any other type, leaves url null, so nothing opens.
				if(info.getDataType().equals("1"))
					url = getString(R.string.base_matterdetail_url, info.getDataId());
				else if(info.getDataType().equals("2"))
					url = getString(R.string.matter_detail_approve_url, info.getDataId());
				else if(info.getDataType().equals("9"))
					url = null;
				
				if(url != null){
					// The string resources hold relative paths, which are prefixed with the root
					// host here.
					url = BasicHttpRequest.getRootHost()+url;
					intent.putExtra("url", url);
					intent.putExtra("matterHome", info);
					startActivityForResult(intent, 0);
				}	
			}
		});
		ListView listView = mRootListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		mDivider=findViewById(R.id.divider);
		// The search is not sent here. It waits for this check's result in the
		// CheckMatterAuthRequest handler, which builds the scope menu first.
		CheckMatterAuthRequest mAuthRequest = new CheckMatterAuthRequest();
		mAuthRequest.send();
	}

	@Override
	protected void afterViews() {//视图创建完后调用
		initTitlePopItems();
		bindMenuEvent();
		bindSortMenuData(); //绑定数据
		bindFilterMenuData();
	}

	@Override
	protected void onCreateTitleView(TextView tv) {
		// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
		// 10dp first. The result is a 10dp arrow with 8dp padding, shown only for page type 1.
		if(mPageType == 1){
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
			drawable.setBounds(0, 0, Util.dip2px(this, 10), Util.dip2px(this, 10));
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
			tv.setSelected(false);
		}
		mTitleView = tv;
		super.onCreateTitleView(tv);
	}
	
	@Override
	protected void onTilteClick() {
		// Items exist only after the auth event has built mTitleMenu, so this check also keeps
		// pop() from running on a null menu. With a single scope there is nothing to switch to.
		if(mTitlePopItems.size() > 1){
			FinishOrCloseMenu(false);
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(!mTitleView.isSelected());
		}
	}
	
	private void FinishOrCloseMenu(boolean isNeedToFinish){
		if(isNeedToFinish){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onSearchClick() {
		super.onSearchClick();
		Intent intent = new Intent(this, ApplicationMatterSearchActivity.class);
		Bundle search = getIntent().getBundleExtra("search");
		
		// The current scope is copied into the bundle so the search screen opens on the same
		// scope. dataType and the chosen status codes travel with it.
		if(search != null){
			search.putString("state", mDefaultSearchState);
			intent.putExtra("search", search);
		}
		intent.putExtra("dataType", dataType);
		intent.putExtra("type", myType);
		startActivity(intent);
	}
	
	@Override
	protected void onAddClick() {//子类继承实现事件
		super.onAddClick();
		DetailWebViewActivity.loadWebCreateForResult(this, getString(R.string.matter_arrange_url),"1",0);
	}
	
	class AppMatterRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {//下拉刷新、上拉加载更多
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads from the start. onEventMainThread(MatterSearchRequest) then
			// scrolls to the top.
			mRequest.refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up loads the next page. When error code 6544 has set the complete flag, loading
			// stops there.
			mRequest.addMore();
		}
	}
	
	/**
	 * 进入界面时，初始化排序菜单
	 */
	private void bindSortMenuData(){
		// These labels must match the cases in reSortList, because the sort menu reports the
		// chosen label back to it.
		String[] sortRules = { "创建日期", "任务名称", "办理日期"  };
		ArrayList<String> sortRuleList = new ArrayList<String>();
		stringToArrayList(sortRules, sortRuleList);
		mSubHead.setSortRuleName("创建日期（↓）");
		mSortMenu.bindData(sortRuleList);
	}
	
	/**
	 * 将数组转换成链表
	 * @param values
	 * @param list
	 */
	private void stringToArrayList(String []values,ArrayList<String> list){
		for(String value:values){
			list.add(value);
		}
	}
	
	/**
	 * 事件绑定
	 */
	private void bindMenuEvent(){
		
		//筛选菜单确认
		mFilterMenu.setOnConfirmClickedListener(new ApplicatonFilterMenu.IOnConfirmClick() {
			@Override
			public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
				mSubHead.setFilterMenuShown(false); //状态改为没显示
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);
				// The confirmed conditions are applied at once, and each confirm triggers a new
				// request.
				doFilter(FilterConditionList,true);
			}
		});
		
		mFilterMenu.setOnBaseLayoutClickListner(new ApplicatonFilterMenu.IOnFilterMenuBaseLayoutClick() {
			@Override
			public void onClick() {
				// Passing true makes the hide listener call reverseConditionList, which drops
				// unconfirmed picks. The confirm path passes false and keeps them.
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		
		mFilterMenu.setOnClearClickedListener(new ApplicatonFilterMenu.IOnClearClick() {
			@Override
			public void onClick() {
			}
		});
		
		//排序菜单背景点击
		mSortMenu.setOnBaseLayoutClickedListener(new ApplicationSortMenu.IOnSortMenuBaseLayoutClick() {
			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});
		
		//设置筛选菜单显示与隐藏
		mSubHead.setFilterListener(new ApplicationSubHeadView.IFilter() {
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}
			
			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);
				if(isNeedToReverse)
					mFilterMenu.reverseConditionList();
			}
		});
		
		mSortMenu.setOnSortMenuItemClickedListener(new ApplicationSortMenu.onSortMenuItemClick() {
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				// Passing false to hideFilterMenu keeps the filter picks as they are while the
				// sort menu closes.
				mFilterMenu.updateReverseCondition();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);
				mSubHead.setSortMenuShown(false);
				reSortList(sortRule, sortRuleType);
			}
		});
		
		mSubHead.setSortListener(new ApplicationSubHeadView.ISort() {
			@Override
			public void show() {
				mSortMenu.setVisibility(View.VISIBLE);
				mSortMenu.setFocusable(true);
				mSortMenu.setBaseLyaoutVisiable();
			}
			
			@Override
			public void hide() {
				mSortMenu.setVisibility(View.GONE);
				mSortMenu.setFocusable(false);
			}
		});
		
	}
	
	/**
	 * Selected status codes are joined with commas for the request, e.g. codes 01 and 03 give
	 * "01,03", and myType, handed to the search screen, holds the same list. An empty
	 * selection sends an empty status. isNeedToRequest is not read; both branches refresh.
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest){
			mDefult = "";
			myType = "";
			if(FilterConditionList.size() != 0){
				for (CrmFilterConditionInfo info : FilterConditionList) {
					// Only conditions under the status heading add to the joined string;
					// conditions under any other heading are skipped.
					switch (info.getParentName()) {
					case "任务状态":
					if(TextUtils.isEmpty(mDefult)){
						mDefult = mDefult+info.getCode();
						myType = myType+info.getCode();
					}else{
						mDefult = mDefult+","+info.getCode();
						myType = myType+","+info.getCode();
					}
					break;
					}
				}
				mRequest.addParam("arrangementStatus", mDefult);
				mRequest.refresh();
			}else{
					Log.d("dasdasda", "测试通过");
					mRequest.addParam("arrangementStatus", "");
					mRequest.refresh();
			}
	}
	
	/**
	 * 重新进行排序，设置排序规则标示
	 * @param sortRule
	 */
	private void reSortList(String sortRule,int sortRuleType){
		// A sortRuleType of 1 means ascending and anything else descending. For example, "办理日期"
		// with type 1 gives "updateup" and the label "办理日期（↑）". "负责人" and unknown labels leave the
		// request's sort unchanged but still refresh.
		mMissState = "";
		Log.d(TAG, "dataId:测试通过");
		switch (sortRule) {
			case "任务名称":
				if(sortRuleType != 1){
					mMissState = "namedown";
					mSubHead.setSortRuleName("任务名称（↓）");
				}
				else{
					mMissState = "nameup";
					mSubHead.setSortRuleName("任务名称（↑）");
				}
				mRequest.setMissStatus(mMissState);
				break;
			case "负责人":
				
				break;
			case "创建日期":
				if(sortRuleType != 1){
					mMissState = "createdown";
					mSubHead.setSortRuleName("创建日期（↓）");
				}
				else{
					mMissState = "createup";
					mSubHead.setSortRuleName("创建日期（↑）");
				}
				mRequest.setMissStatus(mMissState);
				break;
			case "办理日期":
				if(sortRuleType != 1){
					mMissState = "updatedown";
					mSubHead.setSortRuleName("办理日期（↓）");
				}
				else{
					mMissState = "updateup";
					mSubHead.setSortRuleName("办理日期（↑）");
				}
				mRequest.setMissStatus(mMissState);
				break;
		}
		mRequest.refresh();
	}
	
	/**
	 * 进入界面时，初始化筛选内容
	 */
	private void bindFilterMenuData(){
		// The codes 01, 02 and 03 defined below are what doFilter joins into the
		// "arrangementStatus" parameter.
		String[] filterFieldName = {"任务状态" };
		
		ArrayList<String> fieldName = new ArrayList<String>();//字段名称列表
		stringToArrayList(filterFieldName, fieldName);
		
		HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>(); //任务状态选项
		ArrayList<CrmFilterItemInfo> updateState = new ArrayList<CrmFilterItemInfo>();
		
		
		for(String fieldKey : fieldName){
			switch(fieldKey){
				case "任务状态":
					projState.add(new CrmFilterItemInfo("01","进行中"));
					projState.add(new CrmFilterItemInfo("02","已办结"));
					projState.add(new CrmFilterItemInfo("03","已暂停"));
					break;
			}
		}
		map.put("任务状态", projState);
		// initFilterItemMap builds a fresh list with the same three items under the same key, so
		// the map handed to bindData holds that list.
		initFilterItemMap(fieldName, map);
		mFilterMenu.bindData(fieldName, map);
	}
	
	private void initFilterItemMap(ArrayList<String> fieldName,HashMap<String, ArrayList<CrmFilterItemInfo>> map){
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>(); //任务状态选项
		ArrayList<CrmFilterItemInfo> updateState = new ArrayList<CrmFilterItemInfo>();
		
		
		for(String fieldKey : fieldName){
			switch(fieldKey){
				case "任务状态":
				projState.add(new CrmFilterItemInfo("01","进行中"));
				projState.add(new CrmFilterItemInfo("02","已办结"));
				projState.add(new CrmFilterItemInfo("03","已暂停"));
					break;
			}
		}
		map.put("任务状态", projState);
	}
	/**
	 * Keeps the display name and the scope code as separate fields, so a clicked item can be
	 * mapped back to a MatterSearchState. The name also becomes the initial title.
	 */
	private class MatterPopItem extends NeoPopItem<String>{
		private String name;
		private String code;
		public MatterPopItem(String content,String item) {
			super(content, item);
			this.name = content;
			this.code = item;
		}
		
	}
}
