/*
 * Builder for a popup of NumberPickers. The setters only record choices; show builds the pickers
 * anew each time in a fixed order (year, month, day, hour, minute, or a single index picker for
 * numbers) and result reads them back by that position, so the two must change together. The
 * commit handler turns the pickers into a value, the cancel handler only dismisses and notifies.
 */
package com.bravivia.home.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.bravivia.home.interf.OnheadViewClickListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A bottom popup picking a date (eDate), a date and time (eDateTime), a month (eYearMonth) or one
 * of the numbers given with setNum (eNumber). The commit button hands the pick to
 * OnheadViewClickListener.commitClick: milliseconds for dates (the first day of the month for
 * eYearMonth), the number itself for eNumber.
 */
public class DateTimePopup {

	public enum DateTimeStyle {
		eDate, eDateTime, eYearMonth, eNumber
	}

	public interface OnNumChangeListener {
		void onNumChange(int num);
	}

	public static Builder builder(Context context) {
		return new Builder(context);
	}

	public static class Builder {

		private final Context context;
		/**
		 * Style used when setDateTimeStyle is never called.
		 */
		private DateTimeStyle style = DateTimeStyle.eDateTime;
		private OnheadViewClickListener listener;
		private OnNumChangeListener numListener;
		private String cancelText = "取消";
		private String commitText = "确定";
		/**
		 * Kept in setNum call order, duplicates included; the eNumber picker's value is an index
		 * into this list.
		 */
		private final ArrayList<Integer> nums = new ArrayList<Integer>();
		private final ArrayList<NumberPicker> pickers = new ArrayList<NumberPicker>();

		Builder(Context context) {
			this.context = context;
		}

		public Builder setDateTimeStyle(DateTimeStyle style) {
			this.style = style;
			return this;
		}

		public Builder setOnheadViewClickListener(OnheadViewClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setOnNumChangeListener(OnNumChangeListener listener) {
			this.numListener = listener;
			return this;
		}

		public Builder setCancelText(String text) {
			cancelText = text;
			return this;
		}

		public Builder setCommitText(String text) {
			commitText = text;
			return this;
		}

		public Builder setNum(int num) {
			nums.add(num);
			return this;
		}

		private NumberPicker picker(LinearLayout row, int min, int max, int value) {
			NumberPicker picker = new NumberPicker(context);
			// Blocks focus on the picker's inner text field, so it can only be scrolled, not typed
			// into.
			picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(min);
			picker.setMaxValue(max);
			picker.setValue(value);
			row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			pickers.add(picker);
			return picker;
		}

		private long result() {
			if (style == DateTimeStyle.eNumber) {
				// Example: numbers 5, 10, 15 with the picker on index 2 give 15; with no numbers
				// the result is 0.
				return nums.isEmpty() ? 0 : nums.get(pickers.get(0).getValue());
			}
			Calendar calendar = Calendar.getInstance();
			// Clearing first zeroes seconds, milliseconds and, for styles without time, the hour
			// and minute, so eDate gives midnight local time.
			calendar.clear();
			int day = style == DateTimeStyle.eYearMonth ? 1 : pickers.get(2).getValue();
			// The pickers show months 1 to 12, Calendar counts 0 to 11.
			calendar.set(pickers.get(0).getValue(), pickers.get(1).getValue() - 1, 1);
			// The day picker always runs to 31, so the day is clamped: 31 in a 30-day month
			// becomes 30, and in February of a non-leap year 28.
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			if (style == DateTimeStyle.eDateTime) {
				calendar.set(Calendar.HOUR_OF_DAY, pickers.get(3).getValue());
				calendar.set(Calendar.MINUTE, pickers.get(4).getValue());
			}
			return calendar.getTimeInMillis();
		}

		public PopupWindow show(int gravity, int x, int y) {
			LinearLayout panel = new LinearLayout(context);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setBackgroundColor(Color.WHITE);
			LinearLayout buttons = new LinearLayout(context);
			Button cancel = new Button(context);
			cancel.setText(cancelText);
			Button commit = new Button(context);
			commit.setText(commitText);
			buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			buttons.addView(commit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			panel.addView(buttons);
			LinearLayout row = new LinearLayout(context);
			panel.addView(row);

			// Calling show again rebuilds the pickers, so result always reads the latest ones.
			pickers.clear();
			if (style == DateTimeStyle.eNumber) {
				NumberPicker picker = picker(row, 0, Math.max(0, nums.size() - 1), 0);
				// setDisplayedValues needs at least one label per value in the range, and an empty
				// list still leaves the range 0 to 0, so one blank label fills it.
				String[] labels = new String[Math.max(1, nums.size())];
				for (int i = 0; i < nums.size(); i++) {
					labels[i] = String.valueOf(nums.get(i));
				}
				if (nums.isEmpty()) {
					labels[0] = "";
				}
				picker.setDisplayedValues(labels);
				picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker p, int oldVal, int newVal) {
						if (numListener != null && !nums.isEmpty()) {
							// The listener gets the number itself, not its index, on every scroll;
							// commit still reports separately.
							numListener.onNumChange(nums.get(newVal));
						}
					}
				});
			} else {
				Calendar now = Calendar.getInstance();
				picker(row, 1970, 2100, now.get(Calendar.YEAR));
				picker(row, 1, 12, now.get(Calendar.MONTH) + 1);
				if (style != DateTimeStyle.eYearMonth) {
					picker(row, 1, 31, now.get(Calendar.DAY_OF_MONTH));
				}
				if (style == DateTimeStyle.eDateTime) {
					picker(row, 0, 23, now.get(Calendar.HOUR_OF_DAY));
					picker(row, 0, 59, now.get(Calendar.MINUTE));
				}
			}

			final PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// With a background set and outside touches allowed, tapping outside dismisses the
			// popup without calling either listener.
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popup.setOutsideTouchable(true);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (listener != null) {
						listener.cancleClick();
					}
				}
			});
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed first; the pickers keep their values, so result still
					// reads them.
					popup.dismiss();
					if (listener != null) {
						listener.commitClick(result());
					}
				}
			});
			View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : panel;
			// Gravity 0 means bottom; x and y are offsets from that placement.
			popup.showAtLocation(anchor, gravity == 0 ? Gravity.BOTTOM : gravity, x, y);
			return popup;
		}
	}
}
