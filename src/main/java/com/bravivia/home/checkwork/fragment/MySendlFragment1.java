/*
 * Shows approval applications for the "copy2me" navigation in a pull-to-refresh list, loaded page
 * by page from AllApplyRequest, and opens a web detail page when a row is tapped. The filter menu
 * builds comma-joined type and status codes into projState and missState, and the sort menu sets
 * mDefaultSortParam. httpclient reads those three fields and reloads page 1 into a new adapter,
 * while a pull-up sends the next page number and appends the rows. Becoming visible, onStart, a
 * pull-down, a filter change and a sort change each trigger a fresh page-1 load. Hiding the page
 * clears the filter and sort state.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.checkwork.ApplyRecordActivity;
import com.bravivia.home.checkwork.ApplyRecordActivity1;
import com.bravivia.home.checkwork.SearchApplyActivity;
import com.bravivia.home.checkwork.adapter.AllApplyAdapter;
import com.bravivia.home.checkwork.entiy.ApplyInfo;
import com.bravivia.home.checkwork.newcheck.AllApplyRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.ApplyFilterMenu;
import com.bravivia.home.views.ApplySortMenu;
import com.bravivia.home.views.ApplySubHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab page that lists the user's applications, with filter and sort menus under a sub-header view.
 */
public final class MySendlFragment1 extends Fragment implements
		BasicHttpRequest.OnBaseResponseCallback, ApplyRecordActivity.CallBackValue {
	private ApplyFilterMenu mFilterMenu;
	private View myFragmentView;
	private ApplySortMenu mSortMenu;
	private ApplySubHeadView mSubHead;
	private int listViewdiverHeight;
	private TextView searchEditText;
	private JSONArray myJson; 
	private AllApplyAdapter mAdapter;
    private PullToRefreshListView mPoull;
    /**
     * Comma-joined codes for conditions whose parent is "审批类型" (approval type); sent as typeStr
     * and empty when there is no type filter.
     */
    private String projState="";
    /**
     * Comma-joined codes for "审批状态" (approval status) conditions; sent as statusStr.
     */
    private String missState="";
    private String navi="copy2me";
	/**
	 * One-based page last requested: reset to 1 by full reloads, raised by each pull-up and
	 * lowered again when that pull-up fails.
	 */
	private int pagerNum=1;
	private ImageView none;
	 /**
	  * Request now in flight; the pull-up error handler compares against it to tell whether a
	  * newer request has replaced it.
	  */
	 private AllApplyRequest baseCheckWorkRequest;
	 /**
	  * Rows parsed from the latest response only, replaced on each success, so after a pull-up it
	  * holds just the new page.
	  */
	 private List<ApplyInfo> recordInfos;
	 /**
	  * Set in onCreate so setUserVisibleHint, which can be called before the views exist, skips
	  * its work until then.
	  */
	 protected boolean isCreated = false;
	 private ListView checkList;
	 /**
	  * Server sort key chosen in reSortList; null means the request is sent without changeSort.
	  */
	 private String mDefaultSortParam; 
	 /**
	  * Controls pull-up loading; the shown code only ever sets it to true.
	  */
	 private boolean  listup=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.fragment_allaply_record,
				container, false);
		mSubHead = (ApplySubHeadView) myFragmentView
				.findViewById(R.id.sub_checkHeadHead);
		mFilterMenu = (ApplyFilterMenu) myFragmentView
				.findViewById(R.id.check_work_filterMenu);
		mSortMenu = (ApplySortMenu) myFragmentView
				.findViewById(R.id.check_sortMenu);
		mPoull= (PullToRefreshListView) myFragmentView
				.findViewById(R.id.apply_listView);
	    searchEditText=(TextView) myFragmentView
				.findViewById(R.id.apply_searchEditText);
	    none=(ImageView)myFragmentView.findViewById(R.id.check_work_none);
	    // BOTH turns on pull-down (reload page 1) and pull-up (append next page), handled by
	    // PullToRefreshTwo.
	    mPoull.setMode(PullToRefreshBase.Mode.BOTH);
	    mPoull.setOnRefreshListener(new PullToRefreshTwo());
	    checkList=mPoull.getRefreshableView();
	    registerForContextMenu(checkList);
	    listViewdiverHeight = checkList.getDividerHeight();
	    //调用活动Activity接口
	    ((ApplyRecordActivity1)getActivity()).setCallBack(new ApplyRecordActivity1.CallBackValue() {
			
			@Override
			public void getMessageValue(int value) {
				Intent intent= new Intent();
				intent.setClass(getContext(), SearchApplyActivity.class);
				Bundle bundle= new Bundle();
				bundle.putString("typeStr",projState);
				bundle.putString("statusStr",missState);
				bundle.putString("navi","copy2me");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	    bindMenuEvent();
		bindSortMenuData();
		bindFilterMenuData();
		//item设置监听事件
	   checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter returns ApplyInfo rows, so the tapped item's id builds the detail URL,
			// e.g. id 42 gives "...detail-apply.html?id=42".
			ApplyInfo userInfo = (ApplyInfo)parent.getItemAtPosition(position);
			Intent intent=new Intent();
			String intentId = String.valueOf(userInfo.getId());
			//webView传值
			Bundle bundle = new Bundle();
			String str = "file:///android_asset/www/attend/apply/detail-apply.html?id=";
			str += userInfo.getId();
			bundle.putString("url", str);
			bundle.putString("id",intentId);
			intent.setClass(getContext(), CheckDetailWebview.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	});
		return myFragmentView;
	}
	
	
	/**
	 * Full reload: builds a new request whose callbacks replace the whole list, then sends page 1
	 * with the current sort, filters and navi.
	 */
	private void httpclient(){
		baseCheckWorkRequest= new AllApplyRequest(getContext()){
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				// Stops the refresh spinner before the dialog so the list does not stay busy after
				// a failure; the dialog's button only dismisses it.
				mPoull.onRefreshComplete();
				new AlertDialog.Builder(MySendlFragment1.this.getContext())
		        .setTitle("提示")
		        .setMessage(message)
		        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
		        	@Override
					public void onClick(DialogInterface dialog, int which) {	
					}
		        }).show();		
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// Hidden first and shown again below only when the response holds no rows.
				none.setVisibility(View.GONE);
				Log.d("123456789",  "第一次获取申请数据"+data);
				try {
					myJson = new JSONArray(data);
				} catch (JSONException e) {
					// An unparsable body leaves the current list as it is and only ends the
					// refresh.
					e.printStackTrace();
					mPoull.onRefreshComplete();
					return;
				}
				//调用解析出数据方法
			    getCheckWorkDetailContents(myJson); 
			    // A new adapter per full reload drops any pages appended earlier.
			    mAdapter=new AllApplyAdapter(MySendlFragment1.this.getContext(), recordInfos);
		    	//无数据时显示空白提示
			    if(recordInfos.size()==0){
			    	none.setVisibility(View.VISIBLE);
			    }
				mAdapter.setData(recordInfos);
		    	checkList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		};
		// Resetting the page makes the next pull-up ask for page 2.
		pagerNum=1;
		baseCheckWorkRequest.changePageNumber(1);
		if(mDefaultSortParam != null) {
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}
		// Added even when mDefaultSortParam is null, unlike changeSort above.
		baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
		baseCheckWorkRequest.addParam("typeStr", projState);
		baseCheckWorkRequest.addParam("statusStr", missState);
		baseCheckWorkRequest.sendNavi(navi);
	    baseCheckWorkRequest.send();
	}
	
	private void clearParam(){
		projState="";
		missState="";
	}
	
	/**
	 * Pull-down reloads page 1; pull-up requests pagerNum + 1 and appends the rows to the current
	 * adapter.
	 */
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
		// 下拉刷新数据
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	listup=true;
        	pagerNum=1;
        	httpclient();
		}
        // 上啦加载数据
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	if(listup){
        		// Uses mAdapter from the last full reload, so a page-1 load must have succeeded
        		// before appending.
        		baseCheckWorkRequest= new AllApplyRequest(getContext()){
        			@Override
        			public void onError(String message, int code) {
        				super.onError(message, code);
        				// Rolls back only if no newer request has taken its place, e.g. pagerNum
        				// goes 2 to 3, this fails, it returns to 2 and the next pull-up asks for 3
        				// again.
        				if(baseCheckWorkRequest==this){
        					pagerNum-=1;
        				}
        				mPoull.onRefreshComplete();
        			}
        			@Override
        			public void onSuccess(String data) {
        				super.onSuccess(data);
        				Log.d("123456789",  "获取数据"+data);
        				try {
        					myJson = new JSONArray(data);
        				} catch (JSONException e) {
        					e.printStackTrace();
        					mPoull.onRefreshComplete();
        					return;
        				}
        			    getCheckWorkDetailContents(myJson); 
        			    // An empty page shows a "没有更多数据" (no more data) toast; addMore still runs
        			    // with the empty list.
        			    if(recordInfos.size()==0){
            			    Toast.makeText(MySendlFragment1.this.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            			 }
        				mAdapter.addMore(recordInfos);
        				mAdapter.notifyDataSetChanged();
        			}
        		};
        		pagerNum+=1;
        		Log.d("56465", "页数"+pagerNum);
        		baseCheckWorkRequest.changePageNumber(pagerNum);
        		if(mDefaultSortParam != null) {
        			baseCheckWorkRequest.changeSort(mDefaultSortParam);
        		}
        		baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
        		baseCheckWorkRequest.addParam("typeStr", projState);
        		baseCheckWorkRequest.addParam("statusStr", missState);
        		baseCheckWorkRequest.sendNavi(navi);
        		baseCheckWorkRequest.send();
        	}else{
        	// Without a request to send, the spinner is ended after 500 ms instead of right away.
        	myHandler.postDelayed(new Runnable() {
                @Override
                public void run(){
                	 mPoull.onRefreshComplete();
			}
        	}, 500);
        	}
		}
	}
	Handler myHandler = new Handler() {};
	/**
	 * Turns each array element into an ApplyInfo via opt getters, so a missing key yields 0, "" or
	 * NaN for the doubles rather than an exception; it also ends the refresh.
	 */
	private List<ApplyInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		recordInfos = new ArrayList<ApplyInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			ApplyInfo info = new ApplyInfo();
			JSONObject json=myJSON.optJSONObject(i);
			
			info.setBeginDate(json.optLong("beginDate"));
			info.setCreateTime(json.optLong("createTime"));
			info.setEndDate(json.optLong("endDate"));
			info.setId(json.optString("id"));
			info.setName(json.optString("name"));
			info.setUserName(json.optString("userName"));
			info.setStatusName(json.optString("statusName"));
			info.setValidWorkDay(json.optDouble("validWorkDay"));
			info.setValidWorkTime(json.optDouble("validWorkTime"));
			info.setType(json.optInt("type"));
			recordInfos.add(info);
		}
		mPoull.onRefreshComplete();
		return recordInfos;
	}
	
	
	/**
	 * Saves only what the superclass saves; page, filter and sort fields are not put in the
	 * bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
    
	/**
	 * Labels for the sort menu; reSortList switches on these exact strings, so adding a label
	 * needs a matching case there.
	 */
	private void bindSortMenuData() {
		String[] sortRules = new String[] { "创建日期倒序", "创建日期正序", "开始时间倒序",
				"开始时间正序", "结束时间正序", "结束时间倒序","办结（终止）时间正序","办结（终止）时间倒序" };
		ArrayList<String> sortRuleList = new ArrayList<String>();
		stringToArrayList(sortRules, sortRuleList);
		mSubHead.setSortRuleName("排序");
		mSortMenu.bindData(sortRuleList);
	}

	private void stringToArrayList(String[] sortRules,
			ArrayList<String> sortRuleList) {
		for (String s:sortRules) {
			sortRuleList.add(s);
		}
	}
	
	/**
	 * Wires the filter menu, sort menu and sub-header to each other and to the request methods.
	 */
	private void bindMenuEvent() {
		mFilterMenu.setOnConfirmClickedListener(new ApplyFilterMenu.IOnConfirmClick() {

			@Override
			public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);
				// Passes true, so the new filter codes are sent at once.
				doFilter(FilterConditionList,true);
				
			}
		});
		
		mFilterMenu.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {
			@Override
			public void onClick() {
				// Dismissing by tapping outside passes true, which makes the filter menu revert
				// its unconfirmed condition changes.
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		
		mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
			
			@Override
			public void onClick() {
				clearParam();
				// clearParam has just emptied both fields, so this check passes and the list
				// reloads unfiltered.
				if(TextUtils.isEmpty(projState)&&TextUtils.isEmpty(missState)){
					httpclient();
				}
			}
		});
		
		
		
		mSortMenu.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {

			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});

		mSubHead.setFilterListener(new ApplySubHeadView.IFilter() {

			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}

			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);

                // Only the dismiss paths pass true; confirm passes false so the chosen conditions
                // stay.
                if(isNeedToReverse){
                	mFilterMenu.reverseConditionList();
                }
			}
		});

		mSortMenu.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
			
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				// Updates the header label with the chosen rule and its type before the list is
				// reloaded.
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				
				/*
				 * 修改filterMenu的对应条件
				 */
				mFilterMenu.updateReverseCondition();
				
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);
				
				
				reSortList(sortRule, sortRuleType);
			}
		});
		
		
		mSubHead.setSortListener(new ApplySubHeadView.ISort(){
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
	 * Recomputes the filter codes without sending, maps the sort label to a server key in
	 * mDefaultSortParam, then reloads page 1 through httpclient.
	 */
	private void reSortList(String sortRule, int sortRuleType) {
		
		// 先按当前筛选条件重新拼装参数，再加入排序参数后重新发送请求
		doFilter(mFilterMenu.getFilterConditionList(), false);
		
		switch (sortRule) {
		case "创建日期倒序":
			// A sortRuleType of 1 leaves mDefaultSortParam unchanged, so the reload keeps the
			// previous sort.
			if(sortRuleType == 1) {
				break;
			}else{
			     baseCheckWorkRequest.addParam("sortType", "createtimedown");
			     mDefaultSortParam = "createtimedown";
			}
			break;
		case "创建日期正序":
			if(sortRuleType == 1) {
				break;
			}else{
				baseCheckWorkRequest.addParam("sortType", "createtimeup");
				mDefaultSortParam = "createtimeup";
			}
			break;
		case "开始时间倒序":
			if(sortRuleType == 1) {
				break;
			}else{
				baseCheckWorkRequest.addParam("sortType", "starttimedown");
				mDefaultSortParam = "starttimedown";
			}
			break;
		case "开始时间正序":
			if(sortRuleType == 1) {
				break;
			}else{
				baseCheckWorkRequest.addParam("sortType", "starttimeup");
				mDefaultSortParam = "starttimeup";
			}
			break;
		case "结束时间正序":
			if(sortRuleType == 1) {
				break;
			}else{
				baseCheckWorkRequest.addParam("sortType", "endtimeup");
				mDefaultSortParam = "endtimeup";
			}
			break;
		case "结束时间倒序":
			if(sortRuleType == 1) {
				break;
			}else{
				baseCheckWorkRequest.addParam("sortType", "endtimedown");
				mDefaultSortParam = "endtimedown";
			}
			break;
		case "办结（终止）时间正序":
			if(sortRuleType == 1) {
				break;
			}else{
			     baseCheckWorkRequest.addParam("sortType", "finishtimeup");
			     mDefaultSortParam = "finishtimeup";
			}
			break;
		case "办结（终止）时间倒序":
			if(sortRuleType == 1) {
				break;
			}else{
				 baseCheckWorkRequest.addParam("sortType", "finishtimedown");
				 mDefaultSortParam = "finishtimedown";
			}
			break;
		default:
			break;
		}
		httpclient();
		
	}
	
	
	
	/**
	 * Rebuilds projState and missState from scratch by joining condition codes per parent name,
	 * e.g. status codes 00 and 01 give missState "00,01"; other parent names are ignored.
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest) {
		
		projState="";
		missState="";
			for (CrmFilterConditionInfo crmFilterInfo:FilterConditionList) {
				switch (crmFilterInfo.getParentName()) {
				case "审批状态":
					if(TextUtils.isEmpty(missState)){
					missState+=(crmFilterInfo.getCode()+"");
					}else{
					missState+=(","+crmFilterInfo.getCode()+"");	
					}
					break;   
				case "审批类型":
				if(TextUtils.isEmpty(projState)){
					projState+=(crmFilterInfo.getCode()+"");
				}else{
					projState+=(","+crmFilterInfo.getCode()+"");	
				}
					break;
				default:
					break;
				}
				Log.d("1223456", "参数"+projState);	
			}
			// Sends the request only when isNeedToRequest is set; reSortList sends its own request
			// after it sets the sort.
			if(isNeedToRequest){
				httpclient();
			}
	}

	/**
	 * Builds the item lists for each filter field and stores them under "审批类型" and "审批状态",
	 * replacing whatever the map held for those keys.
	 */
	private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {

		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		CrmFilterItemInfo projStateItem;
		CrmFilterItemInfo  missStateItem;
		
		
		for (String key : fieldName) {
			switch (key) {
			case "审批状态":
					// Under the "审批状态" case these leave, overtime, outing and trip items go to the
					// list that is stored under "审批类型" below.
					projStateItem = new CrmFilterItemInfo("0", "请假");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("1", "加班");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("3", "外出");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("2", "出差");
				    projState.add(projStateItem);
				break;

			case "审批类型":
				missStateItem = new CrmFilterItemInfo("0", "审批中");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("1", "已办结");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("2", "已终止");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("3", "作废");
			    missState.add(missStateItem);
				break;

			default:
				break;
			}
		}
		
		map.put("审批类型", projState);
		map.put("审批状态", missState);
	}

	/**
	 * Builds the filter field names in menu order and the item lists for each field, then binds
	 * them to the filter menu.
	 */
	private void bindFilterMenuData() {
		String[] filterFieldName = new String[] { "审批类型","审批状态"};
		ArrayList<String> fieldName = new ArrayList<String>();
		stringToArrayList(filterFieldName, fieldName);
		HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		CrmFilterItemInfo projStateItem;
		CrmFilterItemInfo  missStateItem;
		
		for (String key : fieldName) {
			switch (key) {
			case "审批状态":
					projStateItem = new CrmFilterItemInfo("00", "审批中");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("01", "已办结");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("02", "已终止");
				    projState.add(projStateItem);
					projStateItem = new CrmFilterItemInfo("03", "作废");
				    projState.add(projStateItem);
				break;

			case "审批类型":
				missStateItem = new CrmFilterItemInfo("01", "请假");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("02", "加班");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("03", "外出");
			    missState.add(missStateItem);
				missStateItem = new CrmFilterItemInfo("03", "出差");
			    missState.add(missStateItem);
				
				break;

			default:
				break;
			}
		}
		
		map.put("审批类型", projState);
		map.put("审批状态", missState);
		
		// HashMap.put replaces both keys, so the menu receives the lists from initFilterItemMap
		// rather than the ones built above.
		initFilterItemMap(fieldName, map);
		mFilterMenu.bindData(fieldName, map);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (!this.isCreated) {
			Log.d("fasfasfas", "6666");
			return;
		}

		// Becoming visible reloads page 1 with the current filter and sort.
		if (isVisibleToUser) {
			httpclient();
		} else {
			
			Log.d("fasfasfas", "77777");
			mSubHead.hideSortMenu();
			mSubHead.hideFilterMenu(false);
			mSubHead.hideFilterMenuActions();
			mSubHead.hideSortMenuActions();
			
			// Resets filters and sort when the tab is hidden so the next visit starts unfiltered
			// with the default order.
			clearParam();
			//重置所有参数
			
			mFilterMenu.clearFilterConditionList();
			mDefaultSortParam = null;
		}
	}
	
	/**
	 * Left empty; this fragment reacts to the host through the ApplyRecordActivity1 callback set
	 * in onCreateView.
	 */
	@Override
	public void getMessageValue(int value) {
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("fasfasfas", "8888");
		listup=true;
		// Empties the adapter first so stale rows are not shown while page 1 loads again.
		if(mAdapter!=null){
		  mAdapter.removeAll();
		}
		pagerNum=1;
		httpclient();
	}


	/**
	 * Left empty; responses are handled by the request subclasses in httpclient and the pull-up
	 * listener.
	 */
	@Override
	public void onError(String errorMsg, int code) {
		
	}


	@Override
	public void onSuccess() {
		
	}
}
