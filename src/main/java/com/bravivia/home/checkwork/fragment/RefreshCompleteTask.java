package com.bravivia.home.checkwork.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Runnable that ends the pull-to-refresh animation on the given fragment's list.
 * 刷新完成任务 (one constructor per fragment: AllApproval, MyAbnormal, MyApproval records)
 */
class RefreshCompleteTask implements Runnable {
    final AllApprovalRecordFragment fragment ;
    /**
     * Holds a strong reference to the fragment for as long as the task exists.
     */
    final MyAbnormalRecordFragment abnormalFragment;
    final MyApprovalRecordFragment approvalFragment;

    RefreshCompleteTask(AllApprovalRecordFragment fragment){
        this.fragment = fragment;
        this.abnormalFragment = null;
        this.approvalFragment = null;
    }

    RefreshCompleteTask(MyAbnormalRecordFragment fragment) {
        this.fragment = null;
        this.abnormalFragment = fragment;
        this.approvalFragment = null;
    }

    RefreshCompleteTask(MyApprovalRecordFragment fragment) {
        this.fragment = null;
        this.abnormalFragment = null;
        this.approvalFragment = fragment;
    }

    @Override
    public void run() {
        // onRefreshComplete is a view call, so this should run on the UI thread.
        // Stops the pull-to-refresh indicator (spinner) on the fragment's list.
        PullToRefreshListView list = fragment != null ? fragment.mPoull
                : abnormalFragment != null ? abnormalFragment.mPoull : approvalFragment.mPoull;
        list.onRefreshComplete();
    }
}
