/*
 * Turns NumberPicker into a picker of texts. setData copies the list into an array, sets the value
 * range to 0..n-1 with the texts as the displayed values, and selects index 0. getCurrentSelect
 * reads the text at the current value, and the value-change listener passes that text to an
 * optional onSelectListener. Both constructors run init, which blocks focus on the picker's child
 * views and turns off wrapping.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A scrolling one-column picker of texts: setData fills it (first item selected),
 * getCurrentSelect answers the shown text, and the listener hears each new selection.
 */
public class PickerView extends NumberPicker {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private String[] data = new String[0];
	private onSelectListener listener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A picker with no data still has the value 0, so changes are not reported when it
				// is empty.
				if (listener != null && data.length > 0) {
					listener.onSelect(getCurrentSelect());
				}
			}
		});
	}

	public void setData(List<String> list) {
		data = list == null ? new String[0] : list.toArray(new String[list.size()]);
		// The displayed values are cleared before the range changes, so the new range is never
		// checked against the old array, which may be shorter.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, data.length - 1));
		// An empty list still needs one displayed entry for its single value 0, so a blank text is
		// shown. The data array stays empty, so getCurrentSelect answers null.
		setDisplayedValues(data.length == 0 ? new String[] {""} : data);
		setValue(0);
	}

	public String getCurrentSelect() {
		return data.length == 0 ? null : data[getValue()];
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}
}
