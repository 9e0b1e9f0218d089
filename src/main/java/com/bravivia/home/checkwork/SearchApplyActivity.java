/*
 * Runs a keyword search over leave and approval applications and shows the results in a
 * pull-to-refresh list. The search button builds a request with the type and status passed in by
 * the caller plus the typed name, and asks for page 1. Its success callback parses the JSON array
 * into ApplyInfo rows and installs a new adapter. Pulling up asks for the next page only after
 * such a search has created the adapter, and appends the rows it gets back. pagerNum is shared by
 * both paths. Tapping a row opens its detail page in CheckDetailWebview.
 */
package com.bravivia.home.checkwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.bravivia.home.checkwork.adapter.AllApplyAdapter;
import com.bravivia.home.checkwork.entiy.ApplyInfo;
import com.bravivia.home.checkwork.newcheck.AllApplyRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	搜索申请
 */
public class SearchApplyActivity extends BaseActionBarActivity {
	
	private  ListView checkList ; 
	
	private TextView search ;
	private EditText searchEdit ;
	
	private PullToRefreshListView listSearch ;
	
	private Button searchButton ;
	
	private JSONArray myJson ;
	private List<ApplyInfo> recordInfos;
	
	/**
	 * A fresh request is built on each search and each pull-up, so parameters from an earlier load
	 * never carry over.
	 */
	private AllApplyRequest baseCheckWorkRequest ;//所有申请的
	
	private AllApplyAdapter mAdapter;  
	private int listViewdiverHeight ;
	
	private ImageView none ;
	
	private String navi ;
	
	private String projState = "" ; //定义上一个界面传下来的banner——code作为这一界面的参数
	private String missState = "";
	
	private int mycode ;
	
	/**
	 * The page last asked for. A search resets it to 1, each pull-up raises it by one, and a
	 * failed pull-up lowers it again. After a search and two successful pull-ups it is 3.
	 */
	private int pagerNum = 1 ;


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
		navi = bundle.getString("navi");
		//获取申请界面传过来的参数值
		projState = bundle.getString("typeStr");
		missState = bundle.getString("statusStr");
		
		setTitleBtnText("搜索");
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				none.setVisibility(View.GONE);
				// The callbacks run when this request completes. They rebuild the list from its
				// first page.
				baseCheckWorkRequest = new AllApplyRequest(SearchApplyActivity.this){
	
					@Override
					public void onError(String error, int _code) {
						super.onError(error, _code);
						// On error the rows already shown stay, and the server's message is shown
						// in a dialog that only closes.
						listSearch.onRefreshComplete();
						
						new AlertDialog.Builder(SearchApplyActivity.this).setTitle("提示").setMessage(error)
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
						Log.d("123456789", "第一次获取申请数据"+data);						
						try {
							// If parsing fails, myJson is reset to an empty array.
							// The list is then rebuilt with no rows.
							myJson = new JSONArray(data) ;
						} catch (JSONException e) {
				
							e.printStackTrace();
							myJson = new JSONArray();
						}
						getCheckWorkDetailContents(myJson);
						// A new adapter replaces the old one, so rows from an earlier search or
						// its later pages are dropped. Its existence is also what lets pull-up
						// start loading more.
						mAdapter = new AllApplyAdapter(SearchApplyActivity.this, recordInfos);
						
						// The empty-state image was hidden when the button was clicked, so it
						// comes back only for a search that returns no rows.
						if(recordInfos.size() == 0){
							none.setVisibility(View.VISIBLE);
						}
						
						mAdapter.setData(recordInfos);
						checkList.setAdapter(mAdapter);
						//缺少数据加载完成后执行动画的代码
						mAdapter.notifyDataSetChanged();//通知adapter数据变化
					}
	
				};
				// 新的搜索从第一页开始，上拉加载从这里继续翻页
				pagerNum = 1;
				baseCheckWorkRequest.changePageNumber(1);
				//设置标题栏中中间的太难牌  审批和申请通过接口内的参数来区分  传过来是哪个类型的值，这里就添加进去
				baseCheckWorkRequest.addParam("typeStr", projState);
				baseCheckWorkRequest.addParam("statusStr", missState);
				
				baseCheckWorkRequest.sendNavi(navi);
				baseCheckWorkRequest.addParam("name", searchEdit.getText().toString());
				baseCheckWorkRequest.send();
				
				Log.d("AllApproval","测试上传参数========="+navi+"----");
			
			}
		});
		
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row's id goes both into the asset page's query string and into the "id"
				// extra. An id of 42 opens detail-apply.html?id=42.
				ApplyInfo userInfo = (ApplyInfo) parent.getItemAtPosition(position);
				
				Intent intent = new Intent() ;
				String id2 = String.valueOf(userInfo.getId());
				
				Bundle bundle = new Bundle() ;
				String url = "file:///android_asset/www/attend/apply/detail-apply.html?"+"id="+userInfo.getId() ;
				bundle.putString("url", url);
				bundle.putString("id", id2);
				intent.setClass(SearchApplyActivity.this, CheckDetailWebview.class);
				intent.putExtras(bundle);
				startActivity(intent);								
			
			}
		});
			
	}

	/**
	 * 获得所有申请明细内容
	 */
	private List<ApplyInfo> getCheckWorkDetailContents(JSONArray myJSON) {
		// A new list is built on each call instead of appending to the old one. recordInfos
		// therefore holds only the latest response, which lets pull-up pass just the new page to
		// addMore. A missing key takes its opt default: 0 for optLong and optInt, NaN for
		// optDouble, and an empty string for optString.
		recordInfos = new  ArrayList<ApplyInfo>();
		for (int i = 0; i < myJSON.length(); i++) {
			ApplyInfo info = new ApplyInfo() ;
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
		// This also ends the refresh indicator for whichever load called it.
		listSearch.onRefreshComplete();
		return recordInfos ;
	}
	
	//自定义一个PullToRefreshBase的接口
		class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling down does not reload anything. It only hides the indicator after 500 ms.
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
					// This runs only when a search has already set mAdapter. Before that, pull-up
					// just ends the indicator.
					baseCheckWorkRequest = new AllApplyRequest(SearchApplyActivity.this) {

						@Override
						public void onError(String error, int _code) {
							super.onError(error, _code);
							pagerNum --;
							listSearch.onRefreshComplete();
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							listSearch.onRefreshComplete();
							Log.d("123456789", "获取数据" + data);

							try {
								myJson = new JSONArray(data);

							} catch (JSONException e) {

								e.printStackTrace();
								// On a parse failure nothing is appended, and pagerNum keeps its
								// advanced value.
								return;
							}

							getCheckWorkDetailContents(myJson);

							// An empty page appends nothing and only shows a toast.
							if (recordInfos.size() == 0) {
								Toast.makeText(SearchApplyActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}

							if (recordInfos.size() > 0) {
								mAdapter.addMore(recordInfos);
								mAdapter.notifyDataSetChanged();
							}

						}

					};

					// The counter is advanced before the request is sent, and a failed load
					// steps it back.
					pagerNum ++;
					baseCheckWorkRequest.changePageNumber(pagerNum);
					//设置标题栏中中间的太难牌  审批和申请通过接口内的参数来区分  传过来是哪个类型的值，这里就添加进去
					baseCheckWorkRequest.addParam("typeStr", projState);
					baseCheckWorkRequest.addParam("statusStr", missState);
					
					baseCheckWorkRequest.sendNavi(navi);
					baseCheckWorkRequest.addParam("name", searchEdit.getText().toString());
					Log.d("56465", "页数" + searchEdit.getText().toString());
					
					baseCheckWorkRequest.send();

				}

				// This runs whether or not a request was sent. The indicator therefore hides after
				// 500 ms even while a load is still pending.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listSearch.onRefreshComplete();
					}
				}, 500);

			}

		}

		/**
		 * The Handler is created without a Looper, so it posts to the thread that builds the
		 * activity, where the list views can be touched.
		 */
		Handler myHandler = new Handler() {};
		
}
