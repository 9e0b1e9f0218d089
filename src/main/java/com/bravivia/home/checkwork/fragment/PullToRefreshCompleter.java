/*
 * A Runnable that, when run, ends the pull-to-refresh spinner on the given fragment's list.
 */
package com.bravivia.home.checkwork.fragment;

class PullToRefreshCompleter implements Runnable {
    final MyAbnormalRecordFragment1 fragment;

    PullToRefreshCompleter(MyAbnormalRecordFragment1 fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        fragment.mPoull.onRefreshComplete();
    }
}
