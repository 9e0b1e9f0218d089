/*
 * Hosts the new-item menu page from the local HTML root and turns the JSON messages that page
 * sends into native actions. handleActions reads the action field and the title inside the param
 * JSON, then opens the matching create screen. Four titles open CheckDetailWebview on a local
 * apply page, and the others go through DetailWebViewActivity or ReportSelectActivity. Each
 * handled title then hides the menu.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.ReportSelectActivity;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMenuFragment extends BaseHomePageWebViewFragment {

	private static final String TAG = NewMenuFragment.class.getSimpleName();

	@Override
	protected void handleActions(String url, JSONObject json) {
		Log.d(TAG, "shouldOverridLoding:" + url + "json:" + json);
		if (null == json) {
			return;
		}

		String action = json.optString("action");
		// Closing the menu does not return; processing continues to the title switch, which does
		// nothing unless param also carries a known title.
		if (action.equals("doCloseNewForm")) {
			mHandler.closeNewMenu();
		}
		String title = "";
		String param = json.optString("param");
		// param is itself a JSON string; when it is missing optString gives an empty string,
		// parsing throws, and title stays empty, so no case below matches.
		try {
			JSONObject js = new JSONObject(param);
			title = js.optString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("ceshizhuye", "shouldOverridLoding:" + action + "json:" + title);
		Intent intent = new Intent();
		String url2 = "";
		Bundle bundle = new Bundle();
		// title is never null here, since optString returns a non-null string and the fallback is
		// empty; a switch on a null String would throw.
		switch (title) {
		case "请假申请":
			// The four apply entries share one page and differ only in the index query value: 0,
			// 3, 1 and 2 in the order of these cases.
			url2 = "file:///android_asset/www/attend/apply/create-apply.html?index=0";
			bundle.putString("url", url2);
			intent.putExtras(bundle);
			intent.setClass(getContext(), CheckDetailWebview.class);
			startActivity(intent);
			mActivity.hideNewMenu();
			break;
		case "出差申请":
			url2 = "file:///android_asset/www/attend/apply/create-apply.html?index=3";
			bundle.putString("url", url2);
			intent.putExtras(bundle);
			intent.setClass(getContext(), CheckDetailWebview.class);
			startActivity(intent);
			mActivity.hideNewMenu();
			break;
		case "加班申请":
			url2 = "file:///android_asset/www/attend/apply/create-apply.html?index=1";
			bundle.putString("url", url2);
			intent.putExtras(bundle);
			intent.setClass(getContext(), CheckDetailWebview.class);
			startActivity(intent);
			mActivity.hideNewMenu();
			break;
		case "外出申请":
			url2 = "file:///android_asset/www/attend/apply/create-apply.html?index=2";
			bundle.putString("url", url2);
			intent.putExtras(bundle);
			intent.setClass(getContext(), CheckDetailWebview.class);
			startActivity(intent);
			mActivity.hideNewMenu();
			break;

		case "新建客户":
			// The CRM entries append an interfaceVersion parameter to the resource URL and pass
			// type codes 01 to 04 with request code 0.
			DetailWebViewActivity
					.loadWebCreateForResult(
							mActivity,
							getResources()
									.getString(
											R.string.application_crm_createcustomernormal_url)
									+ "&interfaceVersion=20160401", "01", 0);
			mActivity.hideNewMenu();
			break;
		case "新建联系人":
			DetailWebViewActivity
					.loadWebCreateForResult(
							mActivity,
							getResources()
									.getString(
											R.string.applicaiton_crm_createcontact_url)
									+ "?interfaceVersion=20160401", "02", 0);
			mActivity.hideNewMenu();
			break;
		case "新建商机":
			DetailWebViewActivity.loadWebCreateForResult(mActivity,
					getResources().getString(R.string.applicaiton_crm_createopport_url)+"?interfaceVersion=20160401", "03", 0);
			mActivity.hideNewMenu();
			break;
		case "新建订单":
			DetailWebViewActivity
					.loadWebCreateForResult(
							mActivity,
							getResources()
									.getString(
											R.string.application_crm_createorder_url)
									+ "?interfaceVersion=20160401", "04", 0);
			mActivity.hideNewMenu();
			break;
		case "新建项目":
			DetailWebViewActivity.loadWebCreateForResult(mActivity,
					getResources().getString(R.string.proj_add_project), "02",
					0);
			mActivity.hideNewMenu();
			break;
		case "工作报告":
			// The report picker is given dataType 9 and started from the host activity, so its
			// result goes to the activity, not this fragment.
			Intent intent1 = new Intent(mActivity, ReportSelectActivity.class);
			intent1.putExtra("dataType", "9");// 工作报告 type：9
			mActivity.startActivityForResult(intent1, 0);
			mActivity.hideNewMenu();
			break;
		case "安排任务":
			DetailWebViewActivity.loadWebCreateForResult(mActivity,
					getResources().getString(R.string.matter_arrange_url), "1",
					0);
			mActivity.hideNewMenu();
			break;
		case "个人事项":
			DetailWebViewActivity.loadWebCreateForResult(mActivity,
					getResources().getString(R.string.matter_mysecret_url), "1",
					0);
			mActivity.hideNewMenu();
			break;
		case "发起审批":
			DetailWebViewActivity
					.loadWebCreateForResult(
							mActivity,
							getResources().getString(R.string.matter_approve_url),
							"2", 0);
			mActivity.hideNewMenu();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setUrl() {
		mUrl = MainApplication.getInstance().getLocalHtmlPageRoot()
				+ "/www/index/new-menu.html";
	}

}
