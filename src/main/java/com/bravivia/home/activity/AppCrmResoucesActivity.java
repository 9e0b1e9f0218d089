/*
 * Lists the three kinds of records visible to the current user and opens the matching screen when
 * one is tapped. getBaseAppCrmInfoList hands the base activity three coded entries. itemClick maps
 * the code to a customer, contact or opportunity activity, marks the CrmExtrasInfo with the
 * visible flag and attaches it with a title.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravivia.home.info.CrmExtrasInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCrmResoucesActivity extends BaseApplicationCrmActivity{

	private List<BaseAppCrmInfo> appCrmInfoList = new ArrayList<BaseAppCrmInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBtnText("我的可见资源");
	}
	@Override
	protected List<BaseAppCrmInfo> getBaseAppCrmInfoList() {
		appCrmInfoList.add(new CrmResoucesInfo("我可见的客户","user",0));
		appCrmInfoList.add(new CrmResoucesInfo("我可见的联系人","contact",0));
		appCrmInfoList.add(new CrmResoucesInfo("我可见的商机","opport",0));
		return appCrmInfoList;
	}
	
	class CrmResoucesInfo extends BaseAppCrmInfo
	{
		public CrmResoucesInfo(String content,String code,int leftResId) {
			super(content, code,leftResId);
		}

		@Override
		protected void itemClick(View v) {
			Intent intent = new Intent();
			CrmExtrasInfo extrasInfo = new CrmExtrasInfo();
			String title = "";
			// Every launching branch sets the visible flag. The customer branch also clears the
			// charge flag and passes "PAGETYPE" "NORMAL", like the "forMeUser" entry of
			// AppCrmLossResoucesActivity but without the loss flag.
			if("user".equals(getCode()))
			{
				intent.setClass(AppCrmResoucesActivity.this, MyCrmCustomerActivity.class);
				intent.putExtra("PAGETYPE", "NORMAL");
				title = "我可见的客户";
				extrasInfo.setVisiable(true);
				extrasInfo.setIsCharge(false);
				
			}else if("contact".equals(getCode())){
				intent.setClass(AppCrmResoucesActivity.this, BaseAppCrmContactActivity.class);
				title = "我可见的联系人";
				extrasInfo.setVisiable(true);
			}else if("opport".equals(getCode())){
				intent.setClass(AppCrmResoucesActivity.this, MyCrmOpportActivity.class);
				title = "我可见的商机";
				extrasInfo.setVisiable(true);
			}else if("agreement".equals(getCode())){
				return;
			}
			// The contacts screen reads the keys "extras" and "title"; the customer and opportunity
			// lists read neither.
			intent.putExtra("extras", extrasInfo);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
}
