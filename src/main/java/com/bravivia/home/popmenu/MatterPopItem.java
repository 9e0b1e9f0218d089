/*
 * Popup menu entry that opens a screen when tapped. Data type "9" starts ReportSelectActivity for
 * a result; any other type opens DetailWebViewActivity with the stored url. Both use request code
 * 0.
 */
package com.bravivia.home.popmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.ReportSelectActivity;

public class MatterPopItem extends PopItem{
	private String url = "";
	private Context mContext = null;
	private String dataType = "";
	
	public MatterPopItem(Context context,String text, String url,String dataType) {
		super(text, null);
		this.url = url;
		this.mContext = context;
		this.dataType = dataType;
	}
	
	@Override
	public void itemClick() {
		if("9".equals(dataType)){
			Intent intent=new Intent(mContext, ReportSelectActivity.class);
			intent.putExtra("dataType", "9");
			((Activity)mContext).startActivityForResult(intent, 0);
			return;
		}
		DetailWebViewActivity.loadWebCreateForResult(mContext, url, dataType, 0);
	}

}
