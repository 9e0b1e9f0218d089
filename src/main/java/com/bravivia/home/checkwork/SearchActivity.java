/*
 * Shows attendance records that match a typed user name plus filters taken from the launching
 * Intent's extras, loading them from a server request in batches. The search button resets the
 * offset, builds a CheckWorkRecpredRequest with the date range, abnormal, appeal, result and class
 * filters, and sends it. Its success callback parses the JSON array into record objects and
 * installs a new adapter. Pulling up requests the next batch at an offset 20 higher and appends it
 * to the same adapter, while pulling down only stops the refresh spinner. Tapping a row opens a
 * web view detail page for that record.
 */
package com.bravivia.home.checkwork;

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
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActionBarActivity {
	private Button searchButton;
	private EditText searchEdit;
	private ImageView none;
	private CheckWorkRecpredRequest baseCheckWorkRequest;
	private String userNAme;
	private PullToRefreshListView listSearch;
	/**
	 * Holds the last parsed response; each success callback overwrites it.
	 */
	private JSONArray myJson;
	/**
	 * Rebuilt from scratch by getCheckWorkDetailContents on every response, so it holds only the
	 * latest batch, not everything shown in the list.
	 */
	private List<AllCheckWorkRecordInfo> recordInfos;
	private com.bravivia.home.checkwork.adapter.AllCheckWorkAdapter mAdapter;
	/**
	 * The three strings are filled from the Intent extras in onCreate and reused unchanged by
	 * every request.
	 */
	private String beginDate,endDate,my;
	private String abnormal="";
	private String missState="";
	private String type = "";
	private String delay = "",deal = "";
	private int listViewdiverHeight;
	private ListView checkList;
	/**
	 * Offset sent with each request: reset to 0 by a new search, raised by 20 on each pull-up, and
	 * lowered by 20 again when that pull-up fails.
	 */
	private int pagerNum=0;
	private TextView search;
	private String days;
	/**
	 * Created on the thread that builds the activity, so the delayed runnables posted to it run on
	 * the UI thread where the list can be touched.
	 */
	Handler myHandler = new Handler() {};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchEdit = (EditText) findViewById(R.id.searchEditText);
		listSearch = (PullToRefreshListView) findViewById(R.id.search_listView);
		searchButton = (Button) findViewById(R.id.searchButton);
		none = (ImageView) findViewById(R.id.check_work_none);
		// BOTH enables pull-down and pull-up, which go to onPullDownToRefresh and
		// onPullUpToRefresh.
		listSearch.setMode(PullToRefreshBase.Mode.BOTH);
		listSearch.setOnRefreshListener(new PullToRefreshTwo());
		checkList = listSearch.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();
		// The launching Intent must carry extras, because every filter value below is read from
		// this bundle.
		Bundle bundle = this.getIntent().getExtras();
		beginDate = bundle.getString("beginDate");
		endDate = bundle.getString("endDate");
		abnormal = bundle.getString("abnormal");
		missState = bundle.getString("applications");
		type = bundle.getString("classIds");
		deal = bundle.getString("haveResult");
		delay = bundle.getString("relateAppeal");
		my = bundle.getString("my");
		setTitleBtnText("搜索");
		Log.d("SearchActivity", "测试传递type" + bundle.getString("type"));
		userNAme=searchEdit.getText().toString();
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 8 is View.GONE: the empty-result image is hidden before each search and made
				// visible again (0, View.VISIBLE) only if the response has no records.
				none.setVisibility(8);
				ArrayList<AllCheckWorkRecordInfo> haha = new ArrayList<AllCheckWorkRecordInfo>();

				// With an empty search box no request is sent and the current list stays as it is.
				if (!TextUtils.isEmpty(searchEdit.getText())) {
					baseCheckWorkRequest = new CheckWorkRecpredRequest(
							SearchActivity.this) {
						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							Log.d("SearchActivity", "搜索数据" + data);

							Log.d("123456789", "第一次获取数据" + data);
							try {
								// If parsing fails, myJson is replaced by an empty array, so no
								// records are shown.
								myJson = new JSONArray(data);
							} catch (JSONException e) {
								e.printStackTrace();
								myJson = new JSONArray();
							}
							// The parsed records land in the recordInfos field; the return value
							// is ignored and the field is what the adapter receives.
							getCheckWorkDetailContents(myJson);
							// A fresh adapter per search replaces everything on screen, including
							// batches appended by earlier pull-ups.
							mAdapter = new com.bravivia.home.checkwork.adapter.AllCheckWorkAdapter(
									SearchActivity.this, recordInfos);
							if (recordInfos.size() == 0) {
								none.setVisibility(0);
							}
							mAdapter.setData(recordInfos);
							listSearch.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						}
					};
					int begin=0;
					// a new search starts paging from the first page again
					pagerNum = begin;
					baseCheckWorkRequest.changeDate(beginDate, endDate);
					// A null abnormal extra adds no abnormal filters at all.
					if (abnormal!=null) {
						addAbnormal();
					}
					baseCheckWorkRequest.addParam("navi", "all");

					baseCheckWorkRequest.addParam("applications", missState);
					if (delay!=null) {
						// A value longer than five characters is sent as an empty relateAppeal,
						// e.g. a six-character value becomes "" while "1" is passed through; a
						// null value omits the parameter.
						if (delay.length()>5) {
							baseCheckWorkRequest.addParam("relateAppeal", "");
							Log.d("7894512ceshi", "riq1354654654i-----");
						}else {
							baseCheckWorkRequest.addParam("relateAppeal", delay);
						}
					}
					if (deal!=null) {
						if (deal.length()>5) {
							baseCheckWorkRequest.addParam("haveResult", "");
						}else {
							baseCheckWorkRequest.addParam("haveResult", deal);
						}
					}
					baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
					baseCheckWorkRequest.addParam("classIds", type);
					// A new search always asks for offset 0, matching the pagerNum reset above.
					baseCheckWorkRequest.changePageNumber(begin);
					baseCheckWorkRequest.send();
					
					Log.d("SearchActivity", "第一次获取数据日期"+beginDate+"开始"+begin+"结束日期"+endDate+"人名"+searchEdit.getText().toString()+"0-000"+missState+delay+type+"--"+abnormal);
				}
			}
		});
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) parent
						.getItemAtPosition(position);
				
				String belong = Long.toString(userInfo.getBelongDate());
				// For example id 42 and belongDate 1500 give
				// detail-attend.html?id=42&belongDate=1500 inside the app's assets.
				String url = "file:///android_asset/www/attend/attend/detail-attend.html?id="
					+ userInfo.getId() +"&belongDate="+ userInfo.getBelongDate();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", userInfo.getId());
				bundle.putString("url", url);
				bundle.putLong("belongDate", userInfo.getBelongDate());
				intent.setClass(SearchActivity.this, CheckDetailWebview.class);
				intent.putExtras(bundle);
				String user = new StringBuilder(String.valueOf(userInfo.getId())).append(",").append(belong).toString();
				startActivity(intent);
			}

		});

	}

	/**
	 * Each digit found is sent as its own filter: "0" and "1" together send laterSignIn and
	 * earlySignOut.
	 */
	private void addAbnormal() {
		// indexOf matches a digit anywhere in the string, so "35" adds four parameters: both
		// position errors and both IP errors. baseCheckWorkRequest must already hold the new
		// request, since the parameters are added to that field.
		if (abnormal.indexOf("0")!=-1) {
			baseCheckWorkRequest.addParam("laterSignIn", "true");
		}
		if (abnormal.indexOf("1")!=-1) {
			baseCheckWorkRequest.addParam("earlySignOut", "true");
		}
		if (abnormal.indexOf("2")!=-1) {
			baseCheckWorkRequest.addParam("absenteeism", "true");
		}
		if (abnormal.indexOf("3")!=-1) {
			baseCheckWorkRequest.addParam("inPositionError", "true");
			baseCheckWorkRequest.addParam("outPositionError", "true");
		}
		if (abnormal.indexOf("4")!=-1) {
			baseCheckWorkRequest.addParam("inIpError", "true");
			baseCheckWorkRequest.addParam("outIpError", "true");
		}
		if (abnormal.indexOf("5")!=-1) {
			baseCheckWorkRequest.addParam("noSignOut", "true");
		}
	}

	/**
	 * Builds a new record list from the array and also ends the refresh animation, whether it was
	 * called for a search or for a pull-up.
	 */
	private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(
			JSONArray myJSON) {
		recordInfos = new ArrayList<AllCheckWorkRecordInfo>();
		// An empty array leaves recordInfos empty, which the callers treat as no results or no
		// more data.
		for (int i = 0; i < myJSON.length(); i++) {
			AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();

			JSONObject json = myJSON.optJSONObject(i);
			// Missing keys fall back to org.json defaults: "" for strings, false for booleans and
			// 0 for numbers.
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

			info.setNoSignIn(json.optBoolean("noSignIn"));
			info.setNoSignOut(json.optBoolean("noSignOut"));
			info.setLaterSignIn(json.optBoolean("laterSignIn"));
			info.setEarlySignOut(json.optBoolean("earlySignOut"));
			info.setInPositionError(json.optBoolean("inPositionError"));
			info.setOutPositionError(json.optBoolean("outPositionError"));
			info.setInIpError(json.optBoolean("inIpError"));
			info.setOutIpError(json.optBoolean("outIpError"));
			info.setAbsenteeism(json.optBoolean("absenteeism"));
			info.setAppealStatus(json.optInt("appealStatus"));
			info.setId(json.optString("id"));
			info.setUserCode(json.optString("userCode"));
			recordInfos.add(info);
		}
        listSearch.onRefreshComplete();
		return recordInfos;
	}
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

		/**
		 * Pull-down does not reload anything; it only stops the spinner after 500 ms.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.d("123456789", "获取数据通过");
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					listSearch.onRefreshComplete();
				}
			}, 500);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Before the first successful search there is no adapter, so pull-up sends nothing and
			// only the delayed completion below runs.
			if (mAdapter != null) {
				baseCheckWorkRequest = new CheckWorkRecpredRequest(
						SearchActivity.this) {
					@Override
					public void onError(String error, int status) {
						super.onError(error, status);
						// Undoes the increment made before sending, so the next pull-up asks for
						// the same offset again.
						pagerNum -= 20;
						listSearch.onRefreshComplete();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						listSearch.onRefreshComplete();
						Log.d("123456789", "获取数据" + data);
						try {
							// On a parse failure an empty array is used, so nothing is appended.
							myJson = new JSONArray(data);
						} catch (JSONException e) {
							e.printStackTrace();
							myJson = new JSONArray();
						}
						getCheckWorkDetailContents(myJson);
						// An empty batch means the server has no further records, so the user is
						// told and nothing is appended.
						if(recordInfos.size()==0){
							Toast.makeText(SearchActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							listSearch.onRefreshComplete();
						}
						if (recordInfos.size() > 0) {
							// Appends only this batch, because recordInfos was just rebuilt from
							// the latest response.
							mAdapter.addMore(recordInfos);
							mAdapter.notifyDataSetChanged();
						}
					}
				};
				// The offset is raised before sending: the first pull-up after a search asks for
				// 20, the second for 40.
				pagerNum += 20;
				if (abnormal!=null) {
					addAbnormal();
				}
				baseCheckWorkRequest.addParam("applications", missState);
				baseCheckWorkRequest.changeDate(beginDate, endDate);
				baseCheckWorkRequest.addParam("navi", "all");
				baseCheckWorkRequest.changePageNumber(pagerNum);
				if (delay!=null) {
					if (delay.length()>5) {
						baseCheckWorkRequest.addParam("relateAppeal", "");
						Log.d("7894512ceshi", "riq1354654654i-----");
					}else {
						baseCheckWorkRequest.addParam("relateAppeal", delay);
					}
				}
				if (deal!=null) {
					if (deal.length()>5) {
						baseCheckWorkRequest.addParam("haveResult", "");
					}else {
						baseCheckWorkRequest.addParam("haveResult", deal);
					}
				}
				baseCheckWorkRequest.addParam("classIds", type);
				baseCheckWorkRequest.addParam("navi", "all");
				baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
				baseCheckWorkRequest.changeDate(beginDate, endDate);
				baseCheckWorkRequest.changePageNumber(pagerNum);
				baseCheckWorkRequest.send();
				
			}
		
			// Runs on every pull-up, so the spinner stops after 500 ms even if no request was sent
			// or the response has not arrived yet.
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    
					listSearch.onRefreshComplete();
				}
			}, 500);

		}

	}
}
