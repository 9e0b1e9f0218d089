/*
 * Shows a pull-to-refresh list of approval records fetched from the server, with a filter menu for
 * approval type and status and a sort menu that shape the request. Full loads go through
 * httpclient, which builds a fresh AllApplyRequest carrying page 1, the sort key and the
 * comma-joined filter codes held in projState and missState. Pulling up requests the next page and
 * appends it instead. Each response is a JSON array turned into ApplyInfo rows by
 * getCheckWorkDetailContents. The list reloads when the fragment starts or becomes visible, and
 * hiding it clears the filter and sort state.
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
 * Must be hosted by ApplyRecordActivity1, because onCreateView casts the activity to that class to
 * register the search callback.
 */
public final class MyApprovalFragment1 extends Fragment implements
		BasicHttpRequest.OnBaseResponseCallback, ApplyRecordActivity.CallBackValue {
	private ApplySubHeadView mSubHead;
	private ApplyFilterMenu mFilterMenu;
	private ApplySortMenu mSortMenu;
	private View myFragmentView;
	private TextView searchEditText;

	// 参数
	private String projState = "";// 类型
	/**
	 * Both strings hold comma-joined filter codes built by doFilter, e.g. "00,01"; empty means no
	 * filter of that kind. They are sent as typeStr and statusStr.
	 */
	private String missState = "";// 状态
	// 刷新
	private PullToRefreshListView mPoull;

	// 排序参数
	private String mDefaultSortParam;

	private AllApplyAdapter mAdapter;

	private ListView checkList;

	private AllApplyRequest baseCheckWorkRequest;

	/**
	 * Holds only the rows of the latest response, because getCheckWorkDetailContents replaces this
	 * list on every call.
	 */
	private List<ApplyInfo> recordInfos;
	private int listViewdiverHeight;
	private JSONArray myJson;
	 /** 申请项——网络请求接口 */
	private String navi = "mineApprove";

	/**
	 * Empty-state image, shown only when a full reload returns no rows.
	 */
	private ImageView none;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	/**
	 * Appends each array element to fieldName in array order; entries already in the list are
	 * kept.
	 */
	private void stringToArrayList(String[] filterFieldName,ArrayList<String> fieldName){
		for(String string : filterFieldName){
			fieldName.add(string);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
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

		none = ( ImageView) myFragmentView
				.findViewById(R.id.check_work_none);

		// BOTH lets PullToRefreshTwo handle pull-down, which reloads page 1, and pull-up, which
		// fetches the next page.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);

		mPoull.setOnRefreshListener(new PullToRefreshTwo());

		// The inner ListView is the one that receives the adapter, the item click listener and the
		// context menu.
		checkList = mPoull.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();

		((ApplyRecordActivity1) getActivity())
				.setCallBack(new ApplyRecordActivity1.CallBackValue() {

					@Override
					public void getMessageValue(int value) {

						  // Passes the current filter strings and the navi key to the search
						  // screen as extras.
						  Intent intent = new Intent();
						  intent.setClass(getContext(), SearchApplyActivity.class);
						  Bundle bundle = new Bundle(); 
						  bundle.putString("typeStr", projState); 
						  bundle.putString("statusStr", missState); 
						  bundle.putString("navi", "mineApprove");
						  intent.putExtras(bundle); 
						  startActivity(intent); 
					}
				});
		// Menu listeners are set before the menus are filled, so any later selection reaches
		// doFilter or reSortList.
		bindMenuEvent();
		bindSortMenuData();
		bindFilterMenuData();

		checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's id goes into the asset page's query string and is also passed as a
				// separate extra; for example, id 42 gives "...detail-apply.html?id=42".
				ApplyInfo user = (ApplyInfo) parent.getItemAtPosition(position);

				Intent intent = new Intent();
				String  ids =  String.valueOf(user.getId());
				Bundle bundle = new Bundle();
				String url = "file:///android_asset/www/attend/apply/detail-apply.html?id="
						+ user.getId();
				bundle.putString("url", url);
				bundle.putString("id", ids);
				intent.setClass(getContext(), CheckDetailWebview.class);
				intent.putExtras(bundle);

				startActivity(intent);

			}
		});
		return myFragmentView;
	}

	 

	// 网络请求
	private void httpclient() {
		// A full load always starts at page 1, so the next pull-up asks for page 2.
		pagerNum = 1;
		// Each call builds a new request object with its own callbacks and stores it in
		// baseCheckWorkRequest, which reSortList also writes to.
		baseCheckWorkRequest = new AllApplyRequest(getContext()) {

			@Override
			public void onError(String errorMessage, int code) {
			
				super.onError(errorMessage, code);
				mPoull.onRefreshComplete();
				// The fragment may be detached by the time the response arrives; without a context
				// no dialog can be built, so only the refresh indicator is stopped.
				if (getContext() == null) {
					return;
				}
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						getContext());
				dialogBuilder.setTitle("提示").setMessage(errorMessage)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}

			@Override
			public void onSuccess(String resultData){
				super.onSuccess(resultData);
				 // Hidden first, then shown again below only if the new data set is empty.
				 none.setVisibility(View.GONE);
				Log.d("123456789", "第一次获取申请数据" + resultData);

				try {
					// If parsing fails, myJson is an empty array and no rows are shown.
					myJson = new JSONArray(resultData);
				} catch (JSONException e) {
					e.printStackTrace();
					myJson = new JSONArray();
				}

				// Fills recordInfos from the array and also ends the pull animation.
				getCheckWorkDetailContents(myJson);
				// A new adapter replaces the old one, discarding rows that earlier pull-ups
				// appended.
				mAdapter = new AllApplyAdapter(getContext(), recordInfos);
				if (recordInfos.size() == 0) {
					none.setVisibility(View.VISIBLE);
				}
				mAdapter.setData(recordInfos);
				checkList.setAdapter(mAdapter);

				mAdapter.notifyDataSetChanged();



			}
		};

		baseCheckWorkRequest.changePageNumber(1);
		if (mDefaultSortParam != null) {
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}

		// The sort key is passed through changeSort when set, and also as the sortType parameter;
		// it is null after the fragment has been hidden.
		baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);

		baseCheckWorkRequest.addParam("typeStr", projState);
		baseCheckWorkRequest.addParam("statusStr", missState);

		baseCheckWorkRequest.sendNavi(navi);
		baseCheckWorkRequest.send();

	}
	/**
	 * Last page requested: reset to 1 by every full reload, raised by each pull-up, and lowered
	 * again when that page fails.
	 */
	private int pagerNum = 1;

	/**
	 * Gates pull-up paging; when false, a pull-up only closes the refresh indicator after 500 ms,
	 * through myHandler.
	 */
	private boolean listup = true;

 

	/**
	 * Drops both filter strings only; the sort key and the conditions selected in the menu stay as
	 * they are.
	 */
	private void clearParam() {
		projState = "";
		missState = "";
	}

	// 上下拉
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			listup = true;
			pagerNum = 1;
			httpclient();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (listup) {

				// Pull-up builds its own request, whose success appends rows to the existing
				// adapter instead of replacing it.
				baseCheckWorkRequest = new AllApplyRequest(getContext()) {
					@Override
					public void onError(String errorMessage, int code) {
						super.onError(errorMessage, code);
						// Undoing the increment made before sending keeps the next pull-up on the
						// same page.
						--pagerNum;
						mPoull.onRefreshComplete();
					}

					@Override
					public void onSuccess(String resultData){
						super.onSuccess(resultData);
						Log.d("123456789", "获取数据" + resultData);

						try {
							myJson = new JSONArray(resultData);
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not a JSON array is treated like an error: the
							// page count is rolled back and the list is left unchanged.
							--pagerNum;
							mPoull.onRefreshComplete();
							return;
						}

						getCheckWorkDetailContents(myJson);
						// An empty page shows a toast; addMore still runs, with the empty list.
						if (recordInfos.size() == 0) {

							Toast.makeText(getContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();

						}

						// Relies on mAdapter having been created by an earlier httpclient success;
						// recordInfos here holds only this page's rows.
						mAdapter.addMore(recordInfos);

						mAdapter.notifyDataSetChanged();


					}
				};
				// Raised before sending, e.g. from 1 to 2 on the first pull-up after a reload.
				++pagerNum;
				Log.d("56465", "页数" + pagerNum);
				baseCheckWorkRequest.changePageNumber(pagerNum);

				if (mDefaultSortParam != null) {
					baseCheckWorkRequest.changeSort(mDefaultSortParam);
				}

				baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);

				baseCheckWorkRequest.addParam("typeStr", projState);
				baseCheckWorkRequest.addParam("statusStr", missState);

				baseCheckWorkRequest.sendNavi(navi);
				baseCheckWorkRequest.send();
			} else {
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPoull.onRefreshComplete();
					}
				}, 500);
			}

		}
	}

	/**
	 * Maps each array element to an ApplyInfo using opt getters, so a missing field gets its
	 * default: 0 for numbers, an empty string for text, NaN for optDouble. Both request callbacks
	 * rely on this method to stop the refresh indicator.
	 */
	private List<ApplyInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		recordInfos = new ArrayList<ApplyInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			ApplyInfo info = new ApplyInfo();
			JSONObject json = myJSON.optJSONObject(i);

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
	 * The interface callbacks are left empty; responses are handled by the overrides on each
	 * AllApplyRequest instead.
	 */
	@Override
	public void getMessageValue(int value) {
	}

	@Override
	public void onSuccess(){
	}

	@Override
	public void onError(String errorMessage, int code) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** 初始化排序菜单数据 */
	private void bindSortMenuData() {
		// These display labels are matched exactly by the switch in reSortList to pick the
		// sortType key, so a label changed here must also be changed there.
		String[] sortRules = { "创建日期倒序", "创建日期正序", "开始时间倒序", "开始时间正序",
				"结束时间正序", "结束时间倒序", "办结（终止）时间正序", "办结（终止）时间倒序" };

		ArrayList<String> sortRuleList = new ArrayList<String>();
		stringToArrayList(sortRules, sortRuleList);

		mSubHead.setSortRuleName("排序");
		mSortMenu.bindData(sortRuleList);

	}

	// 菜单事件绑定
	private void bindMenuEvent() {
		// Confirm closes the filter menu without reverting the selection, then rebuilds the filter
		// strings and reloads.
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

						// A tap outside the menu passes true to hideFilterMenu, while confirm
						// passes false.
						mSubHead.hideFilterMenu(true);
						mSubHead.setFilterMenuShown(false);
						mSubHead.hideFilterMenuActions();
					}
				});

		mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
			@Override
			public void onClick() {

				// After clearParam both strings are empty, so the list reloads without filters.
				clearParam();
				if (TextUtils.isEmpty(projState)
						&& TextUtils.isEmpty(missState)) {
					httpclient();
				}
			}
		});

		mSortMenu
				.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {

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
				// When asked, the menu's condition list is reverted through reverseConditionList.
				if (isNeedToReverse) {
					mFilterMenu.reverseConditionList();

				}
			}
		});

		mSortMenu
				.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
					@Override
					public void onclick(String sortRule, int sortRuleType) {
						// Updates the header text and closes the sort menu before reloading with
						// the chosen rule.
						mSubHead.modifySubHeadText(sortRule, sortRuleType);
						mFilterMenu.updateReverseCondition();

						mSubHead.hideSortMenu();
						mSubHead.hideSortMenuActions();
						mSubHead.hideFilterMenu(false);
						reSortList(sortRule, sortRuleType);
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
	 * doFilter runs first with the menu's current conditions, rebuilding the filter strings and
	 * sending a request. The switch then stores the chosen key in mDefaultSortParam, but only when
	 * sortRuleType is not 1, and httpclient sends again. For example, "开始时间正序" with type 0 sets
	 * "starttimeup".
	 */
	private void reSortList(String sortRule, int sortRuleType) {
		doFilter(mFilterMenu.getFilterConditionList(), false);
		switch (sortRule) {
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

		// An unknown label leaves mDefaultSortParam as it was.
		default:
			break;
		}
		httpclient();
	}

	/**
	 * Rebuilds projState and missState from scratch as comma-joined codes, grouped by each
	 * condition's parent name; other parent names are skipped. For example, status conditions with
	 * codes "00" and "03" give missState "00,03". Ends by reloading page 1 through httpclient.
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,
			boolean isNeedToRequest) {

		// 参数清空
		projState = "";
		missState = "";

		for (CrmFilterConditionInfo info : FilterConditionList) {
			switch (info.getParentName()) {

			case "审批状态":
				if (TextUtils.isEmpty(missState)) {
					missState += info.getCode();

				} else {
					missState += "," + info.getCode();

				}

				break;

			case "审批类型":

				if (TextUtils.isEmpty(projState)) {
					projState += info.getCode();

				} else {
					projState += "," + info.getCode();

				}

				break;

			}
			Log.d("1223456", "参数" + projState);
		}

		httpclient();

	}

	/**
	 * Writes its lists under the same two keys that bindFilterMenuData uses, so for those keys its
	 * lists replace the earlier entries in map.
	 */
	private void initFilterItemMap(ArrayList<String> fieldName,
			HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		for (String projStates : fieldName) {

			switch (projStates) {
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

		map.put("审批类型", projState);

		map.put("审批状态", missState);
	}

	/** 初始化筛选菜单数据 */
	private void bindFilterMenuData() {
		// The order of this array is the order in which the fields are passed to the filter menu.
		String[] filterFieldName = { "审批类型", "审批状态" };
		ArrayList<String> fieldName = new ArrayList<>();
				stringToArrayList(filterFieldName, fieldName);

		HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		for (String projStates : fieldName) {

			switch (projStates) {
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

		map.put("审批类型", projState);

		map.put("审批状态", missState);

		// Called after the puts above, so its entries for the same keys replace the ones built
		// here before bindData runs.
		initFilterItemMap(fieldName, map);

		mFilterMenu.bindData(fieldName, map);

	}

	/**
	 * Set in onCreate; setUserVisibleHint can run before that, when the menus it touches do not
	 * exist yet.
	 */
	protected boolean isCreated = false;
	/**
	 * Created with the thread's default looper when the fragment is built; used only for the
	 * delayed close of the pull-up refresh.
	 */
	Handler myHandler = new Handler() {
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// 在onCreate方法中isCreated还是等于false，setUserVisibleHint方法在onCreate方法前执行
		if (!isCreated) {
			Log.d("fasfasfas", "6666");
		} else {
			if (isVisibleToUser) {
				// Becoming visible reloads page 1 with the current filters and sort key.
				httpclient();
			} else {// 切换到其他fragment时，收起菜单并清空筛选和排序条件
				Log.d("fasfasfas", "77777");
				// Leaving the page collapses both menus and drops the filter strings, the selected
				// conditions and the sort key, so the next load runs unfiltered and unsorted.
				mSubHead.hideSortMenu();
				mSubHead.hideFilterMenu(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideSortMenuActions();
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
		// Each start re-enables paging, empties any existing adapter and reloads from page 1.
		listup = true;

		if (mAdapter != null) {
			mAdapter.removeAll();

		}
		pagerNum = 1;
		httpclient();
	}

}
