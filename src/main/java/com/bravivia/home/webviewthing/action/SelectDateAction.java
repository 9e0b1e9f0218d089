/*
 * Opens a date-time picker at the bottom of the screen. On confirm, it sends the formatted time to
 * the web function named in "resultcb".
 */
package com.bravivia.home.webviewthing.action;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.utils.Util;

import org.json.JSONObject;

public class SelectDateAction extends BaseWebAction{

	public SelectDateAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		DateTimePopup.builder(getContext())
				.setDateTimeStyle(DateTimePopup.DateTimeStyle.eDateTime)
				.setOnheadViewClickListener(new OnheadViewClickListener(){
			// The time is formatted by Util.getnormalTime and wrapped in double quotes so the web
			// function receives it as a string literal. The listener must be set by then.
			public void commitClick(long mills) {
				String dateStr = Util.getnormalTime(mills);
				String fouction = getJsonAction().optString("resultcb");
				dateStr = "\"" + dateStr + "\"";
				getActionListener().loadWebfunction(fouction, dateStr);
                Log.d(TAG, "date jsf:" + fouction);
			}
			// Cancelling sends nothing back to the page.
			public void cancleClick(){}
		}).show(Gravity.BOTTOM, 0, 0);
	}
}
