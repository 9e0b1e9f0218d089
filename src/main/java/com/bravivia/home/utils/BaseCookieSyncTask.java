/*
 * Copies the cookies held by the HTTP client's cookie store into the WebView CookieManager on a
 * background thread, then notifies registered listeners through a Handler. Each run removes
 * session cookies, writes each stored cookie under the root host with a twelve-hour expiry, and
 * persists them with flush or sync depending on the API level. The constructor starts one run and
 * each syncCookies call starts another on a new thread. getInstance lazily creates one shared
 * instance.
 */
package com.bravivia.home.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.bravivia.home.request.BasicHttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class BaseCookieSyncTask {
	private static BaseCookieSyncTask mInstance;
	private BlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
	private Runnable mRunningCookieSync = new Runnable() {

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void run() {
			// Gives this worker thread a looper, which Looper.loop at the end of the run then
			// enters.
			Looper.prepare();
			CookieManager cookieManager = CookieManager.getInstance();
			if (cookieManager.hasCookies()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean value) {

						}
					});
				} else {
					cookieManager.removeSessionCookie();
				}
				// Pauses 300 ms so the removal, which on newer APIs reports through a callback
				// that does nothing, can take effect before new cookies are written.
				SystemClock.sleep(300);
			}
			CookieStore mCookie = BasicHttpRequest.getCookieStore();
			if (mCookie != null) {
				List<Cookie> cookies = mCookie.getCookies();
				for (Cookie cok : cookies) {
					// A cookie sid=42 with no comment starts as "sid=42;comment=null;", because a
					// null comment is concatenated as the text null.
					String cookieString = cok.getName() + "=" + cok.getValue() + ";";
					cookieString += "comment=" + cok.getComment() + ";";
					cookieString += "domain=" + cok.getDomain() + ";";
					cookieString += "path=" + cok.getPath() + ";";
					cookieString += "version=" + cok.getVersion() + ";";
					// Adds 1000 * 60 * 60 * 12 = 43,200,000 ms (twelve hours) to now, written as a
					// raw millisecond count.
					long expire = new Date().getTime() + 1000 * 60 * 60 * 12L;
					cookieString += "expires=" + expire;
					CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), cookieString);
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().flush();
			} else {
				CookieSyncManager.getInstance().sync();
			}

			// Only tells the Handler that the run finished; the message code is not checked.
			mResult.sendEmptyMessage(0);
			Looper.loop();
		}
	};
	/**
	 * A Handler built with no looper binds to the thread that creates this instance, so listeners
	 * run on that thread.
	 */
	private Handler mResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for(OnCookieSyncListener listener : mCookieSyncListeners){
				listener.onCookieSyncCompleted();
			}
		}
	};

	List<OnCookieSyncListener> mCookieSyncListeners = new ArrayList<BaseCookieSyncTask.OnCookieSyncListener>();

	/**
	 * Declared after mResult so the Handler already exists when the constructor starts this
	 * thread.
	 */
	private Thread mThread = new Thread(mRunningCookieSync);

	public static BaseCookieSyncTask getInstance() {
		if (mInstance == null) {
			mInstance = new BaseCookieSyncTask();
		}
		return mInstance;
	}

	public BaseCookieSyncTask() {
		mThread.start();
	}

	public BaseCookieSyncTask registerSyncListener(OnCookieSyncListener listener){
		mCookieSyncListeners.add(listener);
		return this;
	}

	public void unRegisterSyncListener(OnCookieSyncListener listener){
		mCookieSyncListeners.remove(listener);
	}

	public void syncCookies() {
		// Each call starts a fresh thread running the same Runnable.
		new Thread(mRunningCookieSync).start();
	}

	public interface OnCookieSyncListener{
		public void onCookieSyncCompleted();
	}
}
