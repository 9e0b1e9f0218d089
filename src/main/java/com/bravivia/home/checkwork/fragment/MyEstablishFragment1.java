/*
 * Shows a pull-to-refresh list of apply records that the server returns as a JSON array, one page
 * at a time, with sort and filter menus in a sub header above it. Lifecycle events, pull-down and
 * menu actions all call httpclient, which builds a fresh request from the shared fields projState,
 * missState, mDefaultSortParam and navi, loads page 1 and replaces the adapter. Pull-up builds its
 * own request for the next page and appends the rows instead. doFilter turns the chosen filter
 * conditions into comma-joined code strings, and reSortList maps a sort label to a server sort key
 * before reloading. Tapping a row opens a web view with the detail, and the host's search button
 * opens a search screen carrying the current filters.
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
 * Implements both callback interfaces only with empty methods; the list's real results arrive in
 * the anonymous AllApplyRequest subclasses created in httpclient and in the pull-up listener.
 */
public final class MyEstablishFragment1 extends Fragment implements BasicHttpRequest.OnBaseResponseCallback,ApplyRecordActivity.CallBackValue{

	private PullToRefreshListView mPoull;
	private ListView checkList;
	private View myFragmentView;
	private int listViewdiverHeight;// listView分割线的高度

	private AllApplyRequest baseCheckWorkRequest;

	private TextView searchEditText;

	private List<ApplyInfo> recordInfos;

	private JSONArray myJson;

	private AllApplyAdapter mAdapter;

	private ApplySubHeadView mSubHead;

	private ApplySortMenu mSortMenu;

	private ApplyFilterMenu mFilterMenu;

	private String mDefaultSortParam;

	private ImageView none;

	private String projState = "";// 审批类型

	private String missState = "";// 审批状态

	/**
	 * Sent with every request through sendNavi and never changed here, so this list always asks
	 * for the "mine" view.
	 */
	private String navi = "mine";

	/**
	 * Last page requested; reset to 1 by each full reload and raised by each pull-up.
	 */
	private int pagerNum = 1;

	/**
	 * Gates the pull-up load; it is set true on start and on pull-down.
	 */
	private boolean listup = true;

	/**
	 * Set in onCreate so setUserVisibleHint can tell whether the views and request exist yet,
	 * since the pager may call it before the fragment is created.
	 */
	protected boolean isCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	/**
	 * Appends in array order, so menu entries keep the order of the literal arrays.
	 */
	private void stringToArrayList(String[] sort, ArrayList<String> sortRule) {
		for (String str : sort) {
			sortRule.add(str);
		}
	}

	/**
	 * Used only to delay ending the pull-up spinner when no next page is requested.
	 */
	Handler myHandler = new Handler() {

	};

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

		mPoull = (PullToRefreshListView) myFragmentView
				.findViewById(R.id.apply_listView);
		searchEditText = (TextView) myFragmentView
				.findViewById(R.id.apply_searchEditText);
		none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);

		// BOTH enables pull-down (reload page 1) and pull-up (append next page) through
		// PullToRefreshTwo.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);
		mPoull.setOnRefreshListener(new PullToRefreshTwo());
		checkList = mPoull.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();

		((ApplyRecordActivity1) getActivity()).setCallBack(new ApplyRecordActivity1.CallBackValue() {

			@Override
			public void getMessageValue(int d) {
				// 跳转到查询界面
				Intent intent = new Intent();
				// Hands the search screen the current type and status code strings so it searches
				// with the same filters.
				intent.setClass(getContext(), SearchApplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeStr",projState);
				bundle.putString("statusStr", missState);
				bundle.putString("navi", "mine");
					intent.putExtras(bundle);
				startActivity(intent);
			
			}
		});

		bindMenuEvent();
		bindSortMenuData();
		bindFilterMenuData();

		checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int arg2, long arg3) {

				// The item comes from the adapter view, so the position is mapped through the
				// adapter rather than used as an index into recordInfos.
				ApplyInfo userInfo = (ApplyInfo) adapterView
						.getItemAtPosition(arg2);

				Intent intent = new Intent();
				String id = String.valueOf(userInfo.getId());
				Bundle bundle = new Bundle();
				// The id is appended as a query parameter to a local asset page; for id "42" the
				// URL ends in "detail-apply.html?id=42".
				String url = "file:///android_asset/www/attend/apply/detail-apply.html?id="+ userInfo.getId();
				
				bundle.putString("url", url);
				bundle.putString("id", id);

				intent.setClass(getContext(), CheckDetailWebview.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return myFragmentView;
	}

	private void httpclient() {
		// Each call replaces baseCheckWorkRequest, so parameters added to the previous request
		// object do not carry over; everything sent comes from the fields read below.
		baseCheckWorkRequest = new AllApplyRequest(getContext()) {
			@Override
			public void onError(String error, int nava) {

				super.onError(error, nava);

				// Stops the refresh spinner before the dialog so the list is not left in a loading
				// state.
				mPoull.onRefreshComplete();

				new AlertDialog.Builder(MyEstablishFragment1.this.getContext())
						.setTitle("提示").setMessage(error)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).show();

			}

			@Override
			public void onSuccess(String ret) {
				super.onSuccess(ret);

				// 8 is View.GONE; the empty-list image is hidden first and shown again below only
				// if the page has no rows.
				none.setVisibility(8);
				Log.d("123456789", "第一次获取申请数据" + ret);
				try {
					// A body that is not a JSON array ends the spinner and leaves the current list
					// as it was.
					myJson = new JSONArray(ret);
				} catch (JSONException e) {
					e.printStackTrace();
					mPoull.onRefreshComplete();
					return;
				}

				getCheckWorkDetailContents(myJson);

				// A new adapter is built on every full reload, so earlier pages from pull-up are
				// dropped and the list restarts at page 1.
				mAdapter = new AllApplyAdapter(MyEstablishFragment1.this.getContext(), recordInfos);

				if (recordInfos.size() == 0) {
					none.setVisibility(View.VISIBLE);
				}
				mAdapter.setData(recordInfos);
				checkList.setAdapter(mAdapter);

				mAdapter.notifyDataSetChanged();

			}

		};
		// Page 1 is set both on the field and on the request, so a later pull-up continues from
		// page 2.
		pagerNum = 1;
		baseCheckWorkRequest.changePageNumber(1);

		if (mDefaultSortParam != null) {
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}

		// 排序方式
		baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
		// 类型
		baseCheckWorkRequest.addParam("typeStr", projState);

		// 状态
		baseCheckWorkRequest.addParam("statusStr", missState);
		baseCheckWorkRequest.sendNavi(navi);

		baseCheckWorkRequest.send();
	}

	/**
	 * Only the filter strings are reset; the sort key and the filter menu's selected conditions
	 * stay as they are.
	 */
	private void clearParam() {

		projState = "";
		missState = "";
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError(String error, int nava) {

	}

	/**
	 * Rebuilds recordInfos from scratch, so callers see only the rows of the latest response. The
	 * opt getters fill missing keys with defaults: 0 for numbers and an empty string for text. It
	 * also ends the pull spinner, which both the full reload and the pull-up rely on.
	 */
	private List<ApplyInfo> getCheckWorkDetailContents(JSONArray jo) {

		recordInfos = new ArrayList<ApplyInfo>();

		for (int i = 0; i < jo.length(); i++) {

			ApplyInfo recordInfo = new ApplyInfo();

			JSONObject jon;
			jon = jo.optJSONObject(i);

			recordInfo.setBeginDate(jon.optLong("beginDate"));
			recordInfo.setCreateTime(jon.optLong("createTime"));
			recordInfo.setEndDate(jon.optLong("endDate"));
			recordInfo.setId(jon.optString("id"));
			recordInfo.setName(jon.optString("name"));// 名字
			recordInfo.setUserName(jon.optString("userName")); // 申请人
			recordInfo.setStatusName(jon.optString("statusName"));// 状态名称
			recordInfo.setValidWorkDay(jon.optDouble("validWorkDay"));// 天
			recordInfo.setValidWorkTime(jon.optDouble("validWorkTime"));// 小时

			recordInfo.setType(jon.optInt("type"));// 类型
			recordInfos.add(recordInfo);
		}

		mPoull.onRefreshComplete();
		return recordInfos;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	/**
	 * The labels here must match the case labels in reSortList exactly, because the sort key is
	 * chosen by string comparison on the clicked item's text.
	 */
	private void bindSortMenuData() {
		String[] sort = { "创建日期倒序", "创建日期正序", "开始时间倒序", "开始时间正序", "结束时间正序",
				"结束时间倒序", "办结（终止）时间正序", "办结（终止）时间倒序" };

		ArrayList<String> sortRule = new ArrayList<String>();

		stringToArrayList(sort, sortRule);
		mSubHead.setSortRuleName("排序");
		mSortMenu.bindData(sortRule);
	}

	/**
	 * 绑定筛选和排序菜单事件
	 */
	private void bindMenuEvent() {

		mFilterMenu
				.setOnConfirmClickedListener(new ApplyFilterMenu.IOnConfirmClick() {
					@Override
					public void onClick(
							ArrayList<CrmFilterConditionInfo> FilterConditionList) {
						mSubHead.setFilterMenuShown(false);
						mSubHead.hideFilterMenuActions();
						mSubHead.hideFilterMenu(false);

						doFilter(FilterConditionList, true);
					}
				});
		mFilterMenu
				.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {
					@Override
					public void onClick() {
						mSubHead.hideFilterMenu(true);
						mSubHead.setFilterMenuShown(false);
						mSubHead.hideFilterMenuActions();

					}
				});
		// With both fields just cleared the check always passes, so clearing the menu always
		// reloads page 1 without filters.
		mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
			@Override
			public void onClick() {

				clearParam();
				if (TextUtils.isEmpty(projState)
						&& TextUtils.isEmpty(missState)) {
					httpclient();
				}
			}
		});
		// Tapping the dimmed area outside the sort menu closes it without changing the sort.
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
				if (isNeedToReverse) {
					// Reversing lets the filter menu return to its earlier selection when it is
					// closed without confirming.
					mFilterMenu.reverseConditionList();
				}
			}

		});

		mSortMenu
				.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
					@Override
					public void onclick(String itemText, int sortRuleType) {

						mSubHead.modifySubHeadText(itemText, sortRuleType);

						// Run before reSortList, which reads the filter menu's condition list.
						mFilterMenu.updateReverseCondition();

						mSubHead.hideSortMenu();
						mSubHead.hideSortMenuActions();
						mSubHead.hideFilterMenu(false);

						reSortList(itemText, sortRuleType);
					}
				});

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

	/**
	 * Rebuilds the filter strings from the menu's current conditions without sending, so the
	 * reload below keeps the active filters. When sortRuleType is 1 no case changes
	 * mDefaultSortParam and the previous sort key is reused. The request that reaches the server
	 * is built by httpclient from mDefaultSortParam, so updating that field is what takes effect.
	 */
	private void reSortList(String itemText, int sortRuleType) {

		doFilter(mFilterMenu.getFilterConditionList(), false);

		switch (itemText) {
		case "创建日期倒序":
			if (sortRuleType != 1) {
				baseCheckWorkRequest.addParam("sortType", "createtimedown");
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
				baseCheckWorkRequest.addParam("sortType", "starttimedown");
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
				baseCheckWorkRequest.addParam("sortType", "finishtimedown");
				mDefaultSortParam = "finishtimedown";

			}
			break;
		}
		httpclient();
	}

	/**
	 * Both strings are rebuilt from empty, and each code is comma-joined under the group named by
	 * the condition's parent name. For example, two conditions under "审批状态" with codes "0" and "1"
	 * give missState "0,1". Conditions with any other parent name are ignored.
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,
			boolean isNeedToRequest) {

		projState = "";
		missState = "";

		for (CrmFilterConditionInfo condition : FilterConditionList) {

			switch (condition.getParentName()) {
			case "审批状态":

				if (TextUtils.isEmpty(missState)) {
					missState += condition.getCode();
				} else {
					missState += "," + condition.getCode();
				}
				break;

			case "审批类型":
				if (TextUtils.isEmpty(projState)) {
					projState += condition.getCode();
				} else {
					projState += "," + condition.getCode();
				}
				break;
			}
			Log.d("1223456", "参数" + projState);
		}
		if (isNeedToRequest) {
			httpclient();
		}
	}

	/**
	 * Runs after bindFilterMenuData has filled the map and puts the same two keys, so the lists
	 * built here replace the ones already stored. Items created for the title "审批状态" end up under
	 * the key "审批类型", and the other way round.
	 */
	private void initFilterItemMap(ArrayList<String> filterColumnGroupList,
			HashMap<String, ArrayList<CrmFilterItemInfo>> filterItemMap) {

		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();

		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();

		// 循环显示筛选的信息
		for (String title : filterColumnGroupList) {
			switch (title) {
			case "审批状态":

				projState.add(new CrmFilterItemInfo("0", "请假"));
				projState.add(new CrmFilterItemInfo("1", "加班"));
				projState.add(new CrmFilterItemInfo("3", "外出"));
				projState.add(new CrmFilterItemInfo("2", "出差"));

				break;

			case "审批类型":
				missState.add(new CrmFilterItemInfo("0", "审批中"));
				missState.add(new CrmFilterItemInfo("1", "已办结"));
				missState.add(new CrmFilterItemInfo("2", "已终止"));
				missState.add(new CrmFilterItemInfo("3", "作废"));

				break;
			}

		}
		filterItemMap.put("审批类型", projState);
		filterItemMap.put("审批状态", missState);
	}

	/**
	 * 初始化Filter菜单数据
	 */
	private void bindFilterMenuData() {
		// The group titles are both the menu's column headers and the parent names that doFilter
		// switches on.
		String[] filter = { "审批类型", "审批状态" };
		ArrayList<String> filterColumnGroupList = new ArrayList<String>();
		stringToArrayList(filter, filterColumnGroupList);

		// 获取筛选的栏位
		HashMap<String, ArrayList<CrmFilterItemInfo>> filterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		// 循环显示筛选的信息
		for (String title : filterColumnGroupList) {
			switch (title) {
			case "审批状态":

				projState.add(new CrmFilterItemInfo("00", "审批中"));
				projState.add(new CrmFilterItemInfo("01", "已办结"));
				projState.add(new CrmFilterItemInfo("02", "已终止"));
				projState.add(new CrmFilterItemInfo("03", "作废"));

				break;
			case "审批类型":
				missState.add(new CrmFilterItemInfo("01", "请假"));
				missState.add(new CrmFilterItemInfo("02", "加班"));
				missState.add(new CrmFilterItemInfo("03", "外出"));
				missState.add(new CrmFilterItemInfo("03", "出差"));
				break;
			}

		}
		filterItemMap.put("审批类型", projState);
		filterItemMap.put("审批状态", missState);
		// Must run after the puts above and before bindData, because its lists are the ones the
		// menu finally receives.
		initFilterItemMap(filterColumnGroupList, filterItemMap);
		mFilterMenu.bindData(filterColumnGroupList, filterItemMap);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Before onCreate the views and request do not exist yet, so nothing is touched.
		if (!isCreated) {
			Log.d("fasfasfas", "6666");
		} else {
			if (isVisibleToUser) {
				// Each time the page is shown it reloads page 1 with the current filters and sort.
				httpclient();
			} else {

				Log.d("fasfasfas", "77777");
				mSubHead.hideSortMenu();
				mSubHead.hideFilterMenu(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideSortMenuActions();
				// When the page is hidden, filters, selected conditions and sort are all dropped,
				// so the next show starts from the server's default order with no filters.
				clearParam();
				mFilterMenu.clearFilterConditionList();
				mDefaultSortParam = null;
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("fasfasfas", "8888");
		listup = true;
		if (mAdapter != null) {
			// Empties the old rows before the reload so stale data is not shown while the request
			// runs.
			mAdapter.removeAll();
		}
		pagerNum = 1;
		httpclient();
	}

	/**
	 * Pull-down repeats the full reload. Pull-up requests the page after pagerNum and appends the
	 * result.
	 */
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			listup = true;

			httpclient();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (listup) {

				baseCheckWorkRequest = new AllApplyRequest(getContext()) {

					@Override
					public void onError(String error, int nava) {
						super.onError(error, nava);
						// Undoes the increment so the next pull-up asks for the same page again;
						// after page 1 loads, a failed pull-up goes 2 then back to 1, and the
						// retry asks for 2.
						pagerNum--;
						mPoull.onRefreshComplete();
					}

					@Override
					public void onSuccess(String ret) {
						super.onSuccess(ret);
						Log.d("123456789", "获取数据" + ret);
						try {
							myJson = new JSONArray(ret);
						} catch (JSONException e) {
							e.printStackTrace();
							mPoull.onRefreshComplete();
							return;
						}

						getCheckWorkDetailContents(myJson);
						// An empty page means there is nothing further, but the toast is the only
						// signal and the page counter stays advanced.
						if (recordInfos.size() == 0) {
							Toast.makeText(MyEstablishFragment1.this.getContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
						// Appends to the adapter built by the last full reload, so a full reload
						// must have succeeded before any pull-up.
						mAdapter.addMore(recordInfos);
						mAdapter.notifyDataSetChanged();

					}
				};

				// Incremented before sending so the request asks for the next page; the error
				// callback above reverses it.
				pagerNum++;
				Log.d("56465", "页数" + pagerNum);

				baseCheckWorkRequest.changePageNumber(pagerNum);

				if (mDefaultSortParam != null) {
					baseCheckWorkRequest.changeSort(mDefaultSortParam);
				}

				// 排序方式
				baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
				// 类型
				baseCheckWorkRequest.addParam("typeStr", projState);

				// 状态
				baseCheckWorkRequest.addParam("statusStr", missState);
				baseCheckWorkRequest.sendNavi(navi);

				baseCheckWorkRequest.send();

			} else {

				// The spinner is ended after a short delay rather than at once, which lets the
				// pull gesture finish before the list leaves refresh state.
				myHandler.postDelayed(new Runnable() {
					public void run() {
						mPoull.onRefreshComplete();

					}
				}, 500);

			}

		}
	}

	@Override
	public void getMessageValue(int d) {
		
	}

}
