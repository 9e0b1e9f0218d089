/*
 * Puts the WheelAdapter interface on top of PickerView. setAdapter reads every item text into a
 * list and hands it to setData, which resets the selection to the first item. The current item is
 * simply the picker's value.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel over the texts of a WheelAdapter.
 */
public class WheelView extends PickerView {

	public interface WheelAdapter {
		int getItemsCount();

		String getItem(int index);

		int getMaximumLength();
	}

	private WheelAdapter adapter;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		List<String> items = new ArrayList<String>();
		// A null adapter gives an empty list, so the picker shows a single blank entry.
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			items.add(adapter.getItem(i));
		}
		setData(items);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		// Wrapping is off, so NumberPicker clamps an index outside 0..n-1 to the nearest end.
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
