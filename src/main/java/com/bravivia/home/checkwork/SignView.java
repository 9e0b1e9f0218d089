package com.bravivia.home.checkwork;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of the attendance sign layout (签到 or 签退): a label followed by the sign time.
 */
public class SignView extends TextView {

	public SignView(Context context) {
		super(context);
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the label with the given time, or the label alone when there is no time yet.
	 */
	public void setSign(String label, String time) {
		// Two spaces separate the label from the time, e.g. ("签到", "08:59") gives "签到  08:59". A
		// null or empty time shows the label alone.
		setText(time == null || time.length() == 0 ? label : label + "  " + time);
	}
}
