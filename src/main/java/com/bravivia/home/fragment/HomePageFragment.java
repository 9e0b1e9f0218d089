/*
 * Shows a local HTML home page in the base fragment's WebView, turns action messages from the page
 * into native screens, and calls page JavaScript back with results. A swipe reloads the page, and
 * each page-finished callback stops the spinner. The first finish after creation or after a swipe
 * also asks the page for announcements. handleActions parses each message's "param" string into
 * the shared params field. loadBaseFouction later reads the "resultcb" callback name from that
 * field, and only handleActions assigns it, so a message must have been handled before a result is
 * delivered.
 */
package com.bravivia.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.AllArrangementActivity;
import com.bravivia.home.activity.ApplicationMatterActivity;
import com.bravivia.home.activity.ApplicationMatterActivity1;
import com.bravivia.home.activity.ApplicationMatterActivity2;
import com.bravivia.home.activity.CRMStaticsActivity;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.MyCrmContactActivity;
import com.bravivia.home.activity.MyCrmCustomerActivity;
import com.bravivia.home.activity.MyCrmOpportActivity;
import com.bravivia.home.activity.MyCrmOrderAcitivty;
import com.bravivia.home.activity.MyPROJBriefingActivity;
import com.bravivia.home.activity.MyPROJMilestoneActivity;
import com.bravivia.home.activity.MyPROJMissionActivity;
import com.bravivia.home.activity.MyPROJProjectActivity;
import com.bravivia.home.activity.ResultWebViewActivity;
import com.bravivia.home.announcement.AnnouncementActivity_;
import com.bravivia.home.announcement.AnnouncementDetailActivity_;
import com.bravivia.home.checkwork.CheckWorkActivity_;
import com.bravivia.home.checkwork.CheckWorkSignActivity;
import com.bravivia.home.checkwork.CheckWorkSignActivity_;
import com.bravivia.home.checkwork.NewCheckWorkActivity;
import com.bravivia.home.checkwork.OutWorkActivity;
import com.bravivia.home.file.BusinessFileActivity;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MatterSearchRequest;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class HomePageFragment extends BaseHomePageWebViewFragment{
	
	private final static String TAG = HomePageFragment.class.getSimpleName();
	/**
	 * Last parsed "param" object of a page message, shared by handleActions and loadBaseFouction;
	 * it becomes an empty object when "param" is not valid JSON.
	 */
	private JSONObject params;
	/**
	 * Zero means the next page-finished callback should request announcements; it starts at 0, is
	 * reset by a swipe and is incremented once the request is made.
	 */
	private int selfRefreshCount;
	/**自动刷新标志**/
	private int autoRefreshCount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	
    	
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Declared final so both listeners below can use it; the view comes from the root view
    	// that the base class inflates.
    	final SwipeRefreshLayout refresh = (SwipeRefreshLayout) getRootView().findViewById(R.id.refresh);
    	
    	refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
    	
    	refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				reload();
				// Zeroing the counter makes the page-finished callback that follows this reload
				// request announcements again.
				selfRefreshCount = 0;
			}
		});
    	
    	
    	
    	//添加页面刷新监听
    	getClient().SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
			
			@Override
			public void doWhenPageFinished() {

				// True only for the first finish after the fragment starts or after a swipe, so
				// repeated finishes do not repeat the announcement call.
				if(selfRefreshCount == 0){
					
					mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
					selfRefreshCount ++;
					autoRefreshCount ++;
				}
				
				// Runs on every finish, so the spinner stops whether or not a swipe started it.
				refresh.setRefreshing(false);
			}
		});
	}
    @Override
	protected void handleActions(String urlString, JSONObject obj) {
		Log.d(TAG, "shouldOverridLoding:" + urlString + "json:" + obj);
		Log.d("Homepager", "shouldOverridLoding:" + urlString + "json:" + obj);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.hasCookies();
		// A null message is ignored; otherwise "action" picks a switch case, and an action with no
		// case, or a missing one (empty string), does nothing.
		if(obj != null){
			
			String action = obj.optString("action");
			String strParam = obj.optString("param");
			// A missing "param" gives an empty string, which fails to parse and leaves params
			// empty; e.g. param {"type":"checkin"} gives params.type = "checkin".
			try {
				params = new JSONObject(strParam);
			} catch (JSONException e1) {
				e1.printStackTrace();
				params = new JSONObject();
			}
			// Read for every action but used only by the sign-in and sign-out cases; each is an
			// empty string when absent.
			String rangesJson = params.optString("ranges");
			String locations = params.optString("locList");
			Log.i("myTag", action);
			Intent intent = null ;
			Bundle bundle = null ;
			switch (action) {
		case "toOrder":
			startActivity(new Intent(mActivity,MyCrmOrderAcitivty.class));
			break;
		case "toContact":
			startActivity(new Intent(mActivity, MyCrmContactActivity.class));
			break;
		case "toCustomer":
	    	startActivity(new Intent(mActivity, MyCrmCustomerActivity.class).putExtra("PAGETYPE", "NORMAL"));
			break;
		case "toOpportunity":
			startActivity(new Intent(mActivity, MyCrmOpportActivity.class));
			break;
		case "toArrange":
			// toArrange, toApprove and toReport build the same intent shape: a dataType extra and
			// a "search" bundle with the same type and MINE_CREATE state, using types 1, 2 and 9
			// and three different activity classes.
			intent  = new Intent(mActivity, ApplicationMatterActivity.class);
			intent.putExtra("dataType", "1");
			bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("state",MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());
			intent.putExtra("search", bundle);
			startActivity(intent);
			break;
		case "toApprove":
			intent = new Intent(mActivity, ApplicationMatterActivity1.class);
			intent.putExtra("dataType", "2");
			bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("state",MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());
			intent.putExtra("search", bundle);
			startActivity(intent);
			break;
		case "toReport":
			intent = new Intent(mActivity, ApplicationMatterActivity2.class);
			intent.putExtra("dataType", "9");
			bundle = new Bundle();
			bundle.putString("type", "9");
			bundle.putString("state",MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());
			intent.putExtra("search", bundle);
			startActivity(intent);
			break;
		case "toDocument":
			startActivity(new Intent(mActivity, BusinessFileActivity.class));
			break;
		case "doAttandence":
			// Both host flags are cleared before check-work opens; type "checkin" opens it in
			// "signin" mode, and any other value, including a missing one, opens "signout".
			mActivity.isSignIn(false);
			mActivity.isSignOut(false);
			if(params.optString("type").equals("checkin")){
				CheckWorkActivity_.intent(mActivity).type("signin").start();
				break;
			}
			CheckWorkActivity_.intent(mActivity).type("signout").start();
			break;
		case "toTodoWork":
			intent = new Intent(mActivity, AllArrangementActivity.class);
			intent.putExtra("type", params.optString("type"));
			// Started through the host activity with request code 0, so the result goes to the
			// activity rather than this fragment.
			mActivity.startActivityForResult(intent, 0);
			break;
		case "doSignIn":
			String intime = params.optString("time");
			// Copies the sign settings from params, mapping mustPhoto to photo and canSign to
			// caSign, and starts through the activity with request code 1.
			CheckWorkSignActivity_.intent(mActivity)
			.signState(CheckWorkSignActivity.SIGNIN)
			.range(rangesJson)
			.signinTime(intime)
			.classId(params.optString("classId"))
			.belongDate(params.optString("belongDate"))
			.photo(params.optString("mustPhoto"))
			.locList(locations)
			.isRest(params.optString("isRest"))
			.caSign(params.optString("canSign"))
			.startForResult(1);
			break;
		case "doSignOut":
			String outintime = params.optString("time");
			// Same as sign-in, but in SIGNOUT state with the time passed as xiabanTimeStr.
			CheckWorkSignActivity_.intent(mActivity)
			.signState(CheckWorkSignActivity.SIGNOUT)
			.range(rangesJson).xiabanTimeStr(outintime)
			.classId(params.optString("classId"))
			.belongDate(params.optString("belongDate"))
			.photo(params.optString("mustPhoto"))
			.locList(locations)
			.isRest(params.optString("isRest"))
			.caSign(params.optString("canSign"))
			.startForResult(1);
			break;
		case "toOutSide":
			//出差
			intent = new Intent();
			intent.setClass(getContext(), OutWorkActivity.class);
			startActivity(intent);
			break;
		case "toAttandence":
			intent = new Intent(mActivity, NewCheckWorkActivity.class);
			mActivity.startActivity(intent);
			break;
		case "toProject":
			//项目主页 
			startActivity(new Intent(mActivity, MyPROJProjectActivity.class));
			break;
		case "toProjectTask":
			//项目任务
			startActivity(new Intent(mActivity, MyPROJMissionActivity.class));
			break;
		case "toMilestone":
			//里程碑
			startActivity(new Intent(mActivity, MyPROJMilestoneActivity.class));
			break;
		case "toBoardSettings"://设置默认看板
			//看板设置
			mActivity.showTransferMenu(null, "默认看板设置", false);
			break;
		case "toProjectBreif":
			//项目简报
			startActivity(new Intent(mActivity, MyPROJBriefingActivity.class));
			break;
		case "toCrmStatistic"://crm统计 表格
			startActivity(new Intent(mActivity, CRMStaticsActivity.class));
			break;
		case "toAchievement":
		{
			 String achievement = getString(R.string.application_crm_performance_url);
			// A configured URL that does not already start with the root host gets the host
			// prepended, so both relative and full values work.
			if(!achievement.startsWith(BasicHttpRequest.getRootHost())){
				achievement = BasicHttpRequest.getRootHost() + achievement;
			}
			  Intent i4 = new Intent(mActivity, ResultWebViewActivity.class);
			  i4.putExtra("url",achievement);
			  this.startActivity(i4);
		}break;
		case "toProjectCalendar":
		{
			DetailWebViewActivity.loadWebCreateForResult(mActivity, getResources().getString(R.string.proj_calendar),
					"02", 0);
		}break;
		case "toAnnounce":
		{
			AnnouncementActivity_
			.intent(mActivity)
			.start();
		}break;
		case "toAnnounceDetail":
		{
		try {
			// Parses "param" again instead of reading params; a parse failure only logs, and a
			// missing dataId opens the detail screen with an empty id.
			JSONObject ddJs = new JSONObject(obj.optString("param"));
			String dataId = ddJs.optString("dataId");
			AnnouncementDetailActivity_.intent(mActivity).id(dataId).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}break;
		case "toPubcustomer":
			// Same screen as toCustomer, but with PAGETYPE "SEA" instead of "NORMAL".
			startActivity(new Intent(mActivity, MyCrmCustomerActivity.class).putExtra("PAGETYPE", "SEA"));
			break;
	}
	
    }
    }
	@Override
	protected void setUrl() {
		// Page path under the application's local HTML root.
		mUrl = MainApplication.getInstance().getLocalHtmlPageRoot() + "/www/index/index.html";
	}
	
	@Override
	public void reload() {
		mWebView.reload();
	}
	
	/**
	 * Asks the page to refresh its to-do data, then its announcements.
	 */
	public void loadRefreshFunction(){
		mWebView.loadUrl("javascript:phoneCommon.getTodo()");
		mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
	}
	
	
	
	
	/**
	 * 负责处理各模块返回的request，如果参数中有resultcb,则通过resultcb进行处理
	 */
	public void loadBaseFouction(String result){
		
		// A missing "resultcb" leaves only "javascript:". Three cases follow: a bare name with a
		// result gets "(result)" appended; a call with parentheses gets the result inserted as the
		// first argument; a bare name with no result gets "()". E.g. "cb" with {a:1} becomes
		// "javascript:cb({a:1})".
		String jsFouction = params.optString("resultcb");
		jsFouction = "javascript:" + jsFouction;
		
		if(!TextUtils.isEmpty(result) && jsFouction.endsWith(")") == false){
			
			jsFouction += "(" + result + ")";
		}else if(!TextUtils.isEmpty(result) && jsFouction.endsWith(")") == true){
			
			// t is the text up to and including the first "(" plus the result, and the rest is
			// what followed that "(". E.g. "cb('x')" with R gives t = "javascript:cb(R" and rest
			// "'x')".
			String t = jsFouction.substring(0, jsFouction.indexOf("(") + 1);
			t += result;
			jsFouction = jsFouction.substring(jsFouction.indexOf("(") + 1, jsFouction.length());
			
		
			
			// Matches a rest of two or more characters that does not start with a comma and ends
			// in ")", meaning existing arguments follow. "'x')" matches and becomes
			// "javascript:cb(R, 'x')"; "cb()" leaves rest ")", which does not match, giving
			// "javascript:cb(R)".
			String compile = "^[^,].*[)]";
			Pattern p = Pattern.compile(compile);
			if(p.matcher(jsFouction).matches()){
				
				if(t.trim().endsWith(",") == false )
					t += ", ";
			}
			
			
			jsFouction = t + jsFouction;
		}else if(TextUtils.isEmpty(result) && jsFouction.endsWith(")") == false){
			
			// With an empty result, a callback that already has parentheses is left unchanged.
			jsFouction += "()";
		}
		
		// The assembled script runs in the page.
		mWebView.loadUrl(jsFouction);
		Log.d(TAG, "loadBaseFouction:" + jsFouction);
	}
	
	
	
	
}
