package com.bravivia.home.photoGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Footer of the picture grid: one check box that selects or clears every picture shown. The
 * layout and the binding come from PictureSelectView_.
 */
public class PictureSelectView extends LinearLayout {

	public interface OnSelectAllListener {
		void onSelectAll(boolean all);
	}

	/**
	 * Package-private so PictureSelectView_ can bind it. It is null before binding.
	 */
	CheckBox checkBox;

	private OnSelectAllListener listener;

	public PictureSelectView(Context context) {
		super(context);
	}

	public PictureSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PictureSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSelectAllListener(OnSelectAllListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs after binding, the first point where checkBox is set.
	 */
	void afterViews() {
		checkBox.setText("全选");
	}

	/**
	 * Reads the state after the click has toggled it: checked selects all, unchecked clears.
	 */
	void checkBoxClick() {
		if (listener != null) {
			listener.onSelectAll(checkBox.isChecked());
		}
	}
}
