/*
 * Searches monthly attendance statistics by user name, filtered by year, month and selected codes
 * passed in by the caller, and lists them with pull-to-refresh. Each search and each pull-up
 * builds a new request. The code strings are turned into boolean flags and sent together with the
 * date, the raw applications value, the name and a paging value. A search replaces the adapter
 * with the first result set. Pull-up appends later results and moves pagerNum by 20 per load.
 * Tapping a row opens that user's monthly attendance page in CheckDetailWebview.
 */
package com.bravivia.home.checkwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.checkwork.adapter.CheckWorkStatisticsAdapter;
import com.bravivia.home.checkwork.entiy.CheckWorkStatisticsInfo;
import com.bravivia.home.checkwork.newcheck.CheckWprkStatisticsRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	搜索考勤统计
 */
public class SearchStaticActivity extends BaseActionBarActivity {
	
	private  ListView checkList ; 
	
	private TextView search ;
	private EditText searchEdit ;
	
	private PullToRefreshListView listSearch ;
	
	private Button searchButton ;
	
	private JSONArray myJson ;
	private List<CheckWorkStatisticsInfo> recordInfos;	
	
	private CheckWprkStatisticsRequest baseCheckWorkRequest ;//考勤统计的
	private CheckWorkStatisticsAdapter mAdapter;  
	private int listViewdiverHeight ;
	
	private ImageView none ;
	/**
	 * The value passed to changePageNumber. A search sets it to 0, and each pull-up adds 20 before
	 * sending. It goes 0, 20, 40, and if the load at 60 fails it steps back to 40.
	 */
	private int pagerNum = 0 ;
	/**
	 * year and month come from the extras and are sent through changeScreenDate on every request.
	 */
	private String year ;
	private String month ;
	/**
	 * abnormal and apply hold digit codes and are overwritten by the extras. Either becomes null
	 * when its extra is absent, and then its flags are not added.
	 */
	private String abnormal = "";
	private String apply = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		
		searchEdit = (EditText) findViewById(R.id.searchEditText);
		listSearch = (PullToRefreshListView) findViewById(R.id.search_listView);
		searchButton = (Button) findViewById(R.id.searchButton);
		none = (ImageView) findViewById(R.id.check_work_none);
		
		listSearch.setMode(PullToRefreshBase.Mode.BOTH);
		listSearch.setOnRefreshListener(new PullToRefreshTwo());

		checkList = listSearch.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();
		
		Bundle bundle = getIntent().getExtras();
		//考勤筛选传过来的值
		apply = bundle.getString("applications");
		abnormal = bundle.getString("abnormal");
		
		year = bundle.getString("year");
		month = bundle.getString("month");
		
		setTitleBtnText("搜索");
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				none.setVisibility(View.GONE);
				//请求新的数据
				baseCheckWorkRequest = new CheckWprkStatisticsRequest(SearchStaticActivity.this){
	
					@Override
					public void onError(String error, int _code) {
						super.onError(error, _code);
						listSearch.onRefreshComplete();
						// A failed search shows the empty-state image as well as a dialog with the
						// error.
						none.setVisibility(View.VISIBLE);
						new AlertDialog.Builder(SearchStaticActivity.this).setTitle("提示").setMessage(error)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								
							}
						}).show();
					}
	
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						Log.d("123456789", "第一次获取考勤统计数据"+data);	
						// An empty response goes through this request's own onError. The user sees
						// the same image and dialog as for a server error, with a "nothing found"
						// message.
						if(TextUtils.isEmpty(data)){
							onError("没有您要搜索的项目，请换个搜索条件试试吧", 6544);
						}else{
							// The empty array is assigned first so that a parse failure yields
							// zero rows, which then shows the empty-state image.
							myJson = new JSONArray();
							try {
								myJson = new JSONArray(data) ;
							} catch (JSONException e) {
					
								e.printStackTrace();
							}
							getCheckWorkDetailContents(myJson);
							// A new adapter drops rows from any earlier search and lets pull-up
							// start loading more.
							mAdapter = new CheckWorkStatisticsAdapter(SearchStaticActivity.this, recordInfos);
							if(recordInfos.size() == 0){
								none.setVisibility(View.VISIBLE);
							}
							
							mAdapter.setData(recordInfos);
							checkList.setAdapter(mAdapter);
							//缺少数据加载完成后执行动画的代码
							mAdapter.notifyDataSetChanged();//通知adapter数据变化
						}
					}
				};
				
				// The flag helpers write into baseCheckWorkRequest, so they must run after it has
				// been reassigned just above.
				if(abnormal != null){
					addAbnormal();
				}
				
				if(apply != null){
					addApply();
				}
				
				// 新的搜索从头开始，上拉加载从这里继续翻页
				pagerNum = 0;
				baseCheckWorkRequest.changeScreenDate(year, month);
				// apply is also sent raw as "applications", alongside the flags set by addApply.
				baseCheckWorkRequest.addParam("applications", apply);
				baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
				// 0 matches the pagerNum reset just above, so the next pull-up asks for 20.
				baseCheckWorkRequest.changePageNumber(0);
				baseCheckWorkRequest.send();
				
			}
		});
		
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CheckWorkStatisticsInfo userInfo = (CheckWorkStatisticsInfo) parent.getItemAtPosition(position);
				
				//显示详情
				String userCode = userInfo.getUserCode().replace("U=", "");;
				// The page gets the row's own year and month, not the filter values, together with
				// a fixed title.
				String url = "file:///android_asset/www/attend/attend/list-attend.html?" + "userCode=" + userCode +
						"&year=" + userInfo.getYear() + "&month=" + userInfo.getMonth();
				Intent intent = new Intent() ;
				
				Bundle bundle = new Bundle() ;
				bundle.putString("url", url);
				String title = "考勤记录";
				bundle.putString("title", title);
				intent.setClass(SearchStaticActivity.this, CheckDetailWebview.class);
				intent.putExtras(bundle);
				Log.d("ceshixiangq", "+++" + userCode + "--" + userInfo.getYear() + "---" + userInfo.getMonth());
				startActivity(intent);								
			
			}
		});
		
	}

	/**
	 * 获得所有考勤统计明细内容
	 */
	private List<CheckWorkStatisticsInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		// The list is replaced rather than extended, so recordInfos holds only the latest
		// response. Missing keys take their opt defaults: 0 for optInt, NaN for optDouble, and an
		// empty string for optString.
		recordInfos = new  ArrayList<CheckWorkStatisticsInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			CheckWorkStatisticsInfo info = new CheckWorkStatisticsInfo() ;
			JSONObject json = myJSON.optJSONObject(i);
			
			info.setUserName(json.optString("userName"));
			info.setBusinessCount(json.optDouble("businessCount"));
			info.setLaterCount(json.optInt("laterCount"));
			info.setLaterTime(json.optDouble("laterTime"));			
			info.setAbsenteeism(json.optInt("absenteeism"));
			info.setEarlyCount(json.optInt("earlyCount"));
			info.setEarlyTime(json.optDouble("earlyTime"));
			info.setNoSignOutCount(json.optInt("noSignOutCount"));
			info.setPositionErrorCount(json.optInt("positionErrorCount"));
			info.setIpErrorCount(json.optInt("ipErrorCount"));
			info.setLeaveCount(json.optInt("leaveCount"));
			info.setLeaveTime(json.optDouble("leaveTime"));
			info.setOverWorkCount(json.optInt("overWorkCount"));
			info.setOverWorkTime(json.optDouble("overWorkTime"));
			info.setOutWorkCount(json.optInt("outWorkCount"));
			info.setOutWorkTime(json.optDouble("outWorkTime"));
			info.setUserCode(json.optString("userCode"));
			info.setYear(json.optInt("year"));
			info.setMonth(json.optInt("month"));
			
			recordInfos.add(info);
		}
		listSearch.onRefreshComplete();
		return recordInfos ;
	}
	 
	/**
	 * Each code found switches on its own flag, so "03" sends laterSignIn and positionError.
	 */
	private void addAbnormal(){
		//0为迟到，1为早退，2为旷工， 3.为外勤异常， 4为IP异常，5为漏签退，
		//true为选中
		if(abnormal.indexOf("0") != -1){
			// A digit counts wherever it appears in abnormal, so "3,0" and "03" set the same
			// flags. Characters other than 0 to 5 add nothing, and a flag is only ever sent as
			// "true".
			baseCheckWorkRequest.addParam("laterSignIn", "true");
		}
		if(abnormal.indexOf("1") != -1){
			baseCheckWorkRequest.addParam("earlySignOut", "true");
		}
		if(abnormal.indexOf("2")!= -1){
			baseCheckWorkRequest.addParam("absenteeism", "true");
		}
		if(abnormal.indexOf("3") != -1){
			baseCheckWorkRequest.addParam("positionError", "true");
		}
		if(abnormal.indexOf("4") != -1){
			baseCheckWorkRequest.addParam("ipError", "true");
		}
		if(abnormal.indexOf("5") != -1){
			baseCheckWorkRequest.addParam("noSignOut", "true");
		}
	}
	
    /**
     * Same rule as addAbnormal: "12" sends overWork and business.
     */
    private void addApply(){
    	//0：事假 ， 1为加班，2为出差 ，3为外勤
    	if(apply.indexOf("0") != -1){
    		// Only codes 0 to 3 are checked. An apply of "02" sends leave and business, plus the
    		// raw string as "applications".
    		baseCheckWorkRequest.addParam("leave", "true");
    		Log.d("dasdasdasddas", "考勤筛选" + apply);
    	}
    	if(apply.indexOf("1") != -1){
    		baseCheckWorkRequest.addParam("overWork", "true");
    	}
    	if(apply.indexOf("2") != -1){
    		baseCheckWorkRequest.addParam("business", "true");
    	}
    	if(apply.indexOf("3") != -1){
    		baseCheckWorkRequest.addParam("outWork", "true");
    	}
    }
	
	//自定义一个PullToRefreshBase的接口
		class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling down does not reload. It only ends the indicator after 500 ms.
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						listSearch.onRefreshComplete();						
					}
				}, 500);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 设置新加载数据
				if (mAdapter != null) {
					// This runs only after a search has created mAdapter.
					baseCheckWorkRequest = new CheckWprkStatisticsRequest(SearchStaticActivity.this) {

						@Override
						public void onError(String error, int _code) {
							super.onError(error, _code);
							pagerNum -= 20;
							listSearch.onRefreshComplete();
							
							// A failed pull-up also shows the error in a dialog. The rows already
							// listed are kept.
							new AlertDialog.Builder(SearchStaticActivity.this).setTitle("提示").setMessage(error)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface paramDialogInterface,
										int paramInt) {
									
								}
							}).show();
							
							listSearch.onRefreshComplete();
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							listSearch.onRefreshComplete();
							Log.d("123456789", "获取数据" + data);

							// With a parse failure the array stays empty, so the user sees "no
							// more data", and pagerNum keeps its advanced value.
							myJson = new JSONArray();
							try {
								myJson = new JSONArray(data);

							} catch (JSONException e) {

								e.printStackTrace();
							}

							getCheckWorkDetailContents(myJson);

							if (recordInfos.size() == 0) {
								Toast.makeText(SearchStaticActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}

							if (recordInfos.size() > 0) {
								mAdapter.addMore(recordInfos);
								mAdapter.notifyDataSetChanged();
							}

						}

					};
					
					// The counter grows before sending, and a failed load steps it back.
					pagerNum += 20;
					// The new request starts with no parameters, so the flags, date and name are
					// all added again for each page.
					if(abnormal != null){
						addAbnormal();
					}
					
					if(apply != null){
						addApply();
					}
					
					baseCheckWorkRequest.changeScreenDate(year, month);
					baseCheckWorkRequest.addParam("applications", apply);
					baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
					baseCheckWorkRequest.changePageNumber(pagerNum);
					baseCheckWorkRequest.send();

				}

				// This runs even while a request is pending, so the indicator hides after 500 ms
				// whatever the network does.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listSearch.onRefreshComplete();
					}
				}, 500);

			}

		}

		/**
		 * Created without a Looper, the Handler posts to the thread that builds the activity, so
		 * the delayed runnables can touch the list.
		 */
		Handler myHandler = new Handler() {};
		
}
