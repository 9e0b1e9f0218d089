package com.bravivia.home.report;

import android.support.v4.app.Fragment;

import com.bravivia.home.activity.ReportDynamicFragment;

/**
 * The 动态 list of a report (argument dataId), shown by ReportDynamicFragment.
 */
public class DynamicFragment extends ReportListHostFragment {

	/**
	 * The list fragment this host shows.
	 */
	@Override
	protected Fragment newList() {
		return new ReportDynamicFragment();
	}
}
