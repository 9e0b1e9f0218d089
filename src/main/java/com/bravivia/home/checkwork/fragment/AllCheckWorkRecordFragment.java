/*
 * Shows attendance records in a pull-to-refresh list that the user can narrow by month, sort order
 * and filter conditions. Each first-page load goes through httpclient(), which builds a new
 * CheckWorkRecpredRequest from shared fields (beginDate/endDate, mDefaultSortParam and the five
 * filter strings) and replaces the adapter rows. A pull-up builds a similar request at a growing
 * row offset and appends its rows instead. The month, sort and filter menu handlers first update
 * those fields, then empty the adapter and call httpclient(). onCreateView fills the menus and the
 * date range, onStart performs the load, and a separate ClassRequest supplies the items for the
 * "班次" filter.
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
import com.bravivia.home.checkwork.CheckWorkRecordActivity;
import com.bravivia.home.checkwork.SearchActivity;
import com.bravivia.home.checkwork.adapter.AllCheckWorkAdapter;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.checkwork.newcheck.ClassRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.views.RecordDataMenu;
import com.bravivia.home.views.RecordFilterMenu;
import com.bravivia.home.views.RecordHeadView;
import com.bravivia.home.views.RecordSortMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as an activity callback type, but its own getMessageValue is empty; the callback that
 * does work is the anonymous one set in onCreateView.
 */
public final class AllCheckWorkRecordFragment extends Fragment implements CheckWorkRecordActivity.CallBackValue{
	
	/**
	 * Set true in onCreate; setUserVisibleHint reads it only to choose which log line to write.
	 */
	protected boolean isCreated = false;

	private AllCheckWorkAdapter mAdapter;

	/**
	 * Sort key sent with each request when not null: one of belongdown, belongup, nameup or
	 * namedown, as set by reSortList. The filter menu's clear button resets it to null, so
	 * requests then carry no sort parameter.
	 */
	private String mDefaultSortParam = null;

	private RecordFilterMenu mFilterMenu;
	private RecordSortMenu mSortMenu;
	private RecordDataMenu mDataMenu;
	private RecordHeadView mSubHead;
	
	private ImageView none;//空数据显示的图片

	private JSONArray myJson;// 解析后json数据
	private CheckWorkRecpredRequest baseCheckWorkRequest;//获取全部考勤信息类
	private ClassRequest baseRequest;//获取班次类
	
	private PullToRefreshListView mPoull;
	private ListView checkList;
	
	private TextView searchEditText;//搜索框

	/**
	 * Range start, the month followed by "-01"; bindSortMenuData sets it to the current month,
	 * judgeDate to the month picked in the date menu.
	 */
	private String beginDate;
	/**
	 * Range end, the month's last day taken from days followed by " 23:59:59", so the whole final
	 * day is included.
	 */
	private String endDate;

	private String rebeginDate;//重设起始时间
	private String reendDate;//重设结束时间
	
	/**
	 * Day count of the month last passed to judgeDate, as a string from "28" to "31"; it keeps its
	 * previous value if the month key matches none of judgeDate's lists.
	 */
	private String days;//具体事件个月由多少天
	
	private View allFragmentView;//创建视图
		
	private List<AllCheckWorkRecordInfo> recordInfos;//考勤记录信息集合

	private int listViewdiverHeight;
	/**
	 * A row offset, not a page index; 0 means the first page.
	 */
	private int pagerNum = 0;//滚动到底分页的页数
	
	private List mList = new ArrayList();

	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		isCreated = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Order matters here: http() starts the asynchronous shift request, bindSortMenuData must
		// run before the range is saved below because it is what sets beginDate and endDate, and
		// bindFilterMenuData fills mCrmContactInfoList, which http()'s success later updates. No
		// records are requested here; onStart does that.
		allFragmentView = inflater.inflate(R.layout.fragment_allcheck_work_record, container, false);
		mSubHead = (RecordHeadView) allFragmentView.findViewById(R.id.record_checkHeadHead);
		mFilterMenu = (RecordFilterMenu) allFragmentView.findViewById(R.id.record_filterMenu);
		mSortMenu = (RecordSortMenu) allFragmentView.findViewById(R.id.record_sortMenu);
		mDataMenu = (RecordDataMenu) allFragmentView.findViewById(R.id.record_checkdata);
		none = (ImageView) allFragmentView.findViewById(R.id.check_work_none);
		searchEditText = (TextView) allFragmentView.findViewById(R.id.searchEditText);

		mPoull = (PullToRefreshListView) allFragmentView.findViewById(R.id.allcheck_listView);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
		// offset; PullToRefreshTwo handles both.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);
		mPoull.setOnRefreshListener(new PullToRefreshTwo());
		checkList = mPoull.getRefreshableView();
		checkList.setDividerHeight(0);
		registerForContextMenu(checkList);
		// Read back after the divider height is set to 0, so this holds 0.
		listViewdiverHeight = checkList.getDividerHeight();
		
		((CheckWorkRecordActivity)getActivity()).setCallBack(new CheckWorkRecordActivity.CallBackValue() {
			@Override
			public void getMessageValue(int value) {
				// The activity triggers this callback, and the value argument is ignored. The
				// current date range, sort key and filter strings go into the bundle so
				// SearchActivity searches under the same conditions; missState is stored under
				// both "typeStr" and "applications".
				ArrayList<AllCheckWorkRecordInfo> allInfoLists = new ArrayList<AllCheckWorkRecordInfo>();//搜索文本框信息集合
	    		Intent intent = new Intent();
	        	intent.setClass(getContext(), SearchActivity.class);
	    		Bundle bundle=new Bundle();  
	    		bundle.putString("type", "allCheck");//类型
	    	    bundle.putString("default",mDefaultSortParam);//排序规则
	    		bundle.putString("beginDate",beginDate);//起始时间
	    		bundle.putString("endDate",endDate);//结束时间
	    		bundle.putString("typeStr",missState);//申请类型
	    		bundle.putString("applications",missState);//申请类型
	    		bundle.putString("relateAppeal",delay);//是否申述
	    		bundle.putString("classIds",type);//班次
	    		bundle.putString("haveResult",deal);//是否处理
	    		bundle.putString("abnormal",abnormal);//考勤异常
	    		Log.d("SearchActivity","传递type"+type);
	    		intent.putExtras(bundle);

	    		startActivity(intent);
				
			}
		});

		http();//获取班次
		bindMenuEvent();
		bindSortMenuData();
		bindFilterMenuData(mCrmContactInfoList);

		checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) parent.getItemAtPosition(position);
				String belongDate = Long.toString(userInfo.getBelongDate());
				// The detail page is a bundled HTML asset loaded by CheckDetailWebview; id and
				// belongDate (the record's numeric value) are passed both in the URL query and as
				// bundle extras.
				String url = "file:///android_asset/www/attend/attend/detail-attend.html?id="+userInfo.getId()+"&belongDate="+userInfo.getBelongDate();
				
				Intent intent = new Intent();
        		Bundle bundle=new Bundle();  
        		bundle.putString("id", userInfo.getId());
    			bundle.putString("url", url);
    			bundle.putLong("belongDate",userInfo.getBelongDate());
            	intent.setClass(getContext(), CheckDetailWebview.class);
            	intent.putExtras(bundle);
				startActivity(intent);
				Log.d("4564854556469", "数据" + userInfo.getId()+"------"+userInfo.getBelongDate());
			}
		});

		/* 保存初始的起止时间 */
		rebeginDate = beginDate;
		reendDate = endDate;

		return allFragmentView;
	}

	/**
	 * 描述：第一次获取数据以及筛选排序后再次获取数据
	 */
	private void httpclient(){
		// A new request object is built on every call, so parameters from earlier loads do not
		// carry over.
		baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
			@Override
			public void onError(String message, int type) {
				super.onError(message, type);
				// Stops the refresh indicator so a failed pull-down does not keep spinning; the
				// dialog's button only closes the dialog.
				mPoull.onRefreshComplete();
				new AlertDialog.Builder(getContext())
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
			}

			@Override
			public void onSuccess( String str) {
				super.onSuccess(str);
				// The empty-data image is hidden first, then shown again if the body is empty or
				// parsing yields no rows, so it is not left visible after a load that returns
				// records.
				none.setVisibility(View.GONE);
				if(TextUtils.isEmpty(str)){
					none.setVisibility(View.VISIBLE);
					Log.d("123456789", "空数据测试");
				}
				Log.d("123456789", "第一次获取数据"+str);
				// A body that is not a JSON array is handled as an empty array, which produces an
				// empty list and the empty image.
				try {
					myJson = new JSONArray(str);
				} catch (JSONException e) {
					e.printStackTrace();
					myJson = new JSONArray();
				}
				getCheckWorkDetailContents(myJson);
				// The adapter is created once and then reused; setData replaces its rows with this
				// first page, while pull-up appends to them.
				if (mAdapter == null) {	
					mAdapter = new AllCheckWorkAdapter(getContext(), recordInfos);
				}
				if (recordInfos.size() == 0 ) {
					none.setVisibility(View.VISIBLE);
				}
				mAdapter.setData(recordInfos);
				checkList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		};
			
		/* 判断SortMenu的值是否存在 */
		if (mDefaultSortParam != null) {
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}
		baseCheckWorkRequest.changeDate(beginDate, endDate);
			
		/* 判断类型筛选的值 */
		if(abnormal!=null){
			addAbnormal();
		}
		// Both load paths send the fixed value "all" for navi.
		baseCheckWorkRequest.addParam("navi","all");
		baseCheckWorkRequest.addParam("applications", missState);//申请类型
		// doFilter joins the picked "是否申述" codes with no separator, so picking both gives
		// "truefalse", which is 9 characters. Only then is the length over 5, and an empty value
		// is sent to leave the condition unset. A single "true" (4) or "false" (5) is sent as it
		// is.
		if(delay.length() > 5){
			baseCheckWorkRequest.addParam("relateAppeal","");
			Log.d("7894512ceshi", "riq1354654654i-----");
		}else{
			baseCheckWorkRequest.addParam("relateAppeal", delay);//是否申述
		}
		// Same rule as relateAppeal: picking both options gives "truefalse", which becomes an
		// empty haveResult.
		if(deal.length() > 5){
			baseCheckWorkRequest.addParam("haveResult","");
		}else{
			baseCheckWorkRequest.addParam("haveResult", deal);//是否处理
		}
		
		baseCheckWorkRequest.addParam("classIds", type);
		Log.d("7894512ceshi", "riqi"+deal+"-----"+delay);
		// Reset so that the next pull-up asks for offset 20 after this first page.
		pagerNum = 0;
		baseCheckWorkRequest.changePageNumber(0);
		baseCheckWorkRequest.send();
	}
	
	/**
	 * 描述：添加类型筛选条件
	 * 0-迟到，1-早退，2-旷工，3-位置异常，4-ip异常，5-未签退
	 */
	private void addAbnormal() {
		// abnormal is a comma-joined list of one-digit codes from the "考勤异常" filter, for example
		// "0,3". Each digit is found by substring search, so "0,3" adds laterSignIn and both
		// position-error flags. Codes 3 and 4 each set the sign-in and sign-out variants together,
		// and an empty string adds nothing.
		if(abnormal.indexOf("0")!=-1){
			baseCheckWorkRequest.addParam("laterSignIn","true");
		}
		if(abnormal.indexOf("1")!=-1){
			baseCheckWorkRequest.addParam("earlySignOut","true");
		}
		if(abnormal.indexOf("2")!=-1){
			baseCheckWorkRequest.addParam("absenteeism","true");
		}
		if(abnormal.indexOf("3")!=-1){
			baseCheckWorkRequest.addParam("inPositionError","true");
			baseCheckWorkRequest.addParam("outPositionError","true");
		}
		if(abnormal.indexOf("4")!=-1){
			baseCheckWorkRequest.addParam("inIpError","true");
			baseCheckWorkRequest.addParam("outIpError","true");
		}
		if(abnormal.indexOf("5")!=-1){
			baseCheckWorkRequest.addParam("noSignOut","true");
		}
	}

	/**
	 * Turns each array element into an AllCheckWorkRecordInfo; the opt getters give "" for a
	 * missing string, false for a missing boolean and 0 for a missing number. recordInfos is
	 * replaced by a new list on every call, so it holds only the latest page, which both load
	 * paths then pass to the adapter.
	 */
	private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		recordInfos = new ArrayList<AllCheckWorkRecordInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();
			JSONObject json = myJSON.optJSONObject(i);
			info.setUserName(json.optString("userName"));// 用户姓名
			info.setSignOutSite(json.optString("signOutSite"));
			info.setSignOutIp(json.optString("signOutIp"));
			info.setSignOutSiteType(json.optString("signOutSiteType"));
			info.setSignInSiteType(json.optString("signInSiteType"));
			info.setSignInSite(json.optString("signInSite"));
			info.setSignInIp(json.optString("signInIp"));
			info.setLaterSignIn(json.optBoolean("laterSignIn"));// 迟到状态
			info.setEarlySignOut(json.optBoolean("earlySignOut"));// 早退状态
			info.setBelongDate(json.optLong("belongDate"));
			info.setSignInTime(json.optLong("signInTime"));
			info.setSignOutTime(json.optLong("signOutTime"));
			info.setBelongDateWeek(json.optString("belongDateWeek"));
			info.setNoSignIn(json.optBoolean("noSignIn"));
			info.setNoSignOut(json.optBoolean("noSignOut"));
			info.setUserCode(json.optString("userCode"));
			info.setId(json.optString("id"));
			info.setAbsenteeism(json.optBoolean("absenteeism"));
			info.setInPositionError(json.optBoolean("inPositionError"));
			info.setOutPositionError(json.optBoolean("outPositionError"));
			info.setInIpError(json.optBoolean("inIpError"));
			info.setOutIpError(json.optBoolean("outIpError"));
			recordInfos.add(info);
		}
		/* 结束刷新 */
		mPoull.onRefreshComplete();
		return recordInfos;
	}
	
	/**
	 * Gate for pull-up loading; pull-down sets it to true.
	 */
	private boolean listup = true;
	
	/**
	 * Listener for both pull gestures on mPoull.
	 */
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
		/* 下拉刷新 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down is a full reload through httpclient(), which also resets pagerNum.
			listup = true;
			pagerNum = 0;
			httpclient();
		}

		/* 上拉加载更多 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (listup) {
				// Unlike httpclient(), this request also sends typeStr, and an error shows a toast
				// instead of a dialog.
				baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
					@Override
					public void onError(String message, int type) {
						super.onError(message, type);
						pagerNum -= 20;
						mPoull.onRefreshComplete();
						Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						Log.d("123456789", "获取数据"+str);
						try {
							myJson = new JSONArray(str);
						} catch (JSONException e) {
							e.printStackTrace();
							myJson = new JSONArray();
						}
						getCheckWorkDetailContents(myJson);
						// An empty page only produces a toast; appending it leaves the existing
						// rows unchanged.
						if(recordInfos.size() == 0){
							Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
						// The new page is appended to the adapter's existing rows instead of
						// replacing them. This is skipped until mAdapter has been created by a
						// first successful httpclient() load.
						if (mAdapter != null) {
							mAdapter.addMore(recordInfos);
							mAdapter.notifyDataSetChanged();
						}
					}
				};
				// The page number is a row offset, not a page index. Each pull-up advances it by
				// 20, so the second load asks for offset 20, it goes back by 20 if the request fails,
				// and it is reset to 0 whenever httpclient() reloads the first page.
				pagerNum +=20;//分页的偏移量，每次加载20条
				/* 判断SortMenu的值是否存在 */
				if (mDefaultSortParam != null) {
					baseCheckWorkRequest.changeSort(mDefaultSortParam);
				}
				/* 判断类型筛选的值 */
				if(abnormal!=null){
					addAbnormal();
				}

				baseCheckWorkRequest.addParam("navi","all");
				baseCheckWorkRequest.addParam("typeStr",missState);//申请类型
				baseCheckWorkRequest.addParam("applications", missState);//申请类型
				if(delay.length() > 5 ){
					baseCheckWorkRequest.addParam("relateAppeal","");
					Log.d("7894512ceshi", "riq1354654654i-----");
				}else{
					baseCheckWorkRequest.addParam("relateAppeal", delay);//是否申述
				}
				if(deal.length() > 5){
					baseCheckWorkRequest.addParam("haveResult","");
				}else{
					baseCheckWorkRequest.addParam("haveResult", deal);//是否处理
				}
				
				baseCheckWorkRequest.addParam("classIds", type);
				
		    	// Uses the same range as the first page, so appended rows come from the same
		    	// month.
		    	baseCheckWorkRequest.changeDate(beginDate, endDate);

				// 设置分页
				baseCheckWorkRequest.changePageNumber(pagerNum);
				baseCheckWorkRequest.send();// 发送请求

				Log.d("ceshiyeshu", "更多页数"+deal+"_____");
			} else {
				// When the gate is closed, no request is sent and the pull-up indicator is closed
				// after 500 ms.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						/* 关闭上拉 */
						mPoull.onRefreshComplete();
					}
				}, 500);
			}
		}
	}
	
	@Override
	public void getMessageValue(int value) {
	}
	
	/**
	 * A Handler with no message handling, used only to post the delayed close above; it runs on
	 * the looper of the thread that creates the fragment.
	 */
	Handler myHandler = new Handler(){
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/* 将String数组转换成ArrayList<String> */
	private void stringToArrayList(String[] strings, ArrayList<String> stringsList) {
		for(String str:strings){
			stringsList.add(str);
		}
	}
	
	/* sortMenu 和 dataMenu布局绑定数据 */
	private void bindSortMenuData(){
		/* 获取前12个月来显示 */
		SimpleDateFormat myTime = new SimpleDateFormat("MM");// 获取当前月份
		SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");// 获取当前年月
		SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");// 获取当前年份
		Date myDate = new Date(System.currentTimeMillis());
		String now = myTime.format(myDate);
		// judgeDate gets only the two-digit month here, so the beginDate and endDate it writes
		// have no year. The two lines below overwrite both, and only its days value is kept. With
		// now "03", days becomes "31", beginDate becomes the year-month plus "-01" and endDate the
		// year-month plus "-31 23:59:59".
		judgeDate(now);
		String old_year = oldYear.format(myDate);
		beginDate = muYear.format(myDate) + "-01";
		endDate = muYear.format(myDate) + "-" + days + " 23:59:59";
		// Builds twelve labels, newest first: i starts one above the current month and drops by
		// one before each use. With now "03", i runs 3, 2, 1, then 0 down to -8, which the second
		// branch turns into 12 down to 4 of the previous year, so the list ends at the month after
		// the current one, a year back.
		int mTime = Integer.parseInt(now) + 1;
		String[] dataRules = new String[12];
		for (int i = mTime, j = 0; j < 12; j++) {
			i = i - 1;
			if (i > 0)
				dataRules[j] = old_year + "年" + i + "月";
			if (i <= 0)
				dataRules[j] = (Integer.valueOf(old_year) - 1) + "年" + (i + 12)+ "月";
		}

		/* 排序规则 */
		String [] sortRules = { "创建时间倒序", "创建时间正序", "姓名A-Z", "姓名Z-A" };
		
		ArrayList<String> sortRuleList = new ArrayList<String>();
		stringToArrayList(sortRules, sortRuleList);

		ArrayList<String> dataRuleList = new ArrayList<String>();
		stringToArrayList(dataRules, dataRuleList);

		// The head shows the first label, the current month, which matches the range set above.
		mSubHead.setDataRuleName(dataRuleList.get(0));
		mSortMenu.bindData(sortRuleList);
		mDataMenu.bindRData(dataRuleList);
	}
	
	/* 清楚筛选值 */
	private void clearParam() {
		// Empty strings rather than null, because httpclient() calls length() on delay and deal
		// and sends the others as parameters.
		abnormal="";
		missState="";
		type="";
		delay="";
		deal="";
	}

	/**
	 * 描述：计算所选月份的天数（含闰年判断）及起止时间
	 */
	private void judgeDate(String date) {
		// Takes either a menu label ending in a month such as "11月" or a bare month such as "03".
		// The month part, padded as below, is looked up in these lists: "11" becomes "11月" and
		// gives 30, while "2" becomes "02月" and goes to the leap-year check.
		String bigMonth = "01月03月05月07月08月10月12月"+"1月"+"3月"+"5月"+"7月"+"8月";
		String smallMonth = "04月"+"06月"+"09月"+"4月"+"6月"+"9月"+"11月";
		String especially = "02月"+"2月";
		SimpleDateFormat muYear = new SimpleDateFormat("yyyy");// 获取当前年份
		Date myDate = new Date(System.currentTimeMillis());
		String judgeYear = muYear.format(myDate);

		// If the label contains last year's number, February is judged by last year's leap status
		// instead of the current year's.
		if (date.indexOf(String.valueOf(Integer.parseInt(judgeYear)-1))!=-1) {
			judgeYear = String.valueOf(Integer.parseInt(judgeYear)-1);
		}
		/* 取出月份并统一成两位，避免"2月"匹配到"12月" */
		String monthKey = date.substring(date.indexOf("年") + 1).replace("月", "");
		monthKey = (monthKey.length() == 1 ? "0" + monthKey : monthKey) + "月";
		if (bigMonth.indexOf(monthKey)!=-1) {
			days = "31";
		} else if (smallMonth.indexOf(monthKey)!=-1) {
			days = "30";
		} else if (especially.indexOf(monthKey)!=-1) {
			// Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400, gives 29
			// days. A year divisible by 100 but not by 400 gets 28.
			if ((Integer.parseInt(judgeYear) % 4 == 0) && (Integer.parseInt(judgeYear) % 100 != 0) || (Integer.parseInt(judgeYear) % 400 == 0))
				days = "29";
			else
				days = "28";
		}
		/* 去掉汉字,转换成字符串日期 */
		String month = (date.replaceAll("年", "-")).replaceAll("月", "");
		Log.d("789654", "去除汉字" + month);
		beginDate = month + "-" + "01";
		endDate = month + "-" + days + " 23:59:59";
	}

	/* 处理事件绑定 */
	private void bindMenuEvent() {
		// Confirming the filter hides the menu, empties the list, and applies the chosen
		// conditions through doFilter, which reloads.
		mFilterMenu
				.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
					@Override
					public void onClick(
							ArrayList<CrmFilterConditionInfo> FilterConditionList) {// 点击筛选menu的确定按钮
						mSubHead.setFilterMenuShown(false);// 记录filtermenu为隐藏状态
						mSubHead.hideFilterMenuActions();
						mSubHead.hideFilterMenu(false);// 隐藏filtermenu
						/**
						 * 清掉adapter数据
						 */
						if (mAdapter != null) {
							mAdapter.removeAll();
						}
						// 执行筛选
						doFilter(FilterConditionList, true);
					}
				});

		mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
			@Override
			public void onClick() {
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);// 记录filtermenu为隐藏状态
				mSubHead.hideFilterMenuActions();
			}
		});

		// Clear only resets the filter strings and the sort key and does not reload, so the change
		// reaches the server with the next load.
		mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {// 点击筛选menu的清除按钮
			@Override
			public void onClick() {// 清空条件项
				clearParam();//清楚筛选值
				mDefaultSortParam = null;//清楚排序规则
			}
		});

		mSortMenu.setOnBaseLayoutClickedListener(new RecordSortMenu.IOnSortMenuBaseLayoutClick() {// 点击sortmenu以外界面
			@Override
			public void onClick() {
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});
		
		mDataMenu.setOnBaseLayoutClickedListener(new RecordDataMenu.IOnDataMenuBaseLayoutClick() {// 点击dataMenu以外界面
			@Override
			public void onClick() {
				mSubHead.hideDataMenu();
				mSubHead.setDataMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
			}
		});

		mSubHead.setFilterListener(new RecordHeadView.IFilter() {
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}

			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);
				if (isNeedToReverse) {
					mFilterMenu.reverseConditionList();
				}
			}
		});

		mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				mFilterMenu.updateReverseCondition();
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
				mSubHead.hideFilterMenu(false);
				mSubHead.setSortMenuShown(false);
				// 执行排序
				reSortList(sortRule, sortRuleType);// 重新获取数据并reload列表
			}
		});

		// 按月份筛选
		mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
			@Override
			public void onclick(String dataRule, int dataRuleType) {
				// After a month is picked, judgeDate recomputes beginDate and endDate from the
				// label, and the list is emptied and reloaded.
				mSubHead.modifyDataHeadText(dataRule, dataRuleType);
				mFilterMenu.updateReverseCondition();
				mSubHead.hideDataMenu();
				mSubHead.hideDataMenuActions();
				mSubHead.hideFilterMenu(false);
				mSubHead.setDataMenuShown(false);
				judgeDate(dataRule);// 计算所选月份的起止时间
				// 重新获取数据
				if (mAdapter != null) {
					mAdapter.removeAll();
				}
				httpclient();
			}
		});

		mSubHead.setSortListener(new RecordHeadView.ISort() {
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
	 * A sortRuleType of 1 leaves the sort key unchanged for that rule, but in every case the list
	 * is emptied and reloaded. changeSort here needs a request to exist already; onStart builds
	 * the first one. The value the reload uses is mDefaultSortParam, because httpclient() builds a
	 * new request and applies it.
	 */
	private void reSortList(String sortRule, int sortRuleType) {
		switch (sortRule) {
		case "创建时间倒序":// belongdown
			if (sortRuleType == 1)
				break;
			baseCheckWorkRequest.changeSort("belongdown");
			mDefaultSortParam = "belongdown";
			break;
		case "创建时间正序":// belongup
			if (sortRuleType == 1)
				break;
			baseCheckWorkRequest.changeSort("belongup");
			mDefaultSortParam = "belongup";
			break;
		case "姓名A-Z":// nameUp
			if (sortRuleType == 1)
				break;
			baseCheckWorkRequest.changeSort("nameup");
			mDefaultSortParam = "nameup";
			break;
		case "姓名Z-A":// nameDown
			if (sortRuleType == 1)
				break;
			baseCheckWorkRequest.changeSort("namedown");
			mDefaultSortParam = "namedown";
			break;
		}
		Log.d("4564854556469", "测试通过次数");
		if (mAdapter != null) {
			mAdapter.removeAll();
		}
		httpclient();
	}
	
	/**
	 * Current filter values, each holding codes picked in the filter menu. abnormal, missState and
	 * type are comma-joined, while delay and deal are "true"/"false" codes joined with no
	 * separator. httpclient(), the pull-up load and the search callback all read them.
	 */
	private String abnormal = "";
	private String missState = "";
	private String type = "";
	private String delay = "";
	private String deal = "";
	/*
	   考勤异常  0-迟到，1-早退，2-旷工，3-位置异常，4-ip异常，5-未签退
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
		// Builds each value in a local and assigns all five fields together afterwards; an empty
		// condition list yields five empty strings. For example, picking 迟到 and 旷工 gives abnormal
		// "0,2", and picking both options of 是否申述 gives delay "truefalse".
		String mabnormal= "";
		String mmissState = "";
		String mtype = "";
		String mdelay = "";
		String mdeal = "";
		if (FilterConditionList.size() == 0) {
			clearParam();
		}else{
			for (CrmFilterConditionInfo info : FilterConditionList) {
				switch (info.getParentName()) {
				case "考勤异常":
					if(TextUtils.isEmpty(mabnormal)){
						mabnormal += info.getCode();// 类型名称
					}else{
						mabnormal += ","+info.getCode();// 类型名称
					}
					break;
				case "关联申请":
					if(TextUtils.isEmpty(mmissState)){
						mmissState += info.getCode();// 类型名称
					}else{
						mmissState += ","+info.getCode();// 类型名称
					}
					break;
					
				case "班次":
					if(TextUtils.isEmpty(mtype)){
						mtype +=info.getCode();// 类型名称
					}else{
						mtype +=","+info.getCode();// 类型名称
					}
					Log.d("123456789", "获取班次信息"+type);
					break;
					
				case "是否申述":
					mdelay += info.getCode();
					Log.d("4564854556469", "数据"+info.getName()+"_____");
					break;
				case "是否处理":
					mdeal += info.getCode();
					break;
				}
			}
		}
		abnormal = mabnormal;
		missState = mmissState;
		type = mtype;
		delay = mdelay;
		deal = mdeal;
		
		if (mAdapter != null) {
			mAdapter.removeAll();//mAdapter删除所有数据
		}
		httpclient();
	}

	/**
	 * Map passed to the filter menu, keyed by the five filter names, each mapped to its selectable
	 * items. initFilterItemMap fills it with the fixed items and an empty "班次" list. http()
	 * replaces "班次" with the server's shifts when that request succeeds.
	 */
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mCrmContactInfoList = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

	/**
	 * Puts all five keys whatever fieldName holds, each with the items for the names that are
	 * present. The codes set here are the strings that doFilter later collects.
	 */
	private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> record = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> deal = new ArrayList<CrmFilterItemInfo>();
		for (String s : fieldName) {
			switch (s) {
			case "考勤异常":
				projState.add(new CrmFilterItemInfo("0", "迟到"));
				projState.add(new CrmFilterItemInfo("1", "早退"));
				projState.add(new CrmFilterItemInfo("2", "旷工"));
				projState.add(new CrmFilterItemInfo("3", "位置异常"));
				projState.add(new CrmFilterItemInfo("4", "ip异常"));
				projState.add(new CrmFilterItemInfo("5", "未签退"));
				break;
			case "关联申请":
				missState.add(new CrmFilterItemInfo("0", "请假"));
				missState.add(new CrmFilterItemInfo("1", "加班"));
				missState.add(new CrmFilterItemInfo("3", "外出"));
				missState.add(new CrmFilterItemInfo("2", "出差"));
				break;
			case "是否申述":
				record.add(new CrmFilterItemInfo("true", "是"));
				record.add(new CrmFilterItemInfo("false", "否"));
				break;
			case "是否处理":
				deal.add(new CrmFilterItemInfo("true", "是"));
				deal.add(new CrmFilterItemInfo("false", "否"));
				break;
			}
		}
		map.put("考勤异常", projState);
		map.put("关联申请", missState);
		map.put("班次", delay);
		map.put("是否申述", record);
		map.put("是否处理", deal);
	}

	/* 获取班次信息类型 */
	private void http(){
		// Parses id/name pairs from the response into filter items. An empty body makes the "班次"
		// entry an empty list, and a parse error keeps the items read before it. An error response
		// is only logged, leaving the entry that initFilterItemMap set.
		baseRequest = new ClassRequest(getContext()) {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);	
				ArrayList<CrmFilterItemInfo> typeList = new ArrayList<CrmFilterItemInfo>();
				JSONArray json;
				if (!TextUtils.isEmpty(str)) {
					try {
						json = new JSONArray(str);
						for (int i = 0; i < json.length(); i++) {
							JSONObject type = json.getJSONObject(i);
							CrmFilterItemInfo info = new CrmFilterItemInfo(type.optString("id"), type.optString("name"));
							typeList.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mCrmContactInfoList.put("班次", typeList);
				Log.d("4564854556469", "数据" + mCrmContactInfoList.toString()+"________________"+typeList.toString());
				
			}
			@Override
			public void onError(String message, int type) {
				super.onError(message, type);
				Log.d("4546849879", "班次信息"+message);
			}
		};
		// The interfaceVersion parameter is sent as a fixed string with every shift request.
		baseRequest.addParam("interfaceVersion","20160925");
		baseRequest.send();
	}
	
	/**
	 * 描述:绑定筛选数据
	 * */
	private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
		// The five filter names in display order; doFilter uses the same names as parent names.
		String[] filterFieldName = { "考勤异常", "关联申请", "班次", "是否申述", "是否处理"};
		ArrayList<String> fieldName = new ArrayList<String>();
		stringToArrayList(filterFieldName, fieldName);
		HashMap<String, ArrayList<CrmFilterItemInfo>> maap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
		ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> record = new ArrayList<CrmFilterItemInfo>();
		ArrayList<CrmFilterItemInfo> deal = new ArrayList<CrmFilterItemInfo>();
		for (String s : fieldName) {
			switch (s) {
			case "考勤异常":
				projState.add(new CrmFilterItemInfo("0", "迟到"));
				projState.add(new CrmFilterItemInfo("1", "早退"));
				projState.add(new CrmFilterItemInfo("2", "旷工"));
				projState.add(new CrmFilterItemInfo("3", "位置异常"));
				projState.add(new CrmFilterItemInfo("4", "ip异常"));
				projState.add(new CrmFilterItemInfo("5", "未签退"));
				break;
			case "关联申请":
				missState.add(new CrmFilterItemInfo("01", "请假"));
				missState.add(new CrmFilterItemInfo("02", "加班"));
				missState.add(new CrmFilterItemInfo("03", "外出"));
				missState.add(new CrmFilterItemInfo("03", "出差"));
				break;
			case "是否申述":
				record.add(new CrmFilterItemInfo("true", "是"));
				record.add(new CrmFilterItemInfo("false", "否"));
				break;
			case "是否处理":
				deal.add(new CrmFilterItemInfo("true", "是"));
				deal.add(new CrmFilterItemInfo("false", "否"));
				break;
			}
		}
		maap.put("考勤异常", projState);
		maap.put("关联申请", missState);
		maap.put("是否申述", record);
		maap.put("是否处理", deal);

		// initFilterItemMap fills the passed map in place, and that same map object is what the
		// filter menu receives.
		initFilterItemMap(fieldName, map);
		mFilterMenu.bindData(fieldName, map);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Besides the superclass call, only writes a log line chosen by isCreated and visibility.
		super.setUserVisibleHint(isVisibleToUser);
		if (!isCreated) {
			Log.d("fasfasfas","6666");
		}else{
			if (isVisibleToUser) {
				Log.d("fasfasfas","00000");
			}
		}
		
	}

	
	@Override
	public void onStart(){
		super.onStart();
		// Each start reloads the first page under the current conditions, so returning from the
		// search or detail screen refreshes the list; httpclient() also resets pagerNum itself.
		pagerNum = 0;
		httpclient();
	}
}
