/*
 * Shows the main sales menu of seven icon entries and routes each tap to its module. The base
 * activity gets the entries from getBaseAppCrmInfoList and asks needGroup and needBottomDivider
 * about each one. itemClick either launches a screen through a shared intent, or, for the
 * performance and statistics entries, builds and starts its own intent and returns.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ApplicationCrmActivity extends BaseApplicationCrmActivity {
	
	private List<BaseAppCrmInfo> crmInfoList = new ArrayList<BaseApplicationCrmActivity.BaseAppCrmInfo>();
	
	public static final String TYPE = "type";
	public static final String ID = "id";
	/**
	 * PAGE_TYPE is an int extra key, separate from the string extra "PAGETYPE" that the customer
	 * screens also receive. Both are set on the same intent for "customer" and "seas".
	 */
	public static final String PAGE_TYPE = "pageType";
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_INNER = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("销售");
	}
	@Override
	protected List<BaseAppCrmInfo> getBaseAppCrmInfoList() {
		crmInfoList.add(new AppCrmInfo("客户","customer",R.drawable.icon_crm_customer));
		crmInfoList.add(new AppCrmInfo("公海客户","seas",R.drawable.icon_crm_seas));
		crmInfoList.add(new AppCrmInfo("联系人","contact",R.drawable.icon_crm_contact));
		crmInfoList.add(new AppCrmInfo("商机","opportunity",R.drawable.icon_crm_opportunity));
		crmInfoList.add(new AppCrmInfo("订单","order",R.drawable.icon_crm_order));
		crmInfoList.add(new AppCrmInfo("业绩","result",R.drawable.icon_crm_results));
		crmInfoList.add(new AppCrmInfo("统计","statistical",R.drawable.icon_crm_statistical));
		return crmInfoList;
	}
	
	
	
	@Override
	protected Boolean needGroup(BaseAppCrmInfo info) {
		if(("result".equals(info.getCode()))||"customer".equals(info.getCode()))
		{
			return true;
		}
		return false;
	}

	@Override
	protected Boolean needBottomDivider(BaseAppCrmInfo info) {
		if(("order".equals(info.getCode()))||"statistical".equals(info.getCode()))
		{
			return true;
		}
		return false;
	}
	
	class AppCrmInfo extends BaseAppCrmInfo
	{
		public AppCrmInfo(String content,String code,int resId) {
			super(content, code, resId);
		}

		@Override
		protected void itemClick(View v) {
			Intent intent = new Intent();
			// Set before branching, so every screen launched by the final startActivity gets
			// pageType 1. The "result" and "statistical" branches use their own intents and never
			// carry it.
			intent.putExtra(PAGE_TYPE, TYPE_NORMAL);
			if("customer".equals(getCode()))
			{
				intent.putExtra("PAGETYPE", "NORMAL");
				intent.setClass(ApplicationCrmActivity.this, MyCrmCustomerActivity.class);
			}else if("seas".equals(getCode())){
				intent.putExtra("PAGETYPE", "SEA");
				intent.setClass(ApplicationCrmActivity.this, MyCrmCustomerActivity.class);
			}else if("contact".equals(getCode())){
				intent.setClass(ApplicationCrmActivity.this, MyCrmContactActivity.class);
			}else if("opportunity".equals(getCode())){
				intent.setClass(ApplicationCrmActivity.this, MyCrmOpportActivity.class);
			}else if("order".equals(getCode())){
				intent.setClass(ApplicationCrmActivity.this, MyCrmOrderAcitivty.class);
			}else if("result".equals(getCode())){
				// The configured address may be relative. If it does not already start with the
				// root host, the host is prepended, so a path P becomes host+P.
				String url = getString(R.string.application_crm_performance_url);
				if(!url.startsWith(BasicHttpRequest.getRootHost())){
					url = BasicHttpRequest.getRootHost() + url;
				}
				Intent resultIntent = new Intent(ApplicationCrmActivity.this, ResultWebViewActivity.class);
				resultIntent.putExtra("url", url);
				// Started with request code 0 and followed by return, so the shared intent is
				// never launched for this entry.
				startActivityForResult(resultIntent, 0);
				
				return;
			}else if("statistical".equals(getCode())){
				Intent test = new Intent(ApplicationCrmActivity.this,CRMStaticsActivity.class);
				startActivity(test);
				return;
			}else if("master".equals(getCode())){
				return ;
			}
			startActivity(intent);
			
		}
	}

}
