/*
 * Shows the signed-in user's finished items ("我的已办") in a pull-to-refresh list that can be
 * filtered by item type and sorted by finish time. A MyFinishWorkRequest holds the query
 * parameters, and the filter menu, the sort menu and pull gestures all edit those parameters and
 * then call refresh. Results arrive as EventBus events and replace the adapter's data. A
 * PackageRequest fills in the plan permissions and package name, and these decide which tapped
 * rows open a detail screen and which show a "permission too low" dialog. Opening a detail screen
 * for a result sets a flag, so that the refresh run on return scrolls back to the top.
 */
package com.bravivia.home.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.ArrangementAdapter;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyFinishWorkRequest;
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

/*
* 功能描述:我的已办
*/
public class MyFinishWorkActivity extends BaseToolBarActivity {


	/**
	 * Log tag, used when a row is tapped.
	 */
	private static String TAG = "MyFinishWorkActivity";

	private CrmSubHeadView mSubHead;
    private CrmFilterMenu mFilterMenu;
    private CrmSortMenu mSortMenu;
    private PullToRefreshListView mPullListView;
    private ArrangementAdapter mArrangementAdapter;
    private ImageView mEmptyFlag;

    /**
     * Filled nowhere in this class; the filter menu gets its own map from bindFilterMenuData.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
    /**
     * Holds the list from the latest result event; its size decides whether the empty image is
     * shown.
     */
    private ArrayList<ArrangementInfo> mArrangementInfoList = new ArrayList<ArrangementInfo>();
    /**
     * Set by onActivityResult and cleared by the next result event, so only the refresh run after
     * returning from a detail screen scrolls to the top.
     */
    private boolean isBackRefresh;
	/**
	 * Current sortType value ("finishup" or "finishdown"). It is re-applied whenever the body
	 * parameters are cleared, so the chosen order survives a filter change.
	 */
	private String mDefaultSortParam;
	private MyFinishWorkRequest mFinishWorkRequest;
	private PackageRequest mPackageRequest;
	/**
	 * False until the PackageRequest event arrives; until then, taps on CRM and project rows show
	 * the permission dialog.
	 */
	private boolean hasCrmPermission;
	private boolean hasProjPermission;
	/**
	 * Plan name shown in the permission dialog; null until the PackageRequest event arrives.
	 */
	private String mPackageName;
	private Toolbar mToolbar;

	@Override
	protected Toolbar onCreateToolbar() {
		// Returns the toolbar found in onCreateChild, so this gives null if the base class asks
		// for it before onCreateChild has run.
		return mToolbar;
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_base);
		mSubHead = (CrmSubHeadView)findViewById(R.id.subHead);
        mFilterMenu = (CrmFilterMenu)findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu)findViewById(R.id.sortMenu);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);
        mPullListView = (PullToRefreshListView)findViewById(R.id.listView);
        // BOTH turns on pull-down, which reloads from the start, and pull-up, which loads more;
        // see bindPullRefreshListEvent.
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
		// Hides the second item that the base class adds to the menu. This needs at least two
		// items, otherwise getItem throws.
		MenuItem item = menu.getItem(1);
		item.setVisible(false);
		return true;
	}

	@Override
	protected void onSearchClick() {
		// Hands the search screen the permission flags, the plan name and the current search
		// parameters, so it can apply the same permission checks and start from the same query.
		Intent intent = new Intent(this, MyFinishWorkSearchActivity.class);
		intent.putExtra("hasCrm", hasCrmPermission);
		intent.putExtra("hasProj", hasProjPermission);
		intent.putExtra("name", mPackageName);
		intent.putExtra("params", mFinishWorkRequest.getSearchParams());
		startActivity(intent);
	}

	@Override
	protected void afterViews() {
		// Setup order matters: the sort menu sets mDefaultSortParam, and setDefaultRequestParam
		// reads it after initHTTPRequest has created the request objects. Only after that are the
		// first requests sent.
		mArrangementAdapter = new ArrangementAdapter(this, true);
		mPullListView.getRefreshableView().setAdapter(mArrangementAdapter);
		bindSortMenuData(true);
        bindFilterMenuData();
        bindMenuEvent();
        bindPullRefreshListEvent();
        initHTTPRequest();
        setDefaultRequestParam();
        sendHTTPRequest();
	}

	 /**
	  * Appends every element of source to desc, keeping their order.
	  */
	 private void stringToArrayList(String[]source,ArrayList<String>desc)
	    {
	    	for(String str:source)
	    		desc.add(str);
	    }

	    /**
	     * Only ends the pull-to-refresh animation; the list argument is ignored.
	     */
	    protected void refreshList(List<MyCrmCustomerInfo> infoList) {
	    	mPullListView.onRefreshComplete();
	    }

	    private void onPullUpRefresh()
	    {
	        // false asks the request for the next page rather than a reload from the start.
	        mFinishWorkRequest.refresh(false);
	    }

	    private void onPullDownRefresh()
	    {
	        mFinishWorkRequest.refresh(true);
	    }

		/**
		 * Runs when the finished-work request posts itself back with new data. The adapter is
		 * refreshed with the full list, and the empty image is shown only when that list has zero
		 * entries.
		 */
		@Subscribe
		public void onEventMainThread(MyFinishWorkRequest mRequest){
			mArrangementInfoList = mRequest.getFinishWorkList();
			mArrangementAdapter.refresh(mRequest.getFinishWorkList());
			if(mArrangementInfoList.size() == 0)
				mEmptyFlag.setVisibility(View.VISIBLE);
			else
				mEmptyFlag.setVisibility(View.GONE);

			// When the request reports that it reset to the first page, the list scrolls to
			// position 1.
			if(mRequest.getResetPage())
				mPullListView.getRefreshableView().smoothScrollToPosition(1);
			mPullListView.onRefreshComplete();
			// The scroll to position 0 comes after onRefreshComplete, so it runs once the refresh
			// header has been released.
			if(isBackRefresh){
				mPullListView.getRefreshableView().smoothScrollToPosition(0);
				isBackRefresh = false;
			}
		}

		/**
		 * Stores the plan permissions and name that the row-tap handler checks later.
		 */
		@Subscribe
		public void onEventMainThread(PackageRequest mRequest){
			hasCrmPermission = mRequest.hasCrmPermission();
			hasProjPermission = mRequest.hasProjPermission();
			mPackageName = mRequest.getPackageName();
		}

		/**
		 * On any failed request, stops the refresh animation, shows the empty image even if rows
		 * are still listed, and toasts the server message.
		 */
		@Subscribe
		public void onEventMainThread(RequestFailedInfo failedInfo){
			mPullListView.onRefreshComplete();
			mEmptyFlag.setVisibility(View.VISIBLE);
			Util.showToast(failedInfo.getErrorMessage(), this);
		}

		@Override
	    protected void onResume() {
	        super.onResume();
	        // Registers in onResume and unregisters in onStop, so result events are handled only
	        // while the activity is on screen; the isRegistered checks stop a second register or
	        // unregister from throwing.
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
	    	// Runs for every returning result, whatever its request or result code. It reloads
	    	// from the first page and marks the reload so the list scrolls to the top.
	    	isBackRefresh = true;
	    	mFinishWorkRequest.refresh(true);
		}

	    private void initHTTPRequest() {
	    	mFinishWorkRequest = new MyFinishWorkRequest(this);
	    	mPackageRequest = new PackageRequest(this);
		}

	    /**
	     * Builds srcCodes from the confirmed conditions whose parent name is "事项类型", joining their
	     * codes with commas. For example, picking task and approval gives "arrange" and then
	     * "arrange,approval", and each pass overwrites the parameter. If nothing matches, srcCodes
	     * is left unset.
	     */
	    private void doFilter(ArrayList<CrmFilterConditionInfo>FilterConditionList,boolean isNeedToRequest)
		    {
	        String type = "";
	        for (CrmFilterConditionInfo info:FilterConditionList)
	        {
	            String key = info.getParentName();

	            switch(key)
	            {
	            	case "事项类型":   	if(TextUtils.isEmpty(type)){
												type += info.getCode();
											}
											else{
												type += "," + info.getCode();
											}
	                						mFinishWorkRequest.addParam("srcCodes", type);
	                						break;
	            }
	        }
	        
	        // Callers clear the body parameters first, so sortType has to be added again before
	        // the refresh.
	        if(isNeedToRequest)
	        {
	            mFinishWorkRequest.addParam("sortType", mDefaultSortParam);
	            mFinishWorkRequest.refresh(true);
	        }
	    }

	    private void bindSortMenuData(boolean isNeedCharge)
	    {
	        // Only the finish-time rule exists. The sub-head starts out labelled ascending,
	        // matching the default "finishup".
	        String []sortRules = {"完结时间"};
	        ArrayList<String>sortRuleList = new ArrayList<String>();
	        stringToArrayList(sortRules,sortRuleList);
	        mSubHead.setSortRuleName(String.valueOf(sortRuleList.get(0)) + "（升序）");
	        mSortMenu.bindData(sortRuleList);
	        mDefaultSortParam = "finishup";
	    }

	    private void bindFilterMenuData()
	    {
	        // The field name must equal the switch key in doFilter and the map key below, or
	        // picked conditions would be ignored.
	        String []filterFieldName = {"事项类型"};

	        ArrayList<CrmFilterItemInfo>typeList = new ArrayList<CrmFilterItemInfo>();
	        // Each item pairs the code sent in srcCodes with its visible label.
	        CrmFilterItemInfo arrange = new CrmFilterItemInfo("arrange","任务");
	        CrmFilterItemInfo approve = new CrmFilterItemInfo("approval","审批");
	        CrmFilterItemInfo customer = new CrmFilterItemInfo("report","工作报告");
	        CrmFilterItemInfo contact = new CrmFilterItemInfo("personal","个人事项");
	        CrmFilterItemInfo attendance = new CrmFilterItemInfo("attendance","考勤申请");
	        typeList.add(arrange);
	        typeList.add(approve);
	        typeList.add(customer);
	        typeList.add(contact);
	        typeList.add(attendance);

	        HashMap<String, ArrayList<CrmFilterItemInfo>>map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
	        map.put("事项类型", typeList);
	        ArrayList<String> fieldName = new ArrayList<String>();
	        stringToArrayList(filterFieldName,fieldName);
	        mFilterMenu.bindData(fieldName,map);
	    }

	    private void bindMenuEvent()
	    {
	        // Confirm closes the filter panel without reverting the choices (false). It then
	        // rebuilds the body parameters from the chosen conditions and reloads.
	        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {

	            @Override
	            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
	            	mSubHead.setFilterMenuShown(false);
	                mSubHead.hideFilterMenuActions();
	                mSubHead.hideFilterMenu(false);
	                mFinishWorkRequest.clearBodyParams();
	                doFilter(FilterConditionList,true);
	            }
	        });
	        // Tapping outside the filter panel closes it with true, which reverts any unconfirmed
	        // choices.
	        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {

	            @Override
	            public void onClick() {
	                mSubHead.hideFilterMenu(true);
	                mSubHead.setFilterMenuShown(false);
	                mSubHead.hideFilterMenuActions();
	            }
	        });
	        // Clear only resets the parameters, keeping the current sort, and sends no request.
	        // The list changes on the next confirm or refresh.
	        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {

	            @Override
	            public void onClick() {
	                mFinishWorkRequest.clearBodyParams();
	                mFinishWorkRequest.clearSearchParams();
	                mFinishWorkRequest.addParam("sortType", mDefaultSortParam);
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
            // Hides with true revert the filter menu to its last confirmed conditions.
            mSubHead.setFilterListener(new CrmSubHeadView.IFilter() {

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

        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {

            // Choosing a sort updates the label, keeps the filter menu's current conditions as the
            // confirmed ones, clears the body parameters, and then rebuilds the filter and sort
            // parameters in reSortList.
            @Override
            public void onclick(String sortRule,int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule,sortRuleType);
                mFilterMenu.updateReverseCondition();
                mFinishWorkRequest.clearBodyParams();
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

	    private void bindPullRefreshListEvent()
	    {
	        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

	            @Override
	            public void onItemClick(
	                    AdapterView<?> parent, View view,
	                    int position, long id) {
	                // Subtracts the list's header views so position indexes the adapter; a
	                // negative value means a header was tapped, and it is ignored.
	                position -= (((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount());
	                if(position >= 0){
	                	// The dialog is built for every tap but shown only when a permission check
	                	// fails.
	                	UpdateNotifyDialog dialog = new UpdateNotifyDialog(MyFinishWorkActivity.this, R.style.base_dialog_theme);
	                    ArrangementInfo info = mArrangementAdapter.getItem(position);
	                    Log.d(TAG, "dataId:"+info.getId()+"position:"+position);
	                    Intent intent = new Intent(MyFinishWorkActivity.this, DetailWebViewActivity.class);
	                    String url = null;
	                    // Dispatches on the row's type label. CRM types need hasCrmPermission and
	                    // project types need hasProjPermission, and each opens the web detail with
	                    // its own fixed code. Cases that return have started their screen or shown
	                    // the dialog; cases that break only set url and dataType for the shared
	                    // launch at the end.
	                    switch (info.getType()) {
						case "客户":
							if(hasCrmPermission){
								DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "01", info.getId(), 0);
								return;
							}
							else{
								dialog.setDialogTitle("套餐权限不足")
								.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看客户的数据")
								.show();
							}
								return;
						case "联系人":
							if(hasCrmPermission){
								DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "02", info.getId(), 0);
								return;
							}
							else{
								dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看联系人的数据")
									.show();
							}
							return;
						case "商机":
							if(hasCrmPermission){
								DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "03", info.getId(), 0);
								return;
							}
							else{
								dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看商机的数据")
									.show();
							}
							return;
						case "订单":
							if(hasCrmPermission){
								DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "04", info.getId(), 0);
								return;
							}
							else{
								dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看订单的数据")
									.show();
							}
							return;
						case "项目":
							if(hasProjPermission){
								DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "20", info.getId(), 0);
								return;
							}
							else{
								dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看项目的数据")
									.show();
							}
							return;
						case "任务":
							// A task with no project name, including the literal text "null", is
							// treated as a personal task and loads the matter-detail page. A
							// project task instead needs project permission.
							if(TextUtils.isEmpty(info.getProjectName()) || info.getProjectName().equals("null")){
								url = getString(R.string.base_matterdetail_url,info.getId());
								intent.putExtra("dataType", "1");
							}
							else{
								if(hasProjPermission){
									DetailWebViewActivity.loadWebForResult(MyFinishWorkActivity.this, "22", info.getId(), 0);
									return;
								}
								else{
									dialog.setDialogTitle("套餐权限不足")
										.setDialogInfo("你当前的套餐是" + mPackageName + ",无权查看项目任务的数据")
										.show();
								}
							}
							// After a denied project task, url is still null, so nothing is
							// launched below.
							break;
						case "个人事项":
							url = getString(R.string.base_matterdetail_url,info.getId());
							intent.putExtra("dataType", "1");
							break;
						case "审批":
							url = getString(R.string.matter_detail_approve_url,info.getId());
							intent.putExtra("dataType", "2");
							break;
	                    case "工作报告":
	                    	// Work reports open a native detail screen, and they too are started
	                    	// for a result so that returning reloads the list.
	                    	Intent i = new Intent(MyFinishWorkActivity.this, NewReportDetailActivity.class);
	                    	i.putExtra("id",info.getId());
	                    	i.putExtra("dataType", "9");
	                    	startActivityForResult(i, 0);
	                        	return;
	                    case "attendance":
	                    	// Attendance opens a bundled local HTML page in a separate web view.
	                    	// It is started without a result, so returning does not trigger the
	                    	// reload.
	                    	Intent it=new Intent();
	                        Bundle bundle=new Bundle();
	                        String url1 = "file:///android_asset/www/attend/apply/detail-apply.html?id="+info.getId();
	                        bundle.putString("url", url1);
	                        intent.setClass(MyFinishWorkActivity.this, CheckDetailWebview.class);
	                        intent.putExtras(bundle);
	                        startActivity(intent);
	                        return;
						}
	                        
	                    // A url is set only by the task, personal-item and approval cases. The
	                    // server root is added in front, and the screen is started for a result so
	                    // that onActivityResult reloads the list.
	                    if(url != null){
			                url = BasicHttpRequest.getRootHost() + url;
			                intent.putExtra("url", url);
			                startActivityForResult(intent, 0);
	                    }
	                }
	            }
	        });
	        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	            @Override
	            public void onPullDownToRefresh(
	                    PullToRefreshBase<ListView> refreshView) {
	                 onPullDownRefresh();
	            }

	            @Override
	            public void onPullUpToRefresh(
	                    PullToRefreshBase<ListView> refreshView) {
	                onPullUpRefresh();
	            }
	        });
	    }

	    /**
	     * The list request and the plan-permission request are sent independently, so their
	     * results can arrive in either order.
	     */
	    private void sendHTTPRequest()
	    {
	        mFinishWorkRequest.send();
	        mPackageRequest.send();
	    }

	    private void setDefaultRequestParam()
	    {
	        // Without this, the first request would be sent without a sort order.
	        mFinishWorkRequest.addParam("sortType",mDefaultSortParam);
	    }

		@Override
		protected void onCreateTitleView(TextView tv) {
			tv.setText("我的已办");
	    	super.onCreateTitleView(tv);
		}

	    //重新排序列表
	    private void reSortList(String sortRule,int sortRuleType)
	    {
	        doFilter(mFilterMenu.getFilterConditionList(),false);
	        switch(sortRule)
	        {
	        	case "完结时间":  if(sortRuleType == 1){
	                                  mFinishWorkRequest.addParam("sortType", "finishdown");
	                                  mDefaultSortParam = "finishdown";
	                              }
	                              else{
	            	                  mFinishWorkRequest.addParam("sortType", "finishup");
	                                  mDefaultSortParam = "finishup";
	                              }
	            				  break;
	        }
	        // Reloads from the first page so the new order applies to the whole list.
	        mFinishWorkRequest.refresh(true);
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	// The hardware back button and the toolbar back button behave the same way.
	    	FinishOrCloseMenu(true);
	    }
	    
	    @Override
	    protected void onBackClick() {
	    	FinishOrCloseMenu(true);
	    }
	           
	    /**
	     * When a filter or sort menu is open, closes both of them and reverts unconfirmed filter
	     * choices, leaving the activity open. Otherwise it returns RESULT_OK to the caller and
	     * finishes.
	     */
	    private void FinishOrCloseMenu(boolean isNeedToFinish){
	        if(mSubHead.isMenuShown())
	        {
	            mSubHead.setFilterMenuShown(false);
	            mSubHead.hideFilterMenuActions();
	            mSubHead.hideFilterMenu(true);
	            mSubHead.setSortMenuShown(false);
	            mSubHead.hideSortMenuActions();
	            mSubHead.hideSortMenu();
	        }
	        else{
	        	if(isNeedToFinish){
	        		setResult(RESULT_OK);
	        		finish();
	        	}
	        }
	    }
	    
	 
}
