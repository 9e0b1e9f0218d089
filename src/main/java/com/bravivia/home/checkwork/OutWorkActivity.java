/*
 * Shows a screen of field-work records in a WebView that renders a bundled local page, and feeds
 * that page queries built from the device location, a chosen date and an optional user code. On
 * create, a permission request decides which sort-menu entries appear, and the page is loaded.
 * Once the page reports full progress, AMap location starts. The first fix stores latitude and
 * longitude and posts a handler message that calls the page's app.actions.getData with a JSON
 * query. Later date picks, sort-menu choices, user-picker results, pull-to-refresh and restarts
 * all rebuild that query from the shared latitude, longitude, userCode, mTime and time fields and
 * send it through the static loadNewBaseFouction.
 */
package com.bravivia.home.checkwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.OutPersonActivity;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.checkwork.newcheck.AllOutWorkRequest;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.User;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.views.OutWorkCalendarMenu;
import com.bravivia.home.views.OutWorkSortMenu;
import com.bravivia.home.views.OutWorkSubHeadView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;
import com.bravivia.home.webviewthing.BraviviaWebChromeClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutWorkActivity extends BaseActionBarActivity implements MainActivityWebViewClient.IHandleMainActivityAction ,OutWorkSubHeadView.CallBackValueSorDate ,OutWorkSubHeadView.CallBackValueSor,OutWorkCalendarMenu.CallBackTime,com.amap.api.maps2d.LocationSource, AMapLocationListener{

	private OutWorkSortMenu mSor;
	/**
	 * Static so that loadNewBaseFouction can reach it; it holds the view assigned by the most
	 * recent onCreate, so that method needs onCreate to have run first.
	 */
	private static BraviviaWebView mWebView;
	private MainActivityWebViewClient mClient;
	private OutWorkSubHeadView mSubHead;
	private OutWorkCalendarMenu mDate;
	private boolean isHide;
	/**
	 * Date picked from the calendar menu as yyyy-MM-dd; stays null until the user picks one, and
	 * queries then fall back to time.
	 */
	private String mTime;
	/**
	 * Stays zero until the first page-finished callback, which uses it to send the announcement
	 * call only once.
	 */
	private int selfRefreshCount;
	private int autoRefreshCount;
	private SwipeRefreshLayout refresh;
	private JSONObject params;
	public static final int SELECT_USER = 0;
	/**
	 * Set by the permission response: all for the "all" reply, team for a JSON list of users; both
	 * false for an empty reply.
	 */
	boolean all;
	boolean team;
	/**
	 * Kept as strings and null until the first successful location fix, so queries sent earlier
	 * carry no coordinates.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Users parsed from the team permission reply; passed as a Serializable extra to
	 * OutPersonActivity.
	 */
	private List<User> recordInfos;
	private JSONArray myJson;
	private AllOutWorkRequest baseRequest;
	/**
	 * Today's date as yyyy-MM-dd, set in onCreate and used as the default query date.
	 */
	private String time;
	/**
	 * Null means the user's own data; set from a picker result and cleared when "我的数据" is chosen.
	 */
	private String userCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_work);
		
		baseRequest = new AllOutWorkRequest(this) {
			
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				Log.d("OutWorkActivity", "传递测试权限"+message);
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// An empty reply means neither permission; the literal "all" means full access;
				// any other text is parsed as a JSON array of objects with name and code, each
				// turned into a User.
				if(TextUtils.isEmpty(data)) {
					all = false;
					team = false; 
				} else if(data.equals("all")){
					all = true;
				} else{
					team = true;
					try {
						myJson = new JSONArray(data);
						recordInfos = new ArrayList<User>();
						for(int i = 0; i < myJson.length() ; i++) {
							User uInfo = new User();
							JSONObject json = myJson.optJSONObject(i);
							uInfo.setName(json.optString("name"));
							uInfo.setCode(json.optString("code"));
							recordInfos.add(uInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("OutWorkActivity", "数据"+data);
				Log.d("OutWorkActivity", "传递测试权限"+team+"--"+0+all);
				// The menu is bound through the handler rather than here, so bindSortMenuData runs
				// on the handler's thread, which is the main looper because the handler is created
				// while the activity is constructed.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		};
		
		// The response only reaches views through the handler message, so the request can be sent
		// before the views below are looked up.
		baseRequest.send();
		
		mSubHead = (OutWorkSubHeadView) findViewById(R.id.sub_checkHeadHead);
		mDate = (OutWorkCalendarMenu) findViewById(R.id.out_work_date);
		mWebView = (BraviviaWebView)findViewById(R.id.new_check_web);
		mSor = (OutWorkSortMenu) findViewById(R.id.out_work_sor);
		
		
		setTitleBtnText("外勤");
		
		initCookie();
		
		initWebView();
		
		// No data is requested yet; the first query is sent only after the page reaches full
		// progress and a location fix arrives.
		mWebView.loadUrl("file:///android_asset/www/crm/out-work.html");
		
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.navi_add);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		setRightBtnSrc(drawable);

		// These registrations are static setters on OutWorkSubHeadView; false opens the calendar
		// and closes the sort menu, and true closes the calendar.
		OutWorkSubHeadView.setCallBackDate(new OutWorkSubHeadView.CallBackValueSorDate() {

			@Override
			public void getMessageValueDate(boolean value) {
				Log.d("545504564", "date" + value);
				if (!value) {
					mDate.setVisibility(View.VISIBLE);
					mSor.setVisibility(View.GONE);
				} else {
					mDate.setVisibility(View.GONE);
				}
			}
		});
		OutWorkSubHeadView.setCallBack(new OutWorkSubHeadView.CallBackValueSor() {

			@Override
			public void getMessageValue(boolean value) {
				Log.d("545504564", "sor" + value);
				if (!value) {
					mSor.setVisibility(View.VISIBLE);
					mDate.setVisibility(View.GONE);
				} else {
					mSor.setVisibility(View.GONE);
				}
			}
		});
		OutWorkCalendarMenu.setCallBackTime(new OutWorkCalendarMenu.CallBackTime() {

			@Override
			public void getTimeValue(String value) {

				// The picker text uses Chinese date units, so Y年M月D日 becomes Y-M-D by turning 年
				// and 月 into dashes and dropping 日.
				if(value != null) {
					String myTime = value;
					String time2 = myTime.replace("年", "-").replace("月","-");
					mTime = time2.replaceAll("日", "");
					mSubHead.setFilterRuleName(mTime);
					mSubHead.setFilterMenuShown(false);
					Log.d("OutWorkActivity", "传递回来的时间"+mTime);
					JSONArray json = new JSONArray();
					JSONObject node = new JSONObject();
					try {
				
						node.put("lat", latitude);
						node.put("lng", longitude);
						// With a null userCode the key is left out, which requests the user's own
						// records.
						if(userCode != null)
						node.put("userCode",userCode );
						if(mTime != null) {
							node.put("date", mTime);
						} else{
							node.put("date", time);
						}
						
						json.put(node);
						loadNewBaseFouction("app.actions.getData", String.valueOf(node));
						Log.d("OutWorkActivity", "传递回来的时间"+mTime+"ds"+ latitude+"---"+userCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void getBoolean(boolean b) {

				// Both menus are hidden whatever value arrives.
				isHide = b;
				
				isHide = true;
				mSor.setVisibility(View.GONE);
				mDate.setVisibility(View.GONE);
			}
		});
		// 设置下拉菜单的回调函数
		mSor.setOnSortMenuItemClickedListener(new OutWorkSortMenu.onSortMenuItemClick() {
			
			@Override
			public void onclick(String sortRule, int sortRuleType) {

				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				// 隐藏下拉菜单
				mSor.setVisibility(View.GONE);
				mDate.setVisibility(View.GONE);
				// 根据不同的排序规则重新排列
				reSortList(sortRule, sortRuleType);
			}
		});
		
		
		// Today's date fills both the default query date and the sub-header label.
		SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = new Date(System.currentTimeMillis());
		time = sdf.format(myDate);
		mSubHead.setFilterRuleName(sdf.format(myDate));
		
		refresh = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
		refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				// With org.json, putting a null value removes the key, so before a date pick or a
				// location fix the date or coordinates are simply absent from the query.
				JSONObject node = new JSONObject();
				

				try {
					
					node.put("lat", latitude);
					node.put("lng", longitude);
					node.put("userCode",userCode );
					node.put("date", mTime);
					loadNewBaseFouction("app.actions.getData", String.valueOf(node));
					// This blocks the calling thread for 100 ms before hiding the spinner; the
					// page-finished listener also hides it.
					SystemClock.sleep(100);
					refresh.setRefreshing(false);
					Log.d("OutWorkActivity", "传递回来的时间"+ mTime+"ds"+ latitude);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		// mClient exists here only because initWebView ran above; moving that call below this line
		// would leave mClient null.
		mClient.SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
			
			@Override
			public void doWhenPageFinished() {
				
				// Only the first page load calls phoneCommon.getAnnouncement; later loads just
				// stop the refresh spinner.
				if(selfRefreshCount == 0){
					
					// 首次进入，通知页面
					mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
					selfRefreshCount++;
					autoRefreshCount++;
				}
				refresh.setRefreshing(false);
				
			}
		});
	}

	// 传递js类参数

	@JavascriptInterface
	public static void loadNewBaseFouction(String jsFouction,String arg) {
		// Builds a javascript: URL. A name without a closing parenthesis gets the argument wrapped
		// in one, so app.actions.getData with {...} becomes javascript:app.actions.getData({...});
		// with an empty argument it gets ().
		String s = "javascript:"+jsFouction;
		if (!TextUtils.isEmpty(arg) && !s.endsWith(")")) {
			s += "(" + arg + ")";
		} else if (!TextUtils.isEmpty(arg) && s.endsWith(")")) {
			// A name that already has arguments gets the new argument inserted first. f(a) with x
			// gives prefix "javascript:f(x" and rest "a)".
			String tempFouction = s.substring(0, s.indexOf("(") + 1);
			tempFouction += arg;
			String s1 = s.substring(s.indexOf("(") + 1, s.length());
			final String compile = "^[^,].*[)]"; // 不以逗号开头 并且 以)结束
			Pattern p = Pattern.compile(compile);
			// The pattern needs at least one non-comma character before the final parenthesis, so
			// "a)" matches and a comma is added, giving f(x, a), while "f()" gives rest ")", which
			// does not match and yields f(x).
			if (p.matcher(s1).matches()) {
				if (!tempFouction.trim().endsWith(",")) // 不是,结束
				{
					tempFouction += ", ";
				}
			}
			s = tempFouction + s1;
		} else if (TextUtils.isEmpty(arg) && !s.endsWith(")")) {
			s += "()";
		}

		Log.d("CHeckDetailWeb", "loadBaseFouction:" + s);
		mWebView.loadUrl(s);
	}
	
	/**
	 * Appends every array element to the given list in order.
	 */
	private void stringToArrayList(String[] s,ArrayList<String> list) {
		for (String str : s) {
			list.add(str);
		}
	}
	
	/**
	 * The sub-header always shows the first entry, "我的数据". All or team access adds "按人员查看"; with
	 * neither only the single entry is bound.
	 */
	private void bindSortMenuData() {
		if(all) {
			String[] sortRules = { "我的数据", "按人员查看" };
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0));
			mSor.bindData(sortRuleList);
		}

		if(!all && !team) {
			String[] sortRules = { "我的数据" };
			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0));
			mSor.bindData(sortRuleList);
		}

		if(team) {
			String[] sortRules = { "我的数据", "按人员查看"};

			ArrayList<String> sortRuleList = new ArrayList<String>();
			stringToArrayList(sortRules, sortRuleList);
			mSubHead.setSortRuleName(sortRuleList.get(0));
			mSor.bindData(sortRuleList);
		}
	}
	/******************************** 地图 **************************************/
	private LocationSource.OnLocationChangedListener mListener = null;//定位监听器
	/**
	 * Null whenever location is not running; location() builds a client only in that state and
	 * deactivate sets it back to null.
	 */
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	// 定位
	private void location() {
		// The guard keeps repeated progress callbacks from creating a second client while one
		// exists.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式

			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否返回地址信息（默认返回地址信息）
			mLocationOption.setNeedAddress(true);
			// 设置是否只定位一次,默认为false
			mLocationOption.setOnceLocation(false);
			// 设置是否强制刷新WIFI，默认为强制刷新
			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置,默认为false，不允许模拟位置
			mLocationOption.setMockEnable(false);
			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		}
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent after a location fix; the query uses today's date in time and the current
			// userCode.
			case 1:
				JSONArray json = new JSONArray();
				JSONObject node = new JSONObject();
				try {
					
					node.put("lat", latitude);
					node.put("lng", longitude);
					node.put("userCode",userCode );
					node.put("date", time);
					
					json.put(node);
					
					String s = String.valueOf(json).substring(1,String.valueOf(json).length()-1);
					
					loadNewBaseFouction("app.actions.getData", String.valueOf(node));
					Log.d("OutWorkActivity", "定位成功调用"+node);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			// Sent after the permission response, so the sort menu is filled only once access is
			// known.
			case 2:
				bindSortMenuData();
				Log.d("OutWorkActivity", "传递测试权限"+all);
				break;
			}
		}
	};
	
	@Override
	public void onLocationChanged(AMapLocation location) {

		
		
		// An error code of 0 marks a successful fix; a null location or any other code falls to
		// the failure branch.
		if (location != null && location.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息

				location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				location.getLatitude();//获取纬度
				location.getLongitude();//获取经度
				location.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(location.getTime());
				df.format(date);//定位时间
				location.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
				location.getCountry();//国家信息
				location.getProvince();//省信息
				location.getCity();//城市信息
				location.getDistrict();//城区信息
				location.getStreet();//街道信息
				location.getStreetNum();//街道门牌号信息
				location.getCityCode();//城市编码
				location.getAdCode();//地区编码
				// These two fields are what every later query reads.
				this.longitude = String.valueOf(location.getLongitude());
				this.latitude = String.valueOf(location.getLatitude());
				String latitudeText =  String.valueOf(location.getLatitude());
				String longitudeText =  String.valueOf(location.getLongitude());
				StringBuffer buffer = new StringBuffer();
				buffer.append(location.getCountry() + location.getProvince()
						+ location.getCity() + location.getProvince()
						+ location.getDistrict() + location.getStreet()
						+ location.getStreetNum());
				// Stopping after the first fix means continuous mode yields one query per started
				// client; the client object is kept, so location() will not restart it.
				mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

		} else {
			//定位失败
			if (location != null) {
				Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode()
						+ ", errInfo:" + location.getErrorInfo());
			}
			// A failure shows a toast, and the page gets no location-based query until a later fix
			// succeeds.
			Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
		}
	}
	
	//初始化webView配置
		@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
		private void initWebView() {
			// Must run before onCreate registers the page-finished listener, because this is where
			// mClient is created.
			mWebView.initAppCachePath();
			mWebView.changeCacheStrategy(true);
			mWebView.openCacheMaxChecked(true);
			mWebView.setWebChromeClient(new BaseBraviviaWebChromeClient());

			mWebView.changeCacheStrategy(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true); // 加载图片
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
			mWebView.getSettings().setDomStorageEnabled(true);//开启本地存储空间。

			mWebView.getSettings().setBlockNetworkImage(false);
			mWebView.getSettings().setBlockNetworkLoads(false);

			mWebView.getSettings().setJavaScriptEnabled(true);
			// Mixed content is blocked and third-party cookies are accepted only on Lollipop and
			// later, where these settings exist.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
			}
			
			mClient = new MainActivityWebViewClient();
			// Page actions routed through the client come back to handleAction on this activity.
			mClient.setActionHandler(this);
			mWebView.setWebViewClient(mClient);
			
		}

		/**
		 * Each JavaScript dialog hook just defers to the base class; the added behaviour is
		 * location start on full progress and the app-cache quota growth.
		 */
		private class BaseBraviviaWebChromeClient extends BraviviaWebChromeClient {

			// 在这里可以处理js的三种回调函数
			// onJsAlert,onJsConfirm,onJsPromp
			// onJsPrompt一般带返回值，返回给js脚本
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				 
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				return super
						.onJsBeforeUnload(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message,
						defaultValue, result);
			}

			@Override
			public boolean onJsTimeout() {
				return super.onJsTimeout();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("webView", "webview进度"+newProgress);
				// This can fire more than once; location() only starts when no client exists.
				if (newProgress >= 100) {
					location();
				}
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
			}
			
			
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Asks for twice the space the cache needs, so a request for 5 MB grants a 10 MB
				// quota.
				quotaUpdater.updateQuota(spaceNeeded * 2);
				super.onReachedMaxAppCacheSize(spaceNeeded,
						totalUsedQuota, quotaUpdater);
			}
			
		}
		/**
		 * These interface methods are empty; menu toggling is done by the anonymous callbacks
		 * registered in onCreate.
		 */
		@Override
		public void getMessageValue(boolean isShow) {

		}
		@Override
		public void getMessageValueDate(boolean isShow) {

		}
		/**
		 * 根据选择的下拉菜单条目,重新排序请求列表
		 * 
		 * @param sortRuleName
		 *            选择的排序规则
		 */
		private void reSortList(String sortRuleName, int sortRuleType) {
			// A sortRuleType of 1 does nothing in each case; other types act on the chosen entry
			// name.
			Intent intent;
			switch (sortRuleName) {
			case "我的数据":
				if (sortRuleType == 1) {
				} else {
					mSubHead.setSortMenuShown(false);
					JSONObject node = new JSONObject();
					node.remove("lat");
					node.remove("lng");
					node.remove("userCode");
					node.remove("date");
					// Clearing userCode makes the query, and later refreshes, return the user's
					// own records.
					userCode = null;
					try {
						
						node.put("lat", latitude);
						node.put("lng", longitude);
						node.put("date", mTime != null ? mTime : time);
						loadNewBaseFouction("app.actions.getData", String.valueOf(node));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				break;
			// Opens the team list with the users from the permission reply.
			case "按团队查看":
				if (sortRuleType == 1) {
				} else {
					intent = new Intent(this, OutPersonActivity.class);
					intent.putExtra("list", (Serializable)recordInfos);
					startActivityForResult(intent, SELECT_USER);
				}
				break;
			case "按人员查看":
				if (sortRuleType == 1) {
				} else {
					mSubHead.setSortMenuShown(false);
					// Full access opens the single-select contact picker; team-only access opens
					// OutPersonActivity with the team list. Both report back under SELECT_USER.
					if(all) {
						intent = new Intent(this, SelcetContactActivity.class);
						intent.putExtra("select",
								SelcetContactActivity.SelectState.JsCall.toString());
						intent.putExtra("singleSelect", true);
						intent.putExtra("title", "人员选择");
						startActivityForResult(intent, SELECT_USER);
					} 
					
					if(!all & team) {//传递团队
						intent = new Intent(this, OutPersonActivity.class);
						intent.putExtra("list", (Serializable)recordInfos);
						Log.d("OutWorkActivity", "传递回来的时间" + (Serializable)recordInfos);
						startActivityForResult(intent, SELECT_USER);
					}
				}
				break;
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == SELECT_USER && resultCode == Activity.RESULT_OK && data != null) {	
				//人
				String result = data.getStringExtra("result");
				// The result is a JSON array holding one object, so the outer brackets are
				// trimmed, turning [{...}] into {...} before parsing.
				String myResult = result.substring(1, result.length()-1);
				try {
					JSONObject myDate = new JSONObject(myResult);
					userCode = myDate.optString("code");
					
					if(null != myDate.optString("name")) {
						// The sub-header then reads the chosen name followed by 的数据.
						mSubHead.setSortRuleName(myDate.optString("name")+ "的数据");
						mSubHead.setSortMenuShown(false);
					}
					JSONArray json = new JSONArray();
					JSONObject node = new JSONObject();
					node.remove("lat");
					node.remove("lng");
					node.remove("userCode");
					node.remove("date");
					node.put("lat", latitude);
					node.put("lng", longitude);
					node.put("userCode",userCode );
					node.put("date", mTime != null ? mTime : time);
					
					json.put(node);
					loadNewBaseFouction("app.actions.getData", String.valueOf(node));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			// Result code 101 is the team picker's answer; it carries name and code as plain
			// extras instead of a JSON string.
			if(requestCode == SELECT_USER && resultCode == 101) {
				//团队
				Log.d("dasdasda", "团队+++");
				mSubHead.setSortMenuShown(true);
				
				if(null != data.getStringExtra("name")) {
					mSubHead.setSortRuleName( data.getStringExtra("name")+ "的数据");
					
					
				}
				try {
					JSONArray json = new JSONArray();
					JSONObject node = new JSONObject();
					node.remove("lat");
					node.remove("lng");
					node.remove("userCode");
					node.remove("date");
					// The picked code replaces userCode, so later refreshes and restarts keep
					// querying that person.
					userCode = data.getStringExtra("code");
					node.put("lat", latitude);
					node.put("lng", longitude);
					node.put("userCode",userCode );
					node.put("date", mTime != null ? mTime : time);
					json.put(node);
					loadNewBaseFouction("app.actions.getData", String.valueOf(node));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		@Override
		public void getTimeValue(String value) {
			Log.d("OutWorkActivity", "传递测试"+mTime);
		}
		@Override
		public void getBoolean(boolean b) {

		}
		
		
		@Override
		public void rightBtnClick(View v) {
			super.rightBtnClick(v);
			// The add button in the title bar opens AddOutWorkActivity_.
			AddOutWorkActivity_.intent(this).start();
		}
		@SuppressLint("NewApi")
		private void initCookie(){
			
			// Clears session cookies in the WebView, then copies every cookie from the HTTP
			// layer's store onto the root host so that page requests share the native session.
			CookieManager cookieManager = CookieManager.getInstance();
			//清理cookie。
			if(cookieManager.hasCookies()){
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					
					cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
						
						@Override
						public void onReceiveValue(Boolean value) {
						}
					});
				}else{
					cookieManager.removeSessionCookie();
				}
			}
	
			CookieStore mCookie = BasicHttpRequest.getCookieStore();
			if(mCookie != null){
				
				List<Cookie> cookies =  mCookie.getCookies();
				for(Cookie cok : cookies){
					
					String str = cok.getName() + "=" + cok.getValue() +";";
					str += "comment=" + cok.getComment() + ";";
					str += "domain=" + cok.getDomain() + ";";
					str += "path=" + cok.getPath() + ";";
					str += "version=" + cok.getVersion() + ";";
					
					// 1000*60*60*12 is 43,200,000 ms, so the expiry written is the current epoch
					// time in milliseconds plus twelve hours.
					long expire = new Date().getTime() + 1000*60*60*12;//12小时。
					
					str += "expires=" + expire;
					
					CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), str);
				}
			
			}
			
			// Lollipop and later write cookies with flush; older versions need
			// CookieSyncManager.sync.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				
				CookieManager.getInstance().flush();
			}else{
				CookieSyncManager.getInstance().sync();
			}
		}
		/**
		 * Part of the LocationSource contract: it stores the map's listener and starts location.
		 */
		@Override
		public void activate(
				com.amap.api.maps2d.LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			location();
		}
		/**
		 * Stops and destroys the client, then sets it to null so a later location() call builds a
		 * fresh one.
		 */
		@Override
		public void deactivate() {
			mListener = null;
			if (mLocationClient != null) {
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
			}
			mLocationClient = null;
		}
		@Override
		protected void onDestroy() {
			// Releasing the location client before the activity is torn down stops further fixes
			// from posting messages to it.
			deactivate();
			super.onDestroy();
		}
		// 处理页面发来的动作
		@Override
		public void handleAction(String url, JSONObject jsonObject)
				throws UnsupportedEncodingException {
			Log.d("OutWorkActivity", "传递测试"+url);
			// Only toNextWebPage is acted on. A param that does not parse as JSON ends the method
			// after logging.
			if (jsonObject != null) {
				String action = jsonObject.optString("action");
				String param = jsonObject.optString("param");
				try {
					 params = new JSONObject(param);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				String type = params.optString("detail");
				
				// The detail type picks the code passed to DetailWebViewActivity: order gives 04,
				// customer 01 and opportunity 03, each with the item id; other types do nothing.
				if (action.equals("toNextWebPage")) {
					if(type.equals("order")) {
						DetailWebViewActivity.loadWebForResult(this,
								"04",
								params.optString("id"), 0);
					} else if(type.equals("customer")) {
						DetailWebViewActivity.loadWebForResult(this,
								"01",
								params.optString("id"), 0);
					} else if(type.equals("opportunity")) {
						DetailWebViewActivity.loadWebForResult(this,
								"03",
								params.optString("id"), 0);
					}
				} 
			}
		}
		@Override
		protected void onRestart() {
			super.onRestart();
			Log.d("webView", "测试回调周期");
			// Coming back to this screen re-queries with the current userCode and mTime, so a
			// returning user sees fresh data for the same filters.
			JSONObject node = new JSONObject();
			

			try {
				
				node.put("lat", latitude);
				node.put("lng", longitude);
				node.put("userCode",userCode );
				node.put("date", mTime);
				loadNewBaseFouction("app.actions.getData", String.valueOf(node));
				SystemClock.sleep(100);
				refresh.setRefreshing(false);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Returns the user code from the last login, or null when there is none.
		 */
		protected String getCacheCode() {
			Login login = MainApplication.getInstance().lastLogin();
			if(login != null){
				return login.getUserCode();
			}else{
				return null;
			}
		}
	}
