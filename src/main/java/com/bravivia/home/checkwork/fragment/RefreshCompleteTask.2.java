package com.bravivia.home.checkwork.fragment;

/**
 * 刷新完成任务
 */
class RefreshCompleteTask implements Runnable {
    /**
     * Holds a strong reference to the fragment for as long as the task exists.
     */
    final MyAbnormalRecordFragment fragment;

    RefreshCompleteTask(MyAbnormalRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Stops the pull-to-refresh indicator on the fragment's list.
        fragment.mPoull.onRefreshComplete();
    }
}
