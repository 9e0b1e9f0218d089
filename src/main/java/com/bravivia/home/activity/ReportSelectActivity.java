/*
 * Offers the four report types and opens ReportEditorActivity for the one picked. Each
 * ReportSelectInfo maps its code to a type number and a title, and passes backHome false only when
 * the "main" extra is "false". When the editor returns RESULT_OK, this screen returns result code
 * 2457 with an empty intent and closes.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReportSelectActivity extends MatterSelectActivity {

	private List<MatterSelectInfo> mSelectInfos = new ArrayList<MatterSelectActivity.MatterSelectInfo>();
	private String main = "";

	@Override
	protected List<MatterSelectInfo> onCreateList() {
		mSelectInfos.add(new ReportSelectInfo("日报", "day"));
		mSelectInfos.add(new ReportSelectInfo("周报", "week"));
		mSelectInfos.add(new ReportSelectInfo("月报", "month"));
		mSelectInfos.add(new ReportSelectInfo("自定义报告", "custom"));
		// "main" is null when the extras hold no such key, and in that case backHome is sent as
		// true.
		main = this.getIntent().getExtras().getString("main");
		setTitleBtnText("报告类型");
		return mSelectInfos;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Applicationfsdf", "测试通过" + resultCode);
		// Any other result code keeps this screen open so another type can be picked.
		if(resultCode==RESULT_OK){
			Intent intent = new Intent();
			setResult(2457, intent);
			finish();
		}
	}
	
	class ReportSelectInfo extends MatterSelectInfo {

		public ReportSelectInfo(String title, String code) {
			super(title, code);
		}

		@Override
		protected void todo() {
			String reportType = null;
			String title = "新建";
			// Example: code "week" gives reportType "20" and title "新建周报"; an unmatched code
			// leaves reportType null and the title "新建".
			if ("day".equals(getCode())) {
				reportType = "10";
				title += "日报";
			} else if ("week".equals(getCode())) {
				reportType = "20";
				title += "周报";
			} else if ("month".equals(getCode())) {
				reportType = "30";
				title += "月报";
			} else if ("custom".equals(getCode())) {
				reportType = "40";
				title += "自定义报告";
			}
			Intent intent = new Intent(ReportSelectActivity.this,
					ReportEditorActivity.class);
			intent.putExtra("reportType", reportType);
			intent.putExtra("dataType", dataType);
			if (main!=null&&main.equals("false")) {
				intent.putExtra("backHome",false);
			} else {
				intent.putExtra("backHome",true);
			}
				
				intent.putExtra("title", title);
				
				ReportSelectActivity.this.startActivityForResult(intent,0);
			}
		}

}
