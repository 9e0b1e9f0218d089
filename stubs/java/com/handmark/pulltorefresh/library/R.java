/*
 * Stand-in for the pull-to-refresh library's generated R: the id its callers use
 * (PullToRefreshRecyclerViewBase's R.id.recyclerview), taken from the app's resources (values/ids.xml).
 */
package com.handmark.pulltorefresh.library;

public final class R {
	public static final class id {
		public static final int recyclerview = com.bravivia.home.R.id.recyclerview;
	}
}
