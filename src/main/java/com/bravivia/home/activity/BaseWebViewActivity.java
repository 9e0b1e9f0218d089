/*
 * Hosts a custom WebView and turns its page and Chrome callbacks into overridable hooks (page
 * start and finish, progress, title, intercepted links) that subclasses fill in. A connectivity
 * broadcast receiver switches the view's cache strategy whenever network availability changes.
 * initCookie copies cookies from the HTTP layer's cookie store into the WebView CookieManager in
 * two stages: a worker thread running RunSyncCookie clears session cookies, then posts to a
 * Handler, which writes the cookies, persists them and calls initCookieComplete. onDestroy stops
 * that worker and its looper and unregisters the receiver.
 */
package com.bravivia.home.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.BraviviaWebChromeClient;
import com.bravivia.home.webviewthing.BraviviaWebViewClient;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActionBarActivity {

	private BraviviaWebView webView;
	private ProgressBar progressBar;
	/**
	 * Created in initCookie together with mThread and mSyncCookie; the worker posts to it once its
	 * cookie clearing is done.
	 */
	private Handler mHandler;
	
	private Thread mThread;
	private RunSyncCookie mSyncCookie;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so these two calls must stay paired.
	 */
	private NetWorkWebReceiver mConnectReceiver;
	
	private static String TAG = BaseWebViewActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mConnectReceiver = new NetWorkWebReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectReceiver, filter);
		
		setContentView(R.layout.activity_base_webview);
		
		webView = (BraviviaWebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new BaseBraviviaWebChromeClient());
		webView.setWebViewClient(new BaseBraviviaWebViewClient());
		webView.initAppCachePath();
		// Starts on the online cache strategy; the receiver later passes the real network
		// availability.
		webView.changeCacheStrategy(true);
		webView.openCacheMaxChecked(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	public WebView getWebView(){
		return webView;
	}
	
	public ProgressBar getProgressBar(){
		return progressBar;
	}
	
	/**
	 * 初始化完成cookie后调用
	 */
	protected void initCookieComplete(){
		
	}

	
	/** 开始加载页面 */
	public void onPageStarted(String url){
		
	}
	/** 完成加载页面，这时可以调用webview */
	public void onPageFinished(String url){
		
	}
	/** 加载页面进度条变化 */
	public void onLodingProgress(int progress){
		
	}
	/** 标题变更   */
	public void titleChange(String title){
		
	}
	/** 当按下js 产生超链接时候  */
	public void shouldOverrideUrl(String url, JSONObject dataObject){
		
	}

	
	/**
	 * Logs each JavaScript dialog and timeout and leaves handling to the parent client; progress
	 * and title changes are also forwarded to this activity's hooks.
	 */
	private class BaseBraviviaWebChromeClient extends BraviviaWebChromeClient{

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d(TAG , "onJsAlert:" + message);
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			Log.d(TAG , "onJsBeforeUnload:" + message);
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			Log.d(TAG , "onJsConfirm:" + message);
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Log.d(TAG , "onJsPrompt:" + message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsTimeout() {
			Log.d(TAG , "onJsTimeout:");
			return super.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			onLodingProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.d(TAG , "onReceivedTitle:" + title);
			super.onReceivedTitle(view, title);
			titleChange(title);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested storage, so a request for 5 MB raises the quota to 10 MB.
			quotaUpdater.updateQuota(requiredStorage * 2);
			super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}
		
	}
	
	class BaseBraviviaWebViewClient extends BraviviaWebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG , "onPageFinished:" + url);
			
			// If image loading was switched off, it is turned back on once the page finishes,
			// before the subclass hook runs.
			if(!view.getSettings().getLoadsImagesAutomatically())
				view.getSettings().setLoadsImagesAutomatically(true);
			
			super.onPageFinished(view, url);
			BaseWebViewActivity.this.onPageFinished(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG , "onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
			BaseWebViewActivity.this.onPageStarted(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d(TAG , "onReceivedError:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			Log.d(TAG , "onReceivedLoginRequest:" + args);
			super.onReceivedLoginRequest(view, realm, account, args);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.d(TAG , "onReceivedSslError:" + error);
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Links containing "navcodecall.call" are not navigated; the query after
			// "navcodecall.call/?" becomes a JSON object for shouldOverrideUrl. For
			// "…navcodecall.call/?a=1&b=" the pairs "a=1" and "b=" give {"a":"1"}, because empty
			// values are dropped. Any other URL is loaded into this activity's view.
			if(url.contains("navcodecall.call")){
				
				Log.d(TAG , "ShouldOverrideLoding:" + url);
				
				url = url.substring(url.indexOf("navcodecall.call/?") + "navcodecall.call/?".length());
				try {
					String[] slipt;
					if(url.contains("&")){
						slipt = url.split("&");
					}else {
						slipt = new String[1];
						slipt[0] = url;
					}
					JSONObject jsonObject = new JSONObject();
					for (int i = 0; i < slipt.length; i++) {
						Log.d(TAG , "slipt:" + slipt[i]);
						// Each pair is decoded before being split at its first "=", so encoded "="
						// or "&" inside a value have already been split on. A pair with no "="
						// is skipped.
						slipt[i] = URLDecoder.decode(slipt[i]);
						if (slipt[i].indexOf("=") < 0)
							continue;
						String key = slipt[i].substring(0, slipt[i].indexOf("="));
						String value = slipt[i].substring(slipt[i].indexOf("=")+1);
						if (value != null) {
							// A key repeated in the query keeps the last non-empty value, since
							// put replaces the earlier entry.
							if(value.length() > 0)
								jsonObject.put(key, value);
						}
					}
					// Receives the query string, not the full link.
					BaseWebViewActivity.this.shouldOverrideUrl(url, jsonObject);
				} catch (JSONException e) {
					Log.d(TAG , "JSONException:" + e.getMessage());
					e.printStackTrace();
				}
			}else {
				webView.loadUrl(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}	
	
	/**
	 * Runs on the worker thread started by initCookie; its only job is to clear session cookies
	 * before the Handler writes the new ones.
	 */
	@TargetApi(21)
	class RunSyncCookie implements Runnable{

		private Context mContext;
		/**
		 * Volatile because it is set on the worker thread and read by onDestroy on another thread.
		 */
		private volatile Looper mLooper;
		
		public void setContext(Context context){
		}
		
		@Override
		public void run() {
			// Gives the worker its own looper, so Looper.loop below keeps the thread alive until
			// onDestroy quits it.
			Looper.prepare();
			mLooper = Looper.myLooper();
			
			CookieManager cookieManager = CookieManager.getInstance();
		    if (cookieManager.hasCookies()) {
		    	// Before API 21 removal is synchronous; from API 21 it is asynchronous and the
		    	// callback only logs the result.
		    	if(Build.VERSION.SDK_INT < 21){
		    		cookieManager.removeSessionCookie() ;
		    	}else {
					cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean value) {
							Log.d(TAG , "onReceiveValue value:" + value);
						}
					});
				}
		    	// The 300 ms pause gives the asynchronous removal time to finish before the
		    	// Handler writes cookies; it is skipped when there are no cookies.
		    	SystemClock.sleep(300);
		    }

			// The message runs on the thread that created mHandler, not on this worker.
			mHandler.sendEmptyMessage(0);

			Looper.loop();
		}
		
	}
	
	class NetWorkWebReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Uses the online strategy when a network is available and the offline one
				// otherwise.
				webView.changeCacheStrategy(Util.isNetworkAvailable(BaseWebViewActivity.this));
			}
		}
	}
	
	@TargetApi(21)
	public final void initCookie(final Context context){
		Log.d(TAG, "session is init start!");
		// Below API 21 the CookieSyncManager instance must exist before the Handler calls its
		// sync().
		if(Build.VERSION.SDK_INT < 21){
			CookieSyncManager.createInstance(context) ;	
		}
		
		// The Handler, Runnable and Thread are built only on the first call and reused after that.
		if(mHandler == null || mThread == null || mSyncCookie == null){
			// Made without a Looper, so it binds to the looper of the thread calling initCookie.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					
					CookieStore mCookie = BasicHttpRequest.getCookieStore();
					if(mCookie == null){
						Log.d(TAG, "cookie is null!");
						
					}else {

						List<Cookie> cookies = mCookie.getCookies();
						String str = "";
						// Each cookie becomes its own string of name, comment, domain, path and
						// version attributes and is set against the root host in a separate call.
						for(Cookie cok : cookies){
							str = cok.getName() +"=" + cok.getValue() + ";";
							str += "comment=" + cok.getComment() + ";";
							str += "domain=" + cok.getDomain() + ";";
							str += "path=" + cok.getPath() + ";";
							str += "version=" + cok.getVersion() + ";";
							
							// 12 * 60 * 60 * 1000 = 43,200,000 ms, so the expiry is twelve hours
							// after now in epoch milliseconds.
							long timeMill = (Long)(new Date().getTime() + 12 * 60 * 60 * 1000);
							str += "expires=" + timeMill;
							CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), str);
						}
						
					}
					// Logs only whether the root host has any cookie at all, not their values.
					Log.d(TAG, "initcookie:" + (CookieManager.getInstance().getCookie(BasicHttpRequest.getRootHost()) != null));
					
					// Persists the cookies (flush from API 21, sync before that) before
					// initCookieComplete, so the hook sees stored cookies.
					if(Build.VERSION.SDK_INT >= 21){
						CookieManager.getInstance().flush();
					}else {
						CookieSyncManager.getInstance().sync();
					}
					
					initCookieComplete();
				}
			};
			mSyncCookie = new RunSyncCookie();
			mThread = new Thread(mSyncCookie);
		}
		mThread.start();
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting alone does not end Looper.loop; quitting the looper below is what lets the
		// worker's run method return.
		if(mThread != null && (!mThread.isInterrupted() || mThread.isAlive()))
			mThread.interrupt();
		if(mSyncCookie != null && mSyncCookie.mLooper != null)
			mSyncCookie.mLooper.quit();
		
		unregisterReceiver(mConnectReceiver);
		
		super.onDestroy();
	}
}
