/*
 * Configures a WebView in every constructor: JavaScript, DOM storage, geolocation and no-cache
 * loading, plus a JavaScript object named "bravivia". Callers can switch the cache mode when the
 * network drops and can pick an app-cache path sized by whether an SD card exists. Calling
 * openCacheMaxChecked(true) starts a single-thread scheduler. Every 5 minutes it adds up the sizes
 * of the files in a cache folder and two WebView database files, and deletes the oldest files once
 * the total passes 20 MB. The scheduler is shut down when the view leaves the window and rebuilt
 * when it returns, but only if it had been started before.
 */
package com.bravivia.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BraviviaWebView extends WebView {

	private static String TAG = "BraviviaWebView";
	
	/**
	 * 20 * 1024 * 1024 = 20971520 bytes is the trim trigger, and trimming stops once the total is
	 * at or below 97.5% of it (20447232 bytes).
	 */
	private static final long MAX_DEFAULT_DATA_CAHCE_SIZE = 20 * 1024 * 1024L;  //默认20M  
	/**
	 * Stays null until openCacheMaxChecked(true) is called, and initCacheCheck replaces it each
	 * time it restarts.
	 */
	private ScheduledThreadPoolExecutor mCacheCheckScheduled;
	public BraviviaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public BraviviaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public BraviviaWebView(Context context) {
		super(context);
		
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context){
		//允许调试时使用chrome 调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// Chrome remote debugging is turned on only when the app is built with the debuggable
			// flag.
			WebView.setWebContentsDebuggingEnabled(
					(context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}		
		
		WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(false);    //关闭内置缩放控件
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);    
        settings.setSaveFormData(true);            //设置保存表单数据
        settings.setJavaScriptEnabled(true);
        // This is the starting mode, and changeCacheStrategy switches it later.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);      //定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     //4.4及以上自动加载图片,4.4以下不自动加载图片
        	settings.setLoadsImagesAutomatically(true);
        }else{
        	settings.setLoadsImagesAutomatically(false);
        }
        settings.setBlockNetworkImage(false);      //不阻止加载网络图片
        settings.setGeolocationDatabasePath("/data/data/com.bravivia.home/databases/");
        settings.setDomStorageEnabled(true);    //web 页面本地存储可用
        
        //设置本地数据地址,现在存储在sdcard的miicaa目录下
        settings.setDatabasePath(Environment.getExternalStorageDirectory().getPath()+"/bravivia/cache/webview");
        // The asset pages' script (www/attend/js/app.js) posts to the app's root host.
        addJavascriptInterface(new Object() {
        	// From API 17 on, JavaScript can call only methods marked with this annotation.
        	@JavascriptInterface
        	public String getRootHost() {
        		return BasicHttpRequest.getRootHost();
        	}
        }, "bravivia");
	}
	
	/***
	 * 根据当前网络的情况,在断网的情况下,改变缓存策略
	 * @param isNetWorkAlive
	 */
	public final void changeCacheStrategy(Boolean isNetWorkAlive) {   
	    // The parameter is a boxed Boolean, so passing null throws a NullPointerException when it
	    // is unboxed.
	    if (isNetWorkAlive) {   
	        //不使用緩存,直接從網絡加載   
	        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   
	    } else {   
	        //離線狀態,優先使用本地緩存   
	        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);   
	    }   
	}
	
	/***
	 * 开启Application Cache功能
	 */
	public final void initAppCachePath() {   
		// initCachePath also sets the app-cache size limit on API 18 as a side effect.
		getSettings().setAppCachePath(initCachePath(getContext()));   
	}
	
	/***
	 * 初始化本地缓存，在本地没有缓存的情况下，缓存的策略   
	 */
	public final void initCahceNetWorkDie() {   
		//離線時使用緩存來顯示，不考慮cache-control或localStorage/database/webStorage的過期處理。   
	    changeCacheStrategy(false);   
	}
	
	/***
	 * 设置缓存的最大空间,仅在API 18时设置
	 * @param maxSize 缓存的最大的字节
	 */
	private final void initCacheMaxSize(long maxSize){
		// The check is an exact equality, so the limit is set only on API level 18 and on no other
		// level.
		if (Build.VERSION.SDK_INT == 18) {
			getSettings().setAppCacheMaxSize(maxSize);
		}
	}
	
	/***
	 * 初始化缓存的路径
	 * @param context 绑定页面的context
	 * @return 返回缓存的路径
	 */
	private final String initCachePath(Context context){
		String appCachePath;   
		
		if(Util.hasSdCard()){
			//设置appCache的最大值
			initCacheMaxSize(100 * 1024 * 1024);
			appCachePath = Environment.getExternalStorageDirectory().getPath()
					+"/bravivia/webview/cache";
		}else{
			//设置appCache的最大值
			initCacheMaxSize(5 * 1024 * 1024);
			appCachePath = context.getCacheDir().getPath()+"/webview";   
		}
		
		return appCachePath;
	}
	
	/***
	 * 开启缓存大小检查,每5分钟检查一次,如果超过20M,随即删除
	 * @param open 是否开启
	 */
	public final void openCacheMaxChecked(boolean open){
		// Passing false does nothing and does not stop a scheduler that is already running, and a
		// repeated true does not create a second executor.
		if(open){
			if(mCacheCheckScheduled == null){
				initCacheCheck();
			}
		}
	}
	
	Runnable mCacheCheckTask = new Runnable() {
		
		@Override
		public void run() {
			int totalLength = 0;
			// The parent of the cache directory is the app's data directory, so the task measures
			// <data>/cache/webviewCache/ and <data>/databases/webview*.db.
			String mAppPath = MainApplication.getInstance().getCacheDir().getParent();
			String mWebviewCacheDir = mAppPath + "/cache/webviewCache/";
			
			//检查缓存数据文件夹大小
			File dataCache = new File(mWebviewCacheDir);
			File[] cacheFiles = null;
			if(dataCache.exists() && dataCache.isDirectory()){
				cacheFiles = dataCache.listFiles();
				for(int i = 0; cacheFiles != null && i < cacheFiles.length; i++){
					File file = cacheFiles[i];
					totalLength += file.length();
				}
				
			}
			
			//检查webview数据文件大小
			File webviewFile = new File(mAppPath + "/databases/webview.db");
			File webviewCache = new File(mAppPath + "/databases/webviewCache.db");
			if(webviewFile.exists()){
				totalLength += webviewFile.length();
			}
			
			if(webviewCache.exists()){
				totalLength += webviewCache.length();
			}
			
			//如果文件夹和文件大小总和超过初始化的最大缓存大小,删除最先进入
			if(totalLength >= MAX_DEFAULT_DATA_CAHCE_SIZE){
				if(cacheFiles != null){
					// Sorts the files oldest first by modification time, so the oldest are deleted
					// first.
					Arrays.sort(cacheFiles, new FileLastModifiedSort());
					for(int i=0; cacheFiles != null && i < cacheFiles.length ;i++){
						File delFile = cacheFiles[i];
						// The size check runs before each delete. For example, with a total of
						// 21000000 bytes and a 600000-byte oldest file, that file is deleted, the
						// total drops to 20400000 (at or below 20447232), and the loop breaks
						// before the next file.
						if (totalLength <= MAX_DEFAULT_DATA_CAHCE_SIZE * 0.975) break;  //随着每次删除文件,剩余空间也减少,当减少到97.5%时,停止删除
						totalLength -= delFile.length();
						delFile.delete();
					}
					
					// The database files are deleted only when the cache folder exists and the
					// total is still at or above the limit after all its files are gone, with
					// webview.db deleted before webviewCache.db.
					if(totalLength >= MAX_DEFAULT_DATA_CAHCE_SIZE){
						totalLength -= webviewFile.length();
						webviewFile.delete();
						if(totalLength >= MAX_DEFAULT_DATA_CAHCE_SIZE){
							totalLength -= webviewCache.length();
							webviewCache.delete();
						}
					}
				}
			}
		}
	};
	
	/**
	 * Handles a rejected task by building a new executor and rescheduling the check; the rejected
	 * Runnable is not resubmitted itself.
	 */
	class MyCacheCheckRejectedExecution implements RejectedExecutionHandler{

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			initCacheCheck();
		}
	}
	
	class FileLastModifiedSort implements Comparator<File>{

		@Override
		public int compare(File lhs, File rhs) {
			long lLastModified = lhs.lastModified();
			long rLastModified = rhs.lastModified();
			return lLastModified < rLastModified ? -1 : (lLastModified == rLastModified ? 0 : 1);
		}

		
	}
	
	private void initCacheCheck(){
		// One thread runs the first check at once (delay 0) and then repeats it every 5 minutes.
		mCacheCheckScheduled = new ScheduledThreadPoolExecutor(1, new MyCacheCheckRejectedExecution());
		//每5分钟检查一次
		mCacheCheckScheduled.scheduleAtFixedRate(mCacheCheckTask, 0, 5, TimeUnit.MINUTES);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The scheduler is rebuilt only if it was started earlier and then shut down, for example
		// by onDetachedFromWindow.
		if (mCacheCheckScheduled != null && mCacheCheckScheduled.isShutdown()) {
			initCacheCheck();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mCacheCheckScheduled != null) {
			// shutdownNow cancels the periodic schedule and interrupts a check that is running.
			mCacheCheckScheduled.shutdownNow();
		}
		super.onDetachedFromWindow();
	}
	
}
