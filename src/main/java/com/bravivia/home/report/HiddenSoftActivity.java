/*
 * Hides the soft keyboard whenever a touch begins anywhere in this activity, then hands the event
 * to normal dispatch.
 */
package com.bravivia.home.report;

import android.view.MotionEvent;

import com.bravivia.home.activity.BaseActivity;
import com.bravivia.home.utils.Util;

public class HiddenSoftActivity extends BaseActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Util.hiddenSoftBorad(this);
		}
		
		return super.dispatchTouchEvent(ev);
	}
}
