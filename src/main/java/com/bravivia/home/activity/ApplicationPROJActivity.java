/*
 * Shows the project app's menu of entries supplied by getBaseAppCrmInfoList and routes a tap on an
 * entry by its code string. Project, milestone, mission and briefing open their own list
 * activities, each with PAGE_TYPE set to TYPE_NORMAL. Calendar opens a web page for a result
 * instead.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravivia.home.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationPROJActivity extends BaseApplicationCrmActivity {

	/**
	 * Of these two values, this activity itself sends only TYPE_NORMAL.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_INNER = 2;

	private List<BaseAppCrmInfo> crmInfoList = new ArrayList<BaseAppCrmInfo>();

	public static final String PAGE_TYPE = "type";

	public static final String ID = "id";
	public static final String RELATE_MISSION = "mission";
	public static final String CAN_ADD = "canAdd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setTitleBtnText("项目");
	}

	@Override
	protected List<BaseAppCrmInfo> getBaseAppCrmInfoList() {
		// Entries appear in the order added, and their code strings are what itemClick and
		// needBottomDivider match on.
		crmInfoList.add(new AppCrmInfo("项目", "project", R.drawable.proj_project));
		crmInfoList.add(new AppCrmInfo("里程碑", "milestone",R.drawable.proj_milestone));
		crmInfoList.add(new AppCrmInfo("项目任务", "mission",R.drawable.proj_mission));
		crmInfoList.add(new AppCrmInfo("项目简报", "briefing",R.drawable.proj_briefing));
		crmInfoList.add(new AppCrmInfo("项目日历", "calendar",R.drawable.proj_calendar));
		return crmInfoList;
	}

	@Override
	protected Boolean needBottomDivider(BaseAppCrmInfo info) {
		// Only the calendar entry, the last in the list, gets a bottom divider.
		if("calendar".equals(info.getCode())){
			return true;
		}
		return false;
	}

	/***********************************************************************
	 * item内部类
	 *****************************************************************************/
	class AppCrmInfo extends BaseAppCrmInfo {

		public AppCrmInfo(String content, String code, int resId) {
			super(content, code, resId);
		}

		@Override
		protected void itemClick(View v) {
			Intent listIntent = new Intent();
			listIntent.putExtra(PAGE_TYPE, TYPE_NORMAL);
			if ("project".equals(getCode())) {
				listIntent.setClass(ApplicationPROJActivity.this, MyPROJProjectActivity.class);
			} else if ("milestone".equals(getCode())) {
				listIntent.setClass(ApplicationPROJActivity.this, MyPROJMilestoneActivity.class);
			} else if ("mission".equals(getCode())) {
				listIntent.setClass(ApplicationPROJActivity.this, MyPROJMissionActivity.class);
			} else if ("briefing".equals(getCode())) {
				listIntent.setClass(ApplicationPROJActivity.this, MyPROJBriefingActivity.class);
			} else if ("calendar".equals(getCode())) {
				// The calendar page gets the proj_calendar string, "02" and 0. It returns early so
				// startActivity is not called with listIntent, which has no target class set.
				DetailWebViewActivity.loadWebCreateForResult(ApplicationPROJActivity.this,
						ApplicationPROJActivity.this.getResources().getString(R.string.proj_calendar), "02",
						0);
				return;
			} else if ("master".equals(getCode())) {
				return;
			}
			ApplicationPROJActivity.this.startActivity(listIntent);
		}

	}

}
