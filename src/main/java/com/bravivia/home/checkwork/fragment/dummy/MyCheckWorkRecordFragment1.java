/*
 * Shows an attendance list page from the app's assets in a WebView inside a fragment, with
 * pull-to-refresh and a bridge for actions raised by the page. onCreateView copies the shared HTTP
 * client's cookies into the WebView cookie store, configures the WebView and its client, then
 * loads the page. The client reports finished loads and page actions back to this fragment. A
 * "toDetailAttend" action opens CheckDetailWebview with a detail page address built from the
 * action's parameters. The page is reloaded on each resume and on each swipe.
 */
package com.bravivia.home.checkwork.fragment.dummy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤签到
 *
 */
public final class MyCheckWorkRecordFragment1 extends Fragment implements MainActivityWebViewClient.IHandleMainActivityAction {
    /**
     * Set to true in onCreate; setUserVisibleHint checks it before doing anything further.
     */
    protected boolean isCreated = false;
	   String mUrl="file:///android_asset/www/attend/attend/list-attend.html";
	   
    private MainActivityWebViewClient mClient;
    private BraviviaWebView mWebView;
	private JSONObject params;
	private View myFragmentView;
	/**
	 * Both counters start at 0 and are read in the page-finished callback; a swipe resets
	 * selfRefreshCount to 0.
	 */
	private int selfRefreshCount;
    private int autoRefreshCount;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.fragment_mycheck_work_record, container, false);
		mWebView = (BraviviaWebView) myFragmentView.findViewById(R.id.my_work_web);
	    mWebView.initAppCachePath();
	    mWebView.changeCacheStrategy(true);
	    mWebView.openCacheMaxChecked(true);
	    // Cookies are copied before the first load so that the page's first request already
	    // carries them.
	    initCookie();
		// initWebView creates mClient, so it must run before SetPageFinishedListener is called
		// below or that call would hit a null client.
		initWebView();
	    // load url
        mWebView.loadUrl(mUrl);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout)myFragmentView.findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh(){
				mWebView.reload();
                selfRefreshCount = 0;
			}

        });
        // Runs after each finished load, whether it came from loadUrl, a swipe reload or onResume,
        // and always stops the swipe spinner.
        mClient.SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
            @Override
            public void doWhenPageFinished() {
                //不是 手动刷新 而且不是最初加载页面时
            	if(selfRefreshCount==0&&autoRefreshCount!=0){
            		mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
                	selfRefreshCount++;
                	autoRefreshCount++;
            	}
                refresh.setRefreshing(false);
            }
        });
	    return myFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
	private void initWebView() {
    	//设置缓存 
    	mWebView.changeCacheStrategy(true);
    	//加载Image
    	mWebView.getSettings().setLoadsImagesAutomatically(true);
    	//允许第三方访问
    	mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    	// Mixed-content mode and third-party cookie acceptance exist only from API 21, hence the
    	// version check.
    	if (Build.VERSION.SDK_INT >= 21) {
  	          WebSettings webSettings = mWebView.getSettings();
  	          webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
  	        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
  	      }
    	// The fragment registers itself as the action handler, so actions raised by the page reach
    	// handleAction.
    	mClient = new MainActivityWebViewClient();
        mClient.setActionHandler(this);
        mWebView.setWebViewClient(mClient);
    }
    @SuppressLint("NewApi")
	private void initCookie() {
    	//清除会话cookie
    	CookieManager cookieManager = CookieManager.getInstance();
    	// Session cookies are removed first, and only when the store has any; on API 21+ the
    	// removal is asynchronous and its result is ignored.
    	if (cookieManager.hasCookies()) {
    		if (Build.VERSION.SDK_INT >= 21) {
    			cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
    				@Override
    				public void onReceiveValue(Boolean value) {
    				}
    			});
			}else{
				cookieManager.removeSessionCookie();
			}
    	}
    	// Each Apache cookie is rebuilt as a cookie string for the root host, e.g.
    	// "name=value;comment=...;domain=...;path=...;version=0;expires=" followed by the current
    	// time in milliseconds plus 43,200,000 (12 hours).
    	CookieStore mCookie = BasicHttpRequest.getCookieStore();
    	// 将cookie传递给webview
    	if(mCookie != null) {
			List<Cookie> cookies = mCookie.getCookies();
			for (Cookie cok : cookies) {
				String str = cok.getName() + "=" + cok.getValue() + ";";

				str = str + "comment=" + cok.getComment() + ";";
				str = str + "domain=" + cok.getDomain() + ";";
				str = str + "path=" + cok.getPath() + ";";
				str = str + "version=" + cok.getVersion() + ";";
				// 设置cookie失效时长 --- 12小时
				long expire = new Date().getTime() + 12 * 60 * 60 * 1000;
				 str = str + "expires="+ expire;
				 CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), str);
			}
    	}
    	// Writes the cookies out so the WebView sees them: flush on API 21+, CookieSyncManager
    	// before that.
    	if (Build.VERSION.SDK_INT >= 21) {
    		CookieManager.getInstance().flush();
		}else {
        CookieSyncManager.getInstance().sync();// 同步
		}
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// onResume also follows onCreateView, so the first display reloads the page that was just
    	// loaded.
    	mWebView.reload();
    }
	@Override
	public void handleAction(String url, final JSONObject jsonObject)
			throws UnsupportedEncodingException {
		Log.d("fsdfsdfs", "kaoqinceshi"+url+"____"+jsonObject);
		CookieManager manager = CookieManager.getInstance();
		if(manager.hasCookies()) {
        
    }
		if(jsonObject!= null) {
			// optString yields "" for a missing key, and parsing "" as a JSONObject throws, so a
			// missing or malformed "param" ends the method without any action.
			String action = jsonObject.optString("action");
			String param = jsonObject.optString("param");
			try {
				params= new JSONObject(param);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
			String ranges = params.optString("ranges");
			String locList = params.optString("locList");
			if(action.equals("toDetailAttend")){
				String id = params.optString("id");
				String belongDate = params.optString("belongDate");
				// id and belongDate are appended as-is; id 42 gives
				// "...detail-attend.html?id=42&belongDate=" followed by the date string.
				String murl = "file:///android_asset/www/attend/attend/detail-attend.html?id="+id+"&belongDate="+belongDate;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", murl);
				// The address travels to CheckDetailWebview under the "url" key of the extras
				// bundle.
				intent.setClass(this.getContext(), CheckDetailWebview.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
}
	

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isCreated)return;
    }
}
