/*
 * Builds a bottom popup with a commit button above a week wheel. The builder collects the adapter,
 * the starting index and the listener, and show() assembles the views, opens the popup and returns
 * it. On commit the popup closes first. The label under the wheel is then turned back into a
 * WeekEntity: its year prefix is parsed, and the label is matched against that year's weeks from
 * DateUtil.printfWeeks. The listener hears only a successful match.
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
import android.widget.PopupWindow;

import com.bravivia.home.calendar.DateUtil;
import com.bravivia.home.calendar.WeekEntity;
import com.bravivia.home.views.WheelView;

/**
 * A bottom popup with a week wheel: the adapter supplies the week labels (WeekEntity.toString);
 * "确定" hands the chosen week back as a WeekEntity.
 */
public class WheelViewPopup {

	public interface OnItemChangeListener {
		void onChange(WeekEntity item);
	}

	public static class WheelViewMenuBuilder {

		private final Context context;
		private WheelView.WheelAdapter adapter;
		/**
		 * Left at 0, the first label, when setCurrentItem is never called.
		 */
		private int currentItem;
		private OnItemChangeListener listener;

		public WheelViewMenuBuilder(Context context) {
			this.context = context;
		}

		public WheelViewMenuBuilder setAdapter(WheelView.WheelAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		/** The wheel draws its texts in the system size; kept for the callers. */
		public WheelViewMenuBuilder setTextSize(int unit, float size) {
			return this;
		}

		public WheelViewMenuBuilder setCurrentItem(int index) {
			currentItem = index;
			return this;
		}

		public WheelViewMenuBuilder setOnItemChangeListener(OnItemChangeListener listener) {
			this.listener = listener;
			return this;
		}

		public PopupWindow show() {
			LinearLayout panel = new LinearLayout(context);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setBackgroundColor(Color.WHITE);
			Button commit = new Button(context);
			commit.setText("确定");
			panel.addView(commit);
			final WheelView wheel = new WheelView(context);
			wheel.setAdapter(adapter);
			wheel.setCurrentItem(currentItem);
			panel.addView(wheel);
			// Passing true makes the popup focusable.
			final PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The background drawable, together with outside touch, lets a tap outside the popup
			// dismiss it.
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popup.setOutsideTouchable(true);
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					// With no adapter, or an empty one, there is no label to read, so week stays
					// null and the listener is skipped.
					WeekEntity week = adapter == null || adapter.getItemsCount() == 0 ? null
							: week(adapter.getItem(wheel.getCurrentItem()));
					if (listener != null && week != null) {
						listener.onChange(week);
					}
				}
			});
			// The decor view anchors the popup to the activity's window; for any other context the
			// panel itself is passed as the anchor.
			View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : panel;
			popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			return popup;
		}

		/** The week whose label is text; labels start with the week's year. */
		private static WeekEntity week(String text) {
			int year;
			try {
				// The year is the text before '年'. A label starting "2016年" gives 2016. A label
				// without '年' makes indexOf return -1, so substring throws. A non-numeric prefix
				// or a null label also throws, and each of these cases returns null.
				year = Integer.parseInt(text.substring(0, text.indexOf('年')));
			} catch (RuntimeException e) {
				return null;
			}
			// Only that one year's weeks are generated. The first week whose toString equals the
			// label exactly is returned, and a label that matches none gives null.
			for (WeekEntity week : DateUtil.printfWeeks(year, year)) {
				if (week.toString().equals(text)) {
					return week;
				}
			}
			return null;
		}
	}
}
