/*
 * Shows the signed-in user's own attendance anomaly records in a pull-to-refresh list, with
 * filter, sort and month menus that change the query. Every reload goes through httpclient: it
 * builds a CheckWorkRecpredRequest from the shared fields (date range, sort, anomaly codes, appeal
 * and handled flags) and replaces the adapter's data with the first page. Pulling up sends the
 * same parameters with a larger page offset and appends the result. The menu listeners only update
 * those fields and then call httpclient, so a new query parameter has to be added to httpclient
 * and to the pull-up builder alike. Tapping a row opens a web detail page, and the host activity's
 * search callback opens a search screen that carries the current parameters.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.bravivia.home.checkwork.AbnormalRecordingActivity;
import com.bravivia.home.checkwork.SearchAbnormalActivity;
import com.bravivia.home.checkwork.adapter.AbnormalRecordAdapter;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.RecordDataMenu;
import com.bravivia.home.views.RecordFilterMenu;
import com.bravivia.home.views.RecordHeadView;
import com.bravivia.home.views.RecordSortMenu;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement MCallBackValue and must be an AbnormalRecordingActivity,
 * because onAttach and onCreateView cast getActivity() to both types.
 */
public final class MyAbnormalRecordFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback{
	private View myFragmentView;
    /**
     * Holds the array parsed from the most recent successful response, from either a first-page
     * load or a load-more.
     */
    private JSONArray myJson;
    PullToRefreshListView mPoull;
    ProgressDialog progressDialog;
	/**
	 * 筛选菜单
	 */
	private RecordFilterMenu mFilterMenu;
	/**
	 * 排序菜单
	 */
	private RecordSortMenu mSortMenu;
	/**
	 * 日期菜单
	 */
	private RecordDataMenu mDataMenu;
	/**
	 * 头部类
	 */
	private RecordHeadView mSubHead;
	/**
	 * 默认的排序
	 */
	private String mDefaultSortParam = null;

	/**
	 * 结果列表
	 */
	private ListView checkList;

	/**
	 * getCheckWorkDetailContents replaces this list on each parse, so after a load-more it holds
	 * only the page just fetched, not the whole list shown.
	 */
	private List<AllCheckWorkRecordInfo> recordInfos;

	/**
	* 分页请求参数
	*/
	private int pagerNum = 0;
	/**
	 * 发送异常提交参数
	 * 0:LATE,//迟到
	 * 1:EARLY,//早退
	 * 2:ABSENTEEISM,//旷工
	 * 3:POSITIONERROR,//位置异常
	 * 4:IPERROR,//IP异常
	 * 5:NOSIGNOUT,//未签退
	 */
	private String abnormal = "";
	/**
	 * 是否申诉
	 */
	private String missState = "";
	/**
	 * 是否处理
	 */
	private String delay = "";
	/**
	 * 筛选提交参数
	 *
	 */
	private String beginDate;
	private String endDate;
	/**
	 * 查询数据类型参数
	 */
	private String naviType = "error";
	/*listView间距*/
	private int listViewdiverHeight;
	private TextView searchEditText;
	private boolean listup = false;
	/**
	 * Each send creates a new request object and stores it here, so methods that read it later,
	 * such as reSortList, act on whichever request was built last.
	 */
	private CheckWorkRecpredRequest baseCheckWorkRequest;
	/** 适配器对象 */
	private AbnormalRecordAdapter mAdapter;
	/**查询天数*/
	private String days;
	/**
	 * Placeholder image shown when a first-page load returns no records.
	 */
	private ImageView none;
	
	/**
	 * 片段不画输出提示语句
	 */
	protected boolean isCreated = false;

	Handler myHandler = new Handler() {};

	/**
	 * 上拉刷新和下拉加载
	 */
	class PullToRefreshTwo implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
		/**
		 * A pull-down reloads from offset 0 through the same path as every other full reload.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 设置listup为true
			listup = true;
			// 设置页码号
			pagerNum = 0;
			httpclient();
		}

		/**
		 * The page offset grows by 20 before the send. The callbacks undo that step on a failed
		 * request or unparsable JSON (never below 0), so the next pull-up asks for the same page
		 * again.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			listup = true;
			// This request gets its own callbacks because it appends to the adapter, while
			// httpclient's callbacks replace the adapter's data.
			baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
				@Override
				public void onError(String msg, int error) {
					super.onError(msg, error);
					pagerNum = Math.max(0, pagerNum - 20);
					mPoull.onRefreshComplete();
				}
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					// If no first page has built the adapter yet, there is nothing to append to,
					// so a full first-page load runs instead.
					if(mAdapter==null){
						httpclient();
						return;
					}
					//加载更多数据
					try {
						myJson = new JSONArray(data);
					} catch (JSONException e) {
						e.printStackTrace();
						pagerNum = Math.max(0, pagerNum - 20);
						mPoull.onRefreshComplete();
						return;
					}
					getCheckWorkDetailContents(myJson);
					// addMore receives only the newly parsed page. An empty page leaves the list
					// unchanged and shows the short toast.
					mAdapter.addMore(recordInfos);
					//如果是没有更多数据了，就弹出没有更多数据的摸样
					if(recordInfos.size()==0){
						Toast.makeText(MyAbnormalRecordFragment.this.getContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}
			};
			// With a step of 20, the first pull-up after a reload requests offset 20 and the next
			// one requests 40.
			pagerNum = pagerNum+20;
			// 添加sort参数
			if( mDefaultSortParam!= null) {
				baseCheckWorkRequest.changeSort(mDefaultSortParam);
			}
			//筛选异常
			if(abnormal != null) {
				addAbnormal();
			}
			baseCheckWorkRequest.changeDate(beginDate,endDate);
			baseCheckWorkRequest.addParam("naviType",naviType);
			/**
			 * 超过6个看做是未筛选
			 */
			if(missState.length() > 6) {
				baseCheckWorkRequest.addParam("relateAppeal","");
			}else {
				baseCheckWorkRequest.addParam("relateAppeal",missState);
			}
			// The filter codes are "true" (4 characters) and "false" (5). Picking both joins them
			// into "truefalse" or "falsetrue" (9 characters), which goes over 6, so an empty value
			// is sent, the same as no filter.
			if(delay.length() > 6) {
				baseCheckWorkRequest.addParam("haveResult","");
			}else {
				baseCheckWorkRequest.addParam("haveResult",delay);
			}
			// The request has to use the offset that was already incremented, or the first page
			// would be fetched again.
			baseCheckWorkRequest.changePageNumber(pagerNum);
			baseCheckWorkRequest.addParam("navi", "mine");
			baseCheckWorkRequest.send();
		}
		}

	//--------------------------------Fragment与activity交互----------------------------
	//创建一个接口
	public interface MCallBackValue{
		/**
		 * Called with false from onCreateView. What the flag controls is decided by the host
		 * activity.
		 */
		public void SendMessageName(boolean s);
	}
	MCallBackValue callBackValue;
	/**
	 * setUserVisibleHint reads this flag, and it stays false until onCreate has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isCreated = true;

	}
	/**
	 * Throws ClassCastException if the host activity does not implement MCallBackValue.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callBackValue = (MCallBackValue) getActivity();
	}

	/**
	 * Wires the views, menus and listeners, but starts no request. The first load comes from
	 * onStart or setUserVisibleHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.fragment_allapproval_record3,container,false);
		mPoull =  (PullToRefreshListView) myFragmentView.findViewById(R.id.allcheck_listView);
		mSubHead = (RecordHeadView)myFragmentView.findViewById(R.id.record_checkHeadHead);
		mFilterMenu = (RecordFilterMenu)myFragmentView.findViewById(R.id.record_filterMenu);
		mSortMenu = (RecordSortMenu)myFragmentView.findViewById(R.id.record_sortMenu);
		mDataMenu = (RecordDataMenu)myFragmentView.findViewById(R.id.record_checkdata);
		none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
		searchEditText = (TextView) myFragmentView.findViewById(R.id.searchEditText);
		// BOTH turns on pull-down, which reloads, and pull-up, which loads more, both handled by
		// PullToRefreshTwo.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);
		mPoull.setOnRefreshListener(new PullToRefreshTwo());
		checkList = mPoull.getRefreshableView();
		registerForContextMenu(checkList);
		checkList.setDividerHeight(0);
		listViewdiverHeight = checkList.getDividerHeight();
		//设置Activty打开SearchActivty的值
		callBackValue.SendMessageName(false);
		((AbnormalRecordingActivity)getActivity()).setCallBack(new AbnormalRecordingActivity.CallBackValue(){
			// When the host activity calls back, the current date range, filters, nav type and
			// displayed list are passed to the search screen, so a search there uses the same
			// conditions.
			@Override
			public void getMessageValue(int message) {
				Intent intent = new Intent();
				intent.setClass(getContext(), SearchAbnormalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type","allCheck");
				bundle.putString("type","allCheck");
				bundle.putString("beginDate",beginDate);
				bundle.putString("endDate",endDate);
				bundle.putString("relateAppeal",missState);
				bundle.putString("haveResult",delay);
				bundle.putString("abnormal",abnormal);
				bundle.putString("naviType",naviType);
				bundle.putString("navi","mine");
				// Passed as Serializable, so the list must be a serializable type such as the
				// ArrayList that getCheckWorkDetailContents builds.
				intent.putExtra("list",(Serializable)recordInfos);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		bindMenuEvent();
		// bindSortMenuData sets beginDate, endDate and days for the current month. Because it runs
		// here, before onStart's first request, that request already has a date range.
		bindSortMenuData();
		bindFilterMenuData();
		// listview条目点击事件
		checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Both the asset page URL and the extras carry the record's id and belongDate, and
				// belongDate is a long timestamp taken from the response.
				AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) adapterView.getItemAtPosition(i);
				String belogDate = Long.toString(userInfo.getBelongDate());
				String url = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id="+userInfo.getId()+"&belongDate="+userInfo.getBelongDate();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				//存储数据（这里是方式）
				bundle.putString("id",userInfo.getId());
				bundle.putString("url",url);
				bundle.putLong("belongDate",userInfo.getBelongDate());
				intent.setClass(getContext(),CheckDetailWebview.class);
				intent.putExtras(bundle);
				startActivity(intent);
				Log.d("4564854556469","\u6570\u636e"+userInfo.getId()+"------"+userInfo.getBelongDate());
			}
		});
		return myFragmentView;
	}
	/**
	 * Reloads the first page with the current sort, filter and date fields. On success it replaces
	 * the adapter's data rather than appending to it.
	 */
	private void httpclient(){
		baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()){
			@Override
			public void onError(String msg, int error) {
				super.onError(msg, error);
				mPoull.onRefreshComplete();

			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// The placeholder is hidden first and shown again only when the parsed list is
				// empty, so it never stays visible over new rows.
				none.setVisibility(View.GONE);
				Log.d("123456789","\u7b2c\u4e00\u6b21\u83b7\u53d6\u6240\u6709\u7533su\u6570\u636e"+data);
				//第一次加载完数据
				try {
					myJson = new JSONArray(data);

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not a JSON array is treated as an empty result. The list then
					// clears and the placeholder shows, and the refresh spinner still stops.
					myJson = new JSONArray();
				}
				getCheckWorkDetailContents(myJson);
				// The adapter is created once and reused, and later loads swap its data through
				// setData.
				if(mAdapter==null){
					mAdapter = new AbnormalRecordAdapter(MyAbnormalRecordFragment.this.getContext(),recordInfos);
				}
				//如果是没有数据了，就弹出数据为空的样式
				if(recordInfos.size()==0){
					none.setVisibility(View.VISIBLE);
				}
				// 设置数据
				mAdapter.setData(recordInfos);
				// 设置adapter
				checkList.setAdapter(mAdapter);
				// 拉信息完成，刷新mAdapter
				mAdapter.notifyDataSetChanged();
			}
		};
		// 总是请求第一页
		int begin = 0;
		// 添加sort参数
		if( mDefaultSortParam!= null) {
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}
		// abnormal starts as "" and clearparam resets it to "", so addAbnormal runs on every
		// request and adds no flags when no codes are set.
		if(abnormal != null) {
			addAbnormal();
		}
		baseCheckWorkRequest.changeDate(beginDate,endDate);
		baseCheckWorkRequest.addParam("naviType",naviType);
		// A value over 6 characters means both options were chosen, as in the pull-up builder, so
		// the parameter is sent empty.
		if(missState.length() > 6) {
			baseCheckWorkRequest.addParam("relateAppeal","");
		}else {
			baseCheckWorkRequest.addParam("relateAppeal",missState);
		}
		if(delay.length() > 6) {
			baseCheckWorkRequest.addParam("haveResult","");
		}else {
			baseCheckWorkRequest.addParam("haveResult",delay);
		}
		// httpclient always asks for offset 0, and pagerNum is reset to match.
		pagerNum = 0;
		// begin is always 0 here, so this request always asks for the first page.
		baseCheckWorkRequest.changePageNumber(begin);
		baseCheckWorkRequest.addParam("navi","mine");
		baseCheckWorkRequest.send();
		Log.d("riqiceshi","\u5f00\u59cb\u65f6\u95f4"+beginDate+"\u7ed3\u675f\u65f6\u95f4"+endDate);
		Log.d("AllApproval","\u6d4b\u8bd5\u4e0a\u4f20\u53c2\u6570"+beginDate+"=="+endDate+"__"+naviType+"===="+delay+"==="+begin
				+	"----");
	}
	/**
	 *	当保存fragment
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Left empty because each request made in this class uses its own anonymous onSuccess and
	 * onError overrides.
	 */
	@Override
	public void onSuccess() {

	}

	@Override
	public void onError(String msg, int error) {

	}
	/**
	 * 筛选异常处理
	 */
	private void addAbnormal() {
		// Matches single digits anywhere in the comma-joined code string. For example, "0,3" adds
		// laterSignIn and both position-error flags. Codes 3 and 4 each set the sign-in and
		// sign-out variant.
		if(abnormal.indexOf("0")!=-1){
			baseCheckWorkRequest.addParam("laterSignIn","true");
		}
		if(abnormal.indexOf("1")!=-1){
			baseCheckWorkRequest.addParam("earlySignOut","true");
		}
		if(abnormal.indexOf("2")!=-1){
			baseCheckWorkRequest.addParam("absenteeism","true");
		}if(abnormal.indexOf("3")!=-1){
			baseCheckWorkRequest.addParam("inPositionError","true");
			baseCheckWorkRequest.addParam("outPositionError","true");
		}if(abnormal.indexOf("4")!=-1){
			baseCheckWorkRequest.addParam("inIpError","true");
			baseCheckWorkRequest.addParam("outIpError","true");
		}if(abnormal.indexOf("5")!=-1){
			baseCheckWorkRequest.addParam("noSignOut","true");
		}
	}
	/**
	 * 解析考勤异常记录
	 */
	private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON){
		// Builds a new list from every array element, reading missing keys as "", false or 0
		// through the opt getters. It also stops the refresh spinner, which is why both request
		// paths finish the refresh through this call.
		recordInfos = new ArrayList<>();
		for (int i = 0; i < myJSON.length(); i++) {
			AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();
			JSONObject json = myJSON.optJSONObject(i);
			info.setUserName(json.optString("userName"));
			info.setSignOutSite(json.optString("signOutSite"));
			info.setSignOutIp(json.optString("signOutIp"));
			info.setSignOutSiteType(json.optString("signOutSiteType"));
			info.setSignInSiteType(json.optString("signInSiteType"));
			info.setSignInSite(json.optString("signInSite"));
			info.setSignInIp(json.optString("signInIp"));
			info.setLaterSignIn(json.optBoolean("laterSignIn"));
			info.setEarlySignOut(json.optBoolean("earlySignOut"));
			info.setBelongDate(json.optLong("belongDate"));
			info.setSignInTime(json.optLong("signInTime"));
			info.setSignOutTime(json.optLong("signOutTime"));
			info.setBelongDateWeek(json.optString("belongDateWeek"));
			//设置异常
			info.setNoSignIn(json.optBoolean("noSignIn"));
			info.setNoSignOut(json.optBoolean("noSignOut"));
			info.setLaterSignIn(json.optBoolean("laterSignIn"));
			info.setEarlySignOut(json.optBoolean("earlySignOut"));
			info.setInPositionError(json.optBoolean("inPositionError"));
			info.setOutPositionError(json.optBoolean("outPositionError"));
			info.setInIpError(json.optBoolean("inIpError"));
			info.setOutIpError(json.optBoolean("outIpError"));
			info.setAbsenteeism(json.optBoolean("absenteeism"));
			//申诉状态设置
			info.setAppealStatus(json.optInt("appealStatus"));
			//id
			info.setId(json.optString("id"));
			info.setUserCode(json.optString("userCode"));
			recordInfos.add(info);
		}
		//停止刷新
		mPoull.onRefreshComplete();
		// Callers ignore the return value and read the recordInfos field instead.
		return recordInfos;
	}

	/**
	 * 将字符串数组存储到List
	 * @param s 字符串数组
	 * @param list Arraylist<String>
	 */
	private void stringToArrayList(String[] s,ArrayList<String> list){
		// Appends in array order, so list index 0 matches array index 0, and the menus rely on
		// that for their default selection.
		for(String str:s){
			list.add(str);
		}
	}
	/*==============================================菜单筛选区域====================================================*/

	private void bindMenuEvent() {
		// 筛选菜单确定按钮监听
		mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
			// Confirming closes the menu without reverting its selection, clears the shown rows
			// and reloads with the chosen conditions.
			@Override
			public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {

				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				// 筛选关闭，不需要对条件重置
				mSubHead.hideFilterMenu(false);
				// 重置adapter
				if(mAdapter!=null){
					mAdapter.removeAll();
				}
				doFilter(FilterConditionList, true);
			}
		});

		// 筛选菜单透明遮罩部分点击事件
		mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
			// Tapping outside the menu passes true, which asks for the unconfirmed selection to be
			// reverted.
			@Override
			public void onClick() {
				// 点击透明遮罩部分背景时，这时需要将筛选菜单从显示状态转变为消失状态
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
			}
		});
		//点击取消-->清空参数
		mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
			// Only clears the stored filter fields. No reload happens until the user confirms or
			// another request runs.
			@Override
			public void onClick() {
				clearparam();
			}
		});

		// 排序菜单透明遮罩部分点击事件
		mSortMenu.setOnBaseLayoutClickedListener(new RecordSortMenu.IOnSortMenuBaseLayoutClick() {
			// Closes the sort menu without applying a rule, so mDefaultSortParam and the list stay
			// as they were.
			@Override
			public void onClick() {
				// 隐藏排序菜单
				mSubHead.hideSortMenu();
				// 改变displayAction图标
				mSubHead.setSortMenuShown(false);
				// 恢复正常筛选菜单排序位置
				mSubHead.hideFilterMenu(true);

				mSubHead.hideSortMenuActions();
			}
		});
		// 日期菜单透明遮罩部分点击事件
		mDataMenu.setOnBaseLayoutClickedListener(new RecordDataMenu.IOnDataMenuBaseLayoutClick() {

			// Closes the month menu without applying a month, so beginDate and endDate stay as
			// they were.
			@Override
			public void onClick() {
				// 隐藏日期菜单
				mSubHead.hideDataMenu();
				// 改变displayAction图标
				mSubHead.setDataMenuShown(false);
				// 恢复正常筛选菜单日期位置
				mSubHead.hideFilterMenu(true);

				mSubHead.hideSortMenuActions();
			}
		});
		// 设置头部菜单点击筛选事件监听
		mSubHead.setFilterListener(new RecordHeadView.IFilter() {
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}

			// When isNeedToReverse is true, the menu's condition list goes back to its last
			// confirmed state.
			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);
				if(isNeedToReverse) mFilterMenu.reverseConditionList();
			}
		});
		//点击确定-->开启请求
		mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {
			// Updates the header text, closes the menu and then reloads through reSortList.
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				mFilterMenu.updateReverseCondition();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.setSortMenuShown(false);
				// 恢复正常筛选菜单排序位置
				mSubHead.hideFilterMenu(false);
				reSortList(sortRule,sortRuleType);
			}
		});
		//点击确定-->开启请求----数据
		mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
			
			@Override
			public void onclick(String dataRule, int dataRuleType) {
			
				mSubHead.modifyDataHeadText(dataRule, dataRuleType);
				mFilterMenu.updateReverseCondition();
			
				mSubHead.hideDataMenu();
				mSubHead.hideDataMenuActions();
				mSubHead.setDataMenuShown(false);
				// 恢复正常筛选菜单排序位置
				mSubHead.hideFilterMenu(false);

				// judgeDate turns the chosen label into beginDate and endDate, and it has to run
				// before httpclient reads those fields.
				judgeDate(dataRule);
				if(mAdapter!=null){
					mAdapter.removeAll();
				}
				httpclient();
			}
		});

		// ISort是自己实现的一个接口，用来处理显示和隐藏头部排序菜单（）

		mSubHead.setSortListener(new RecordHeadView.ISort() {

			// Makes the sort menu focusable only while it is visible, and hide turns focus off
			// again.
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
		// IData是自己实现的一个接口，用来处理显示和隐藏头部时间菜单（）
		mSubHead.setDataListener(new RecordHeadView.IData() {
			@Override
			public void show() {
				mDataMenu.setVisibility(View.VISIBLE);
				mDataMenu.setFocusable(true);
				mDataMenu.setBaseLyaoutVisiable();
			}
			@Override
			public void hide() {
				mDataMenu.setVisibility(View.GONE);
				mDataMenu.setFocusable(false);
			}
		});
	}

	/**
	 * 绑定排序菜单数据
	 */
	private void bindSortMenuData() {
		//月 SimpleDateFormat("MM")
		SimpleDateFormat myTime = new SimpleDateFormat("MM");
		//时间 SimpleDateFormat("yyyy-MM")
		SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
		//年 SimpleDateFormat("yyyy")
        SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");
		// One timestamp feeds all three formats, so the month, the year and the default range all
		// agree.
		Date myDate = new Date(System.currentTimeMillis());
		String now = myTime.format(myDate);
		
		// Given a bare two-digit month such as "07", judgeDate only sets days usefully here. The
		// beginDate and endDate it computes are overwritten on the next lines.
		judgeDate(now);
		String old_year = oldYear.format(myDate);
		//默认设置查询该月的申诉
		beginDate = muYear.format(myDate)+"-01";
		// With days set, the default range covers the whole current month. For July this is the 01
		// to 31 23:59:59 of the current year and month.
		endDate = muYear.format(myDate)+"-"+days+" 23:59:59";
		// The month is set one above the current one because the loop decrements before each use,
		// so entry 0 is the current month.
		int mTime=Integer.parseInt(now)+1;
		int month = mTime;
		/**
		 * 日期分类
		 */
		String[] dataRules = new String[12];
		// Builds twelve labels, newest first. If the current month is 3, the loop gives 3, 2 and
		// 1, then 0 through -8 become 12 down to 4 of the previous year.
		for(int i = 0 ; i<12 ; i++){
			--month;
			if(month>0){
				String n = old_year+"\u5e74"+String.valueOf(month)+"\u6708";
				dataRules[i]=n;
			}
			// Adding 12 maps a value at or below 0 to a month of the previous year, and the year
			// in the label is lowered by one.
			if(month<=0){
				// 年份自适应
				String n = String.valueOf(Integer.valueOf(old_year) - 1)+"\u5e74"+String.valueOf(month + 12)+"\u6708";
				dataRules[i] = n;
			}
		}
		//排序
		String[] sortRules = {"\u521b\u5efa\u65f6\u95f4\u5012\u5e8f","\u521b\u5efa\u65f6\u95f4\u6b63\u5e8f","\u59d3\u540dA-Z","\u59d3\u540dZ-A"};
		ArrayList<String> sortRuleList = new ArrayList<>();
		stringToArrayList(sortRules,sortRuleList);
		ArrayList<String> dataRuleList = new ArrayList<>();
		stringToArrayList(dataRules,dataRuleList);
		//默认选中第一项
		mSubHead.setSortRuleName(sortRuleList.get(0));
		// Entry 0 is the current month, which matches the default range set above.
		mSubHead.setDataRuleName(dataRuleList.get(0));
		//排序菜单数据绑定
		mSortMenu.bindData(sortRuleList);
		//日期菜单数据绑定
		mDataMenu.bindRData(dataRuleList);
	}
	//判断日期
	private void judgeDate(String date){
		// Takes either a bare two-digit month or a menu label made of the year, the year
		// character, the month and the month character, and sets days, beginDate and endDate from
		// it.
		String bigMonth = "01\u670803\u670805\u670807\u670808\u670810\u670812\u6708"+"1\u6708"+"3\u6708"+"5\u6708"+"7\u6708"+"8\u6708";
		String smallMonth = "04\u670806\u670809\u6708"+"4\u6708"+"6\u6708"+"9\u6708"+"11\u6708";
		String especially = "02\u6708"+"2\u6708";
		SimpleDateFormat muYear = new SimpleDateFormat("yyyy");
		Date myDate = new Date(System.currentTimeMillis());
		String judgeYear = muYear.format(myDate);
		// If the label contains the previous year, that year is used for the leap-year test, so a
		// February label of the previous year gets that year's length.
		if(date.indexOf(String.valueOf(Integer.parseInt(judgeYear)-1))!=-1){
			judgeYear = String.valueOf(Integer.parseInt(judgeYear)-1);
		}
		// 只取月份部分，并补成两位，避免"2月"匹配到"12月"
		String monthKey = date.substring(date.indexOf("\u5e74")+1);
		// A one-digit label month such as 2 followed by the month character becomes 02 followed by
		// the month character. Two-digit months and bare "MM" values are left as they are.
		if(monthKey.length()==2&&monthKey.endsWith("\u6708")){
			monthKey = "0"+monthKey;
		}
		// Lookup order matters. The big-month string is checked first, so keys it contains resolve
		// to 31 before the other strings are checked.
		if(bigMonth.indexOf(monthKey)!=-1){
			days = "31";
		}else if(smallMonth.indexOf(monthKey)!=-1){
			days = "30";
		}else if(especially.indexOf(monthKey)!=-1){
			// Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400. For
			// example, 2000 gives 29 and 1900 gives 28.
			if((Integer.parseInt(judgeYear)%4==0&&Integer.parseInt(judgeYear)%100!=0)||Integer.parseInt(judgeYear)%400==0){
				days = "29";
			}else {
				days = "28";
			}
		}
		// Turns the year character into "-" and drops the month character, so a label for month 2
		// gives "yyyy-2", which becomes "yyyy-2-01" through "yyyy-2-28 23:59:59" or the 29th.
		String month = date.replaceAll("\u5e74","-").replaceAll("\u6708","");
		beginDate = month+"-"+"01";
		endDate = month+"-"+days+" 23:59:59";
	}

	/**
	 * 绑定筛选菜单数据
	 *
	 */
	private void bindFilterMenuData() {

		// 顶部菜单
		String[] filterFieldName = { "\u5f02\u5e38\u60c5\u51b5","\u662f\u5426\u7533\u8ff0","\u662f\u5426\u5904\u7406"};
		// 操作条件
		ArrayList<String> fieldName = new ArrayList<>();
		stringToArrayList(filterFieldName,fieldName);
		// 操作条件值
		HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<>();
		// The item codes are what doFilter later copies into the fields. The anomaly codes 0 to 5
		// are the digits addAbnormal looks for, and true or false go out as relateAppeal and
		// haveResult.
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
		for(String s:fieldName){
			switch (s){
				case "\u5f02\u5e38\u60c5\u51b5":
					projState.add(new CrmFilterItemInfo("0","\u8fdf\u5230")); //迟到
					projState.add(new CrmFilterItemInfo("1","\u65e9\u9000")); //早退
					projState.add(new CrmFilterItemInfo("2","\u65f7\u5de5")); //旷工
					projState.add(new CrmFilterItemInfo("3","\u4f4d\u7f6e\u5f02\u5e38")); // 位置异常
					projState.add(new CrmFilterItemInfo("4","ip\u5f02\u5e38")); // ip异常
					projState.add(new CrmFilterItemInfo("5","\u672a\u7b7e\u9000")); // 未签退
					break;
				case "\u662f\u5426\u7533\u8ff0":
					missState.add(new CrmFilterItemInfo("true","\u662f"));
					missState.add(new CrmFilterItemInfo("false","\u5426"));
					break;
				case "\u662f\u5426\u5904\u7406":
					delay.add(new CrmFilterItemInfo("true","\u662f"));
					delay.add(new CrmFilterItemInfo("false","\u5426"));
					break;
			}
		}
		map.put("\u5f02\u5e38\u60c5\u51b5", projState);
		map.put("\u662f\u5426\u7533\u8ff0", missState);
		map.put("\u662f\u5426\u5904\u7406", delay);
		// 初始化filterItemMap
		initFilterItemMap(fieldName, map);
		// initFilterItemMap has just put its own lists under the same three keys, so those are the
		// lists bound to the menu.
		mFilterMenu.bindData(fieldName,map);
	}
	/**
	 * Builds option lists identical to those in bindFilterMenuData and stores them in the given
	 * map, replacing any entries already under those keys.
	 */
	private void initFilterItemMap(ArrayList<String> fieldName,HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
		ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
		for(String s:fieldName){
			switch (s){
				case "\u5f02\u5e38\u60c5\u51b5":
					projState.add(new CrmFilterItemInfo("0","\u8fdf\u5230")); //迟到
					projState.add(new CrmFilterItemInfo("1","\u65e9\u9000")); //早退
					projState.add(new CrmFilterItemInfo("2","\u65f7\u5de5")); //旷工
					projState.add(new CrmFilterItemInfo("3","\u4f4d\u7f6e\u5f02\u5e38")); // 位置异常
					projState.add(new CrmFilterItemInfo("4","ip\u5f02\u5e38")); // ip异常
					projState.add(new CrmFilterItemInfo("5","\u672a\u7b7e\u9000")); // 未签退
					break;
				case "\u662f\u5426\u7533\u8ff0":
					missState.add(new CrmFilterItemInfo("true","\u662f"));
					missState.add(new CrmFilterItemInfo("false","\u5426"));
					break;
				case "\u662f\u5426\u5904\u7406":
					delay.add(new CrmFilterItemInfo("true","\u662f"));
					delay.add(new CrmFilterItemInfo("false","\u5426"));
					break;
			}
		}

        // The keys must match the field names exactly, or the menu finds no options for that
        // field.
        map.put("\u5f02\u5e38\u60c5\u51b5", projState);
        map.put("\u662f\u5426\u7533\u8ff0", missState);
        map.put("\u662f\u5426\u5904\u7406", delay);
	}
	/**
	 * 做筛选条件过滤
	 * 
	 * @param FilterConditionList
	 * @param isNeedToRequest
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
		String mabnormal= "";
		String mmissState = "";
		String mdelay = "";
		//如果什么都没有选就清除所有参数
		if(FilterConditionList.size()==0){
			clearparam();
		}else {
			// Groups the selected items by parent field. Anomaly codes may be joined with commas,
			// which addAbnormal's digit search ignores, and appeal and handled codes are
			// concatenated.
			for(CrmFilterConditionInfo info:FilterConditionList){
				switch (info.getParentName()){
					case "\u5f02\u5e38\u60c5\u51b5":
						if(TextUtils.isEmpty(abnormal)){
							mabnormal = mabnormal+info.getCode();
						}else {
							mabnormal = mabnormal+","+info.getCode();
						}
						break;
					case "\u662f\u5426\u5904\u7406":
						mdelay = mdelay+info.getCode();
						break;
					case "\u662f\u5426\u7533\u8ff0":
						mmissState = mmissState+info.getCode();
						break;
				}
			}
		}
		// All three fields are overwritten even when nothing was selected, so an empty selection
		// ends with every filter set to "".
		abnormal = mabnormal;
		missState = mmissState;
		delay = mdelay;
		if(mAdapter!=null){
			mAdapter.removeAll();
		}
		httpclient();
	}
	/**
	 * 排序根据点击条件发送相应数据
	 */
	private void reSortList(String sortRule, int sortRuleType) {
		// Only mDefaultSortParam lasts, because httpclient builds a new request and applies it
		// through changeSort. When sortRuleType is 1, the previous sort is kept and the list still
		// reloads.
		switch (sortRule){
			case "\u521b\u5efa\u65f6\u95f4\u5012\u5e8f":
				if (sortRuleType!=1){
					baseCheckWorkRequest.addParam("sortType","belongdown");
					mDefaultSortParam = "belongdown";
				}
				break;
			case "\u521b\u5efa\u65f6\u95f4\u6b63\u5e8f":
				if (sortRuleType!=1){
					baseCheckWorkRequest.addParam("sortType","belongup");
					mDefaultSortParam = "belongup";
				}
				break;
			case "\u59d3\u540dA-Z":
				if (sortRuleType!=1){
					baseCheckWorkRequest.changeSort("nameup");
					mDefaultSortParam = "nameup";
				}
				break;
			case "\u59d3\u540dZ-A":
				if (sortRuleType!=1){
					baseCheckWorkRequest.changeSort("namedown");
					mDefaultSortParam = "namedown";
				}
				break;
		}

		// The rows are cleared before the reload so the old order is not shown while the request
		// is in flight.
		if(mAdapter!=null){
			mAdapter.removeAll();
		}
		httpclient();

	}
	/**
	 * 片段不画输出提示语句
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Before onCreate has run, only a log line is written. After that, each time the fragment
		// becomes visible it reloads the first page, in addition to the reload in onStart.
		super.setUserVisibleHint(isVisibleToUser);
		if (! isCreated) {
			Log.d("fasfasfas","6666");
		} else if (isVisibleToUser) {
			httpclient();
		}
	}
	/**
	 * 每次显示时重新请求第一页
	 */
	@Override
	public void onStart() {
		// Each start clears the rows and reloads with the stored filter, sort and date fields, so
		// returning from the detail or search screen refreshes the list.
		super.onStart();
		listup = true;
		if(mAdapter!=null){
			// 移除所有数据
			mAdapter.removeAll();
		}
		// 请求第一页
		pagerNum = 0;
		httpclient();
	}
	/**
	 * 清空参数
	 */
	private void clearparam(){
		// Resets the three filter fields to "", which means no anomaly flags and empty appeal and
		// handled parameters on the next request.
		abnormal = "";
		missState = "";
		delay = "";
	}
}
