/*
 * Shows a pull-to-refresh list of apply records fetched by AllApplyRequest, filtered by approval
 * type and status and ordered by a chosen sort rule. httpclient always builds a new request and
 * loads page 1 into the adapter, while pulling up asks for the next page and appends it. pagerNum,
 * projState, missState and mDefaultSortParam are the state both paths read. The filter and sort
 * menus, driven by ApplySubHeadView, change that state and then reload, and hiding the fragment
 * clears it. Tapping a row opens a web detail page, and the host ApplyRecordActivity can open a
 * search screen through a registered callback.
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

public final class MySendlFragment extends Fragment implements
		BasicHttpRequest.OnBaseResponseCallback, ApplyRecordActivity.CallBackValue{
	private TextView searchEditText;
	private ListView checkList;
	private ApplySortMenu mSortMenu;
	private ApplyFilterMenu mFilterMenu;
	private ApplySubHeadView mSubHead;
	private AllApplyAdapter mAdapter;
	private View myFragmentView;
	private List<ApplyInfo> recordInfos;
	/**
	 * Last parsed reply, shared by the page-1 and pull-up success handlers; when page 1 fails to
	 * parse, the previous array is reused.
	 */
	private JSONArray myJson;
	private AllApplyRequest baseCheckWorkRequest;
	/**
	 * Server sort key such as createtimedown, set by reSortList and reset to null when the
	 * fragment is hidden; null skips changeSort, but sortType is still added.
	 */
	private String mDefaultSortParam;
	/**
	 * Comma-joined codes from the 审批类型 filter group, sent as typeStr.
	 */
	private String projState = "";
	/**
	 * Comma-joined codes from the 审批状态 filter group, sent as statusStr.
	 */
	private String missState = "";
	
	private String navi = "copy2me";
	/**
	 * Last page loaded: 1 after every full reload, and raised by one each time a pull-up returns
	 * rows.
	 */
	private int pagerNum = 1;
	private int listViewdiverHeight;
	private PullToRefreshListView mPoull;
	/**
	 * Gates pull-up loading; it is set true on start and on pull-down, and when it is false a
	 * pull-up only ends the spinner after 500 ms.
	 */
	private boolean listup = true;
	private ImageView none;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks creation so that setUserVisibleHint returns early if it runs before this point.
		isCreated = true;
	}

	/**
	 * Appends each array element to resultList in order and keeps any existing entries.
	 */
	private void stringToArrayList(String[] strs, ArrayList<String> resultList) {
		for (String a : strs) {
			resultList.add(a);
		}
	}
	protected boolean isCreated = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(
				R.layout.fragment_allaply_record, container,
				false);
		//初始化自定义view
		mSubHead            = (ApplySubHeadView) myFragmentView.findViewById(R.id.sub_checkHeadHead);
		mFilterMenu         = (ApplyFilterMenu) myFragmentView.findViewById(R.id.check_work_filterMenu);
		mSortMenu           = (ApplySortMenu) myFragmentView.findViewById(R.id.check_sortMenu);
		mPoull				= (PullToRefreshListView) myFragmentView.findViewById(R.id.apply_listView);
		searchEditText      = (TextView) myFragmentView.findViewById(R.id.apply_searchEditText);
		none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// PullToRefreshTwo handles both.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);
		mPoull.setOnRefreshListener(new PullToRefreshTwo());
		checkList = mPoull.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();
		
		//搜索按钮
		((ApplyRecordActivity)getActivity()).setCallBack(new ApplyRecordActivity.CallBackValue() {
			@Override
			public void getMessageValue(int value) {
				Intent intent = new Intent();
				intent.setClass(getContext(), SearchApplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeStr", projState);
				bundle.putString("statusStr", missState);
				bundle.putString("navi", "copy2me");
				bundle.putInt("type", value);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//初始化菜单事件以及数据
		bindMenuEvent();
		bindSortMenuData();
		bindFilterMenuData();
		
		checkList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long itemId) {
				// Rows come from the adapter, so each item is an ApplyInfo. Its id goes into the
				// bundle and into the query string of the bundled asset page.
				ApplyInfo recordInfo = (ApplyInfo) parent.getItemAtPosition(pos);
				Intent intent = new Intent();
				String id = String.valueOf(recordInfo.getId());
				Bundle bundle = new Bundle();
				String url = "file:///android_asset/www/attend/apply/detail-apply.html?id="+recordInfo.getId();
				bundle.putString("url", url);
				bundle.putString("id", id);
				intent.setClass(getContext(),CheckDetailWebview.class);
				intent.putExtras(bundle );
				startActivity(intent);
			}
		});
		
		return myFragmentView;
	}
	
	private void httpclient(){
			// Each call replaces the previous request object, so parameters put on the old object
			// are lost. The sort carries over only through mDefaultSortParam.
			baseCheckWorkRequest = new AllApplyRequest(getContext()){
				@Override
				public void onError(String msg, int code) {
			    	super.onError(msg, code);
					mPoull.onRefreshComplete();//刷新完毕
					new AlertDialog.Builder(MySendlFragment.this.getContext())
						.setTitle("提示")
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
			    }
				@Override
				public void onSuccess(String respContent) {
					super.onSuccess(respContent);
					// The empty-state image is hidden first and shown again below only when the
					// reply has no rows.
					none.setVisibility(View.GONE);
					Log.d("123456789", "第一次获取申请数据"+respContent);
					try {
						myJson = new JSONArray(respContent);
					} catch (JSONException e) {
						e.printStackTrace();
						if (myJson == null) {
							myJson = new JSONArray();
						}
					}
					// If parsing failed, myJson keeps the previous reply (or an empty array on the
					// first call), so the list shown is whatever was parsed last.
					recordInfos = getCheckWorkDetailContents(myJson);
					// The adapter is created once and then reused. setData swaps in the new rows,
					// so page 1 replaces anything that pull-up had appended.
					if (mAdapter == null) {
						mAdapter = new AllApplyAdapter(MySendlFragment.this.getContext(), recordInfos);
					}
					if (recordInfos.size() == 0) {
						none.setVisibility(View.VISIBLE);
					}
					mAdapter.setData(recordInfos);
					checkList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			};
			// Restarts paging: pagerNum and the request both go back to page 1.
			pagerNum = 1;
			baseCheckWorkRequest.changePageNumber(1);
			if (mDefaultSortParam != null)
				baseCheckWorkRequest.changeSort(mDefaultSortParam);
			// sortType is added even when mDefaultSortParam is null.
			baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
			//type 审批类型，status 状态
			baseCheckWorkRequest.addParam("typeStr", projState);
			baseCheckWorkRequest.addParam("statusStr", missState);
			baseCheckWorkRequest.sendNavi(navi);
			baseCheckWorkRequest.send();
	}
	
	
	/**
	 * Resets both filter strings without sending a request; the next load picks them up.
	 */
	private void clearParam(){
		projState = "";
		missState = "";
	}
	/**
	 * Left empty; the requests here report through the onSuccess and onError overrides on their
	 * AllApplyRequest objects.
	 */
	@Override
	public void onSuccess() {
	}

	@Override
	public void onError(String error, int errCode) {
	}
	/**
	 * Left empty; the callback registered with the activity is the anonymous one in onCreateView.
	 */
	@Override
	public void getMessageValue(int value) {
	}
	/**
	 * Maps each array element to an ApplyInfo with the org.json opt getters. A missing field
	 * becomes 0 through optLong or optInt, NaN through optDouble, and an empty string through
	 * optString. The method also ends the pull spinner, which is how both success paths finish a
	 * refresh. For example, a reply of two objects yields two rows in reply order.
	 */
	private List<ApplyInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		List<ApplyInfo> content = new ArrayList<ApplyInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			ApplyInfo cwdc = new ApplyInfo();
			JSONObject json = myJSON.optJSONObject(i);
			cwdc.setBeginDate(json.optLong("beginDate"));
			cwdc.setCreateTime(json.optLong("createTime"));
			cwdc.setEndDate(json.optLong("endDate"));
			cwdc.setId(json.optString("id"));
			cwdc.setName(json.optString("name"));
			cwdc.setUserName(json.optString("userName"));
			cwdc.setStatusName(json.optString("statusName"));
			cwdc.setValidWorkDay(json.optDouble("validWorkDay"));
			cwdc.setValidWorkTime(json.optDouble("validWorkTime"));
			cwdc.setType(json.optInt("type"));
			content.add(cwdc);
		}
		mPoull.onRefreshComplete();//刷新完毕
		return content;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	 	super.onSaveInstanceState(outState);
	}

	
	private void bindSortMenuData() {
		// These labels must match the case labels in reSortList exactly, because reSortList picks
		// the server key by this text.
		final String[] sortRuleArr = { "创建日期倒序", "创建日期正序", "开始时间倒序",
				"开始时间正序", "结束时间正序", "结束时间倒序", "办结（终止）时间正序","办结（终止）时间倒序" };
		ArrayList<String> sortRuleList = new ArrayList<String>();
		stringToArrayList(sortRuleArr, sortRuleList);
		mSubHead.setSortRuleName("排序");
		mSortMenu.bindData(sortRuleList);
	}

	//有筛选修改要更新筛选
	private void bindMenuEvent() {
		//筛选确定
		mFilterMenu
				.setOnConfirmClickedListener(new ApplyFilterMenu.IOnConfirmClick() {
					@Override
					public void onClick(
							ArrayList<CrmFilterConditionInfo> FilterConditionList) {
						// Closes the filter menu without reversing its conditions, empties the
						// list, then applies the confirmed conditions and reloads.
						mSubHead.setFilterMenuShown(false);
						mSubHead.hideFilterMenuActions();
						mSubHead.hideFilterMenu(false);
						if (mAdapter != null) {
							mAdapter.removeAll();
						}
						doFilter(FilterConditionList, true);
					}
				});
		//筛选外层布局点击
		mFilterMenu
		.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {

			@Override
			public void onClick() {
				// Tapping outside closes the filter menu with true, which makes hide call
				// reverseConditionList.
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		//筛选清除点击
		mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick(){
			@Override
			public void onClick() {
				// Only resets the filter strings; nothing reloads until a confirm, a sort choice
				// or a refresh.
				clearParam();
			}
		});
		//排列外层点击布局
		mSortMenu.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {
			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});
		//上面子菜单筛选点击
		mSubHead.setFilterListener(new ApplySubHeadView.IFilter() {
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}
			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);

				if (isNeedToReverse)
					mFilterMenu.reverseConditionList();
			}
		});

		//排序内部点击事件
		mSortMenu.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
			
			@Override
			public void onclick(String sortRuleName, int sortRuleType) {
				// Updates the header text, calls updateReverseCondition on the filter menu, closes
				// both menus, then changes the sort and reloads.
				mSubHead.modifySubHeadText(sortRuleName, sortRuleType);
				mFilterMenu.updateReverseCondition();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);

				mSubHead.setSortMenuShown(false);
				reSortList(sortRuleName, sortRuleType);
				
			}
		});
		
		//上面子菜单排序点击
		mSubHead.setSortListener(new ApplySubHeadView.ISort() {
			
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

	

	private void reSortList(String sortRuleName, int sortRuleType) {
		// Picks the server key from the chosen label; a label not listed here leaves the sort
		// unchanged. When sortRuleType is 1 the key is not changed either, but the list is still
		// cleared and reloaded. For example, choosing 开始时间正序 with any other type sets
		// mDefaultSortParam to starttimeup, which httpclient passes to changeSort and as sortType.
		switch (sortRuleName) {
		case "创建日期倒序":
			if (sortRuleType != 1) {
				// This writes to the request that httpclient replaces below, and it needs an
				// earlier httpclient call to have set baseCheckWorkRequest.
				baseCheckWorkRequest.addParam("sortType",
						"createtimedown");
				mDefaultSortParam = "createtimedown";
			}
			break;
		case "创建日期正序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "createtimeup");
				mDefaultSortParam = "createtimeup";
			}
			break;
		case "开始时间倒序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest
						.addParam("sortType", "starttimedown");
				mDefaultSortParam = "starttimedown";
			}
			break;
		case "开始时间正序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "starttimeup");
				mDefaultSortParam = "starttimeup";
			}
			break;
		case "结束时间正序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "endtimeup");
				mDefaultSortParam = "endtimeup";
			}
			break;
		case "结束时间倒序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "endtimedown");
				mDefaultSortParam = "endtimedown";
			}
			break;
		case "办结（终止）时间正序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "finishtimeup");
				mDefaultSortParam = "finishtimeup";
			}
			break;
		case "办结（终止）时间倒序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest
						.addParam("sortType", "finishtimedown");
				mDefaultSortParam = "finishtimedown";
			}
		}
		if (mAdapter != null) {
			mAdapter.removeAll();
		}
		httpclient();
	}

	private void doFilter(
			ArrayList<CrmFilterConditionInfo> FilterConditionList,
			boolean isNeedToRequest) {
		pagerNum =1;
		String projStateTemp = "";
		String missStateTemp = "";
		// An empty list clears both strings. Otherwise codes are joined per group, with status
		// codes going to missState and type codes to projState. For example, status codes 00 and
		// 01 plus type code 02 give missState 00,01 and projState 02. Conditions whose parent name
		// matches neither group are ignored.
		if (FilterConditionList.size() == 0) {
			clearParam();
		} else {
			for (CrmFilterConditionInfo a : FilterConditionList) {
				switch (a.getParentName()) {
				case "审批状态":
					if (TextUtils.isEmpty(missStateTemp)) {
						missStateTemp = missStateTemp + a.getCode();
					} else {
						missStateTemp = missStateTemp + "," + a.getCode();
					}
					break;
				case "审批类型":
					if (TextUtils.isEmpty(projStateTemp)) {
						projStateTemp = projStateTemp + a.getCode();
					} else {
						projStateTemp = projStateTemp + "," + a.getCode();
					}
					break;
				}
			}
		}
		// Assigned after the loop, so an empty list also leaves both strings empty.
		projState =  projStateTemp;
		missState =  missStateTemp;
		if (mAdapter != null) {
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();
		}
		httpclient();
	}


	/**
	 * Builds a second pair of item lists with single-digit codes and puts them under the same two
	 * keys, replacing what the caller stored.
	 */
	private void initFilterItemMap(ArrayList<String> mFilterParentList,
			HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap) {
		ArrayList<CrmFilterItemInfo> projList = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> missList = new ArrayList<>();
		for (String a : mFilterParentList) {
			switch (a) {
			case "审批状态":
				projList.add(new CrmFilterItemInfo("0", "请假"));
				projList.add(new CrmFilterItemInfo("1", "加班"));
				projList.add(new CrmFilterItemInfo("3", "外出"));
				projList.add(new CrmFilterItemInfo("2", "出差"));
				break;
			case "审批类型":
				missList.add(new CrmFilterItemInfo("0", "审批中"));
				missList.add(new CrmFilterItemInfo("1", "已办结"));
				missList.add(new CrmFilterItemInfo("2", "已终止"));
				missList.add(new CrmFilterItemInfo("3", "作废"));
				break;
			}
		}
		// After this, 审批类型 holds the leave, overtime, out and trip items with codes 0, 1, 3 and 2,
		// and 审批状态 holds the four status items with codes 0 to 3. These are the codes doFilter
		// joins.
		mFilterItemMap.put("审批类型", projList);
		mFilterItemMap.put("审批状态", missList);
	}
	
	private void bindFilterMenuData() {
		// The order here is the order in which the groups are passed to the filter menu.
		final String[] mFilterParentArr = { "审批类型","审批状态"};
	
		ArrayList<String> mFilterParentList = new ArrayList<String>();
		stringToArrayList(mFilterParentArr, mFilterParentList);

		HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
		ArrayList<CrmFilterItemInfo> projList = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> missList = new ArrayList<>();
		for (String a : mFilterParentList) {
			switch (a) {
			case "审批状态":			
				projList.add(new CrmFilterItemInfo("00", "审批中"));
				projList.add(new CrmFilterItemInfo("01", "已办结"));
				projList.add(new CrmFilterItemInfo("02", "已终止"));
				projList.add(new CrmFilterItemInfo("03", "作废"));
				break;
			case "审批类型":
				missList.add(new CrmFilterItemInfo("01", "请假"));
				missList.add(new CrmFilterItemInfo("02", "加班"));
				missList.add(new CrmFilterItemInfo("03", "外出"));
				missList.add(new CrmFilterItemInfo("03", "出差"));
				break;
			}
		}
		mFilterItemMap.put("审批类型", projList);
		mFilterItemMap.put("审批状态", missList);
		// This call overwrites both map entries put just above, so the menu is bound with the
		// lists built in initFilterItemMap.
		initFilterItemMap(mFilterParentList, mFilterItemMap);

		mFilterMenu.bindData(mFilterParentList, mFilterItemMap);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isCreated) {
			Log.d("fasfasfas", "抄送2");
			return;
		}
		if(isVisibleToUser ){
			httpclient();
		}else{
			Log.d("fasfasfas", "抄送1");
			mSubHead.hideSortMenu();
			mSubHead.hideFilterMenu(false);
			mSubHead.hideFilterMenuActions();
			mSubHead.hideSortMenuActions();
			clearParam();
			mFilterMenu.clearFilterConditionList();
			mDefaultSortParam = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("fasfasfas", "抄送3");
		listup = true;
		if (mAdapter != null) {
			mAdapter.removeAll();
		}
		pagerNum = 1;
		httpclient();
	}
	
	/**
	 * Used only to end the spinner after a delay when pull-up loading is off.
	 */
	Handler myHandler = new Handler() {};
	/**
	 * Pull-down repeats the full page-1 load; pull-up fetches page pagerNum + 1 and appends it.
	 */
	class PullToRefreshTwo implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			listup = true;
			pagerNum = 1;
			httpclient();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (listup) {
				// This replaces the shared request. Unlike in httpclient, an error here only ends
				// the spinner and shows no dialog.
				baseCheckWorkRequest = new AllApplyRequest(getContext()) {
					@Override
					public void onError(String msg, int code) {
						super.onError(msg, code);
						mPoull.onRefreshComplete();//刷新完毕
					}
					@Override
					public void onSuccess(String respContent) {
						super.onSuccess(respContent);
						Log.d("123456789", "获取数据" + respContent);
						// On an unparsable reply the spinner ends and the list stays unchanged.
						try {
							myJson = new JSONArray(respContent);
						} catch (JSONException e) {
							e.printStackTrace();
							mPoull.onRefreshComplete();//刷新完毕
							return;
						}
						recordInfos = getCheckWorkDetailContents(myJson);

						// pagerNum advances only when rows arrive, so after an empty page the next
						// pull asks for the same page again. For example, pagerNum 1 requests page
						// 2; if ten rows come back, pagerNum becomes 2 and the next pull requests
						// page 3.
						if (recordInfos.size() == 0) {
							Toast.makeText(MySendlFragment.this.getContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						} else {
							pagerNum = pagerNum + 1;
						}
						// Appends to the adapter created by the page-1 load, even when the page
						// was empty.
						mAdapter.addMore(recordInfos);
						mAdapter.notifyDataSetChanged();
					}
				};
				Log.d("myTag", "页数" + (pagerNum + 1));
				// pagerNum is not raised here; the success handler does that.
				baseCheckWorkRequest.changePageNumber(pagerNum + 1);
				if (mDefaultSortParam != null)
					baseCheckWorkRequest.changeSort(mDefaultSortParam);
				baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
				//type 审批类型，status 状态
				baseCheckWorkRequest.addParam("typeStr", projState);
				baseCheckWorkRequest.addParam("statusStr", missState);
				baseCheckWorkRequest.sendNavi(navi);
				baseCheckWorkRequest.send();
			} else {
				// Ends the spinner after 500 ms without sending a request.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPoull.onRefreshComplete();//刷新完毕
					}
				}, 500);
			}
		}
	}
}
