/*
 * Builds the menu of lost customers and voided opportunities and turns a tap into a launch of the
 * matching list screen. getBaseAppCrmInfoList hands the base activity four entries, each tagged
 * with a code. When an entry is clicked, itemClick picks the target activity from that code, fills
 * a CrmExtrasInfo with filter flags and sends it with a title under the keys "extras" and "title".
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravivia.home.info.CrmExtrasInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCrmLossResoucesActivity extends BaseApplicationCrmActivity{

	private List<BaseApplicationCrmActivity.BaseAppCrmInfo> appCrmInfoList = new ArrayList<BaseApplicationCrmActivity.BaseAppCrmInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBtnText("无效资源");
	}

	@Override
	protected List<BaseApplicationCrmActivity.BaseAppCrmInfo> getBaseAppCrmInfoList() {
		// The second argument is the code that itemClick matches. 0 is passed where
		// ApplicationCrmActivity passes a drawable id.
		appCrmInfoList.add(new CrmResoucesInfo("流失的客户(我的客户)","mineUser",0));
		appCrmInfoList.add(new CrmResoucesInfo("流失的客户(我可见的客户)","forMeUser",0));
		appCrmInfoList.add(new CrmResoucesInfo("作废的商机(我的商机)","mineOpport",0));
		appCrmInfoList.add(new CrmResoucesInfo("作废的商机(我可见的商机)","forMeOpport",0));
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
			CrmExtrasInfo extras = new CrmExtrasInfo();
			String title = "";
			// Every branch that sets a target also sets the loss flag, so each launch carries
			// isLoss true. The "mine" variants request type "charge", while the "forMe" variants
			// set the visible flag instead.
			if("user".equals(getCode()))
			{
				return;
			}else if("mineUser".equals(getCode())){
				intent.setClass(AppCrmLossResoucesActivity.this, MyCrmCustomerActivity.class);
				// Only the customer screens get the string "PAGETYPE" extra, the same "NORMAL"
				// value that ApplicationCrmActivity sends for its customer entry.
				intent.putExtra("PAGETYPE", "NORMAL");
				extras.setRequestType("charge");
				extras.setIsLoss(true);
				title = "流失的客户（我的客户）";
				
			}else if ("forMeUser".equals(getCode())) {
				intent.setClass(AppCrmLossResoucesActivity.this, MyCrmCustomerActivity.class);
				intent.putExtra("PAGETYPE", "NORMAL");
				extras.setVisiable(true);
				extras.setIsCharge(false);
				extras.setIsLoss(true);
				title = "流失的客户（我可见的客户）";
			}else if("mineOpport".equals(getCode())){
				intent.setClass(AppCrmLossResoucesActivity.this, MyCrmOpportActivity.class);
				extras.setRequestType("charge");
				extras.setIsLoss(true);
				
				title = "作废的商机（我的商机）";
				
			}else if("forMeOpport".equals(getCode())){
				intent.setClass(AppCrmLossResoucesActivity.this, MyCrmOpportActivity.class);
				extras.setVisiable(true);
				title = "作废的商机（我可见的商机）";
				extras.setIsLoss(true);
				
			}else if("forMeAgreement".equals(getCode())){
				intent.setClass(AppCrmLossResoucesActivity.this, MyAgreementActivity.class);
				extras.setIsLoss(true);
				title = "无效合同(我的合同)";
			}
			
			intent.putExtra("extras", extras);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
}
