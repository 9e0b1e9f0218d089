package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A scrolling wheel over the texts of a WheelAdapter.
 */
public class WheelView extends NumberPicker {

	public interface WheelAdapter {
		int getItemsCount();

		String getItem(int index);

		int getMaximumLength();
	}

	private WheelAdapter adapter;

	public WheelView(Context context) {
		super(context);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		String[] items = new String[Math.max(1, count)];
		items[0] = "";
		for (int i = 0; i < count; i++) {
			items[i] = adapter.getItem(i);
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
