package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view around the month grid; it reports its height whenever its size changes, so the
 * list under the calendar can be sized to match.
 */
public class CalendarIUScrollView extends ScrollView {

	public interface OnGetHeightListener {
		void onGetHeight(int height);
	}

	private OnGetHeightListener mListener;

	public CalendarIUScrollView(Context context) {
		super(context);
	}

	public CalendarIUScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarIUScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnGetHeightListener(OnGetHeightListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent must record the new size before the listener acts on it.
		super.onSizeChanged(w, h, oldw, oldh);
		// A change of width alone is not reported. The first layout with a non-zero height is
		// reported, since oldh is 0 then.
		if (mListener != null && h != oldh) {
			mListener.onGetHeight(h);
		}
	}
}
