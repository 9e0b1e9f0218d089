package com.bravivia.home.report;

import android.support.v4.app.Fragment;

import com.bravivia.home.activity.ReportCommentFragment;

/**
 * The 点评 list of a report (argument dataId), shown by ReportCommentFragment.
 */
public class CommentFragment extends ReportListHostFragment {

	/**
	 * The list fragment this host shows.
	 */
	@Override
	protected Fragment newList() {
		return new ReportCommentFragment();
	}
}
