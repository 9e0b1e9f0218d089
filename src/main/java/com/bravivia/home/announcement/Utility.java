package com.bravivia.home.announcement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List helpers for lists placed inside a scrolling page.
 */
public class Utility {

	/**
	 * Sets the list height to the sum of its rows' natural heights (dividers not counted).
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// A null convertView makes the adapter build a fresh row for every position.
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				// measure(0, 0) is UNSPECIFIED in both directions. A row whose text would wrap at
				// the real width is measured on one line.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		// The list must already have layout params, that is, sit in a parent.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
