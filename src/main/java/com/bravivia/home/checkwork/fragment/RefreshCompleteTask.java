package com.bravivia.home.checkwork.fragment;

/**
 * Runnable that ends the pull-to-refresh animation on the given fragment's list.
 */
class RefreshCompleteTask implements Runnable {
    final AllApprovalRecordFragment fragment ;
    RefreshCompleteTask(AllApprovalRecordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // onRefreshComplete is a view call, so this should run on the UI thread.
        fragment.mPoull.onRefreshComplete();
    }
}
