/*
 * Shows a bundled HTML page of reported positions in a web view and lets that page change the
 * screen title. onCreate sets up the view and wires in a MainActivityWebViewClient whose action
 * handler is this activity. It then builds the page URL from optional intent extras and loads it.
 * Actions raised by the page reach handleAction, which reacts only to setPageTitle.
 */
package com.bravivia.home.checkwork.webview_detail;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import org.json.JSONObject;

/**
 * 位置上报记录: web page listing the reported positions, of the current user or of the optional
 * extras userCode / recordDate. Built like CheckDetailWebview; the page URL is a guess.
 */
public class PositionListWebview extends BaseActionBarActivity implements MainActivityWebViewClient.IHandleMainActivityAction {

	private static final String PAGE_URL = "file:///android_asset/www/attend/position/list-position.html";

	private BraviviaWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_detail_webview);
		setTitleBtnText("位置记录");
		mWebView = (BraviviaWebView) findViewById(R.id.check_detail_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		MainActivityWebViewClient client = new MainActivityWebViewClient();
		// The handler is set before loadUrl, so actions raised while the first page loads already
		// reach handleAction.
		client.setActionHandler(this);
		mWebView.setWebViewClient(client);

		Uri.Builder url = Uri.parse(PAGE_URL).buildUpon();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing or empty extra adds no parameter. For example, userCode "u1" with no
			// recordDate gives list-position.html?userCode=u1.
			if (!TextUtils.isEmpty(extras.getString("userCode"))) {
				url.appendQueryParameter("userCode", extras.getString("userCode"));
			}
			if (!TextUtils.isEmpty(extras.getString("recordDate"))) {
				url.appendQueryParameter("recordDate", extras.getString("recordDate"));
			}
		}
		mWebView.loadUrl(url.build().toString());
	}

	@Override
	public void handleAction(String action, JSONObject json) {
		if (json == null) {
			return;
		}
		// The param member may arrive as a nested object or as a JSON string. A missing member
		// makes optString return "", which fails to parse, as does any other bad string; both fall
		// back to an empty object, so the lookups below never see null.
		JSONObject params = json.optJSONObject("param");
		if (params == null) {
			try {
				params = new JSONObject(json.optString("param"));
			} catch (Exception e) {
				params = new JSONObject();
			}
		}
		// The action name is read from the json body, not from the action argument. A missing or
		// empty title leaves the current title unchanged.
		if ("setPageTitle".equals(json.optString("action")) && !TextUtils.isEmpty(params.optString("title"))) {
			setTitleBtnText(params.optString("title"));
		}
	}
}
