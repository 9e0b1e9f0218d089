/*
 * Shows a fixed rules page in a BraviviaWebView and keeps links from it inside the same view. A
 * progress dialog covers each page load, and the toolbar title is replaced by the loaded page's
 * title.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BraviviaWebView;

/**
 * 关于注册协议的标准界面
 */
public class RegisterRuleActivity extends BaseToolBarActivity {

	BraviviaWebView mRuleWebView;
	TextView mTitle;
	private ProgressDialog mProgressDialog;
	
    /**
     * Loaded once, at the end of afterViews.
     */
    private final String url = "http://mp.weixin.qq.com/s?__biz=MzA4MDM5NTkxOA==&mid=401282716&idx=1&sn=34502992a6d53263832108996c4133aa#rd";
	
	
	@Override
	protected Toolbar onCreateToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_rule);
		
		mRuleWebView = (BraviviaWebView) findViewById(R.id.registerRule);
	}

	@Override
	protected void onCreateTitleView(TextView tv) {
		// The title view is kept so the chrome client can put the page's title in it once one
		// arrives.
		mTitle = tv;
		
	}

	@Override
	protected void afterViews() {
		// The dialog is created here and shown and dismissed by the page start and finish
		// callbacks below.
		mProgressDialog = Util.showBaseProgressDialog(this, "正在加载网页，请稍后...", "提示", false);

		// Set before any load, so the first request already uses this cache setting.
		mRuleWebView.changeCacheStrategy(true);
		
		mRuleWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link inside this
				// web view.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressDialog.dismiss();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for each page that starts, so each followed link shows the dialog again
				// until it finishes.
				mProgressDialog.show();
			}
		});
		
		mRuleWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitle.setText(title);
			}
		});
		
		mRuleWebView.loadUrl(url);
	
		
	}

}
