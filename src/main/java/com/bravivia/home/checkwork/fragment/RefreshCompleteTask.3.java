package com.bravivia.home.checkwork.fragment;

/**
 * Runnable that stops the pull-to-refresh spinner of the given fragment.
 */
class RefreshCompleteTask implements Runnable {
    final MyApprovalRecordFragment fragment;

    RefreshCompleteTask(MyApprovalRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.mPoull.onRefreshComplete();
    }
}
