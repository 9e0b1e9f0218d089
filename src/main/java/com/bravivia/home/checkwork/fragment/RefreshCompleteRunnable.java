/*
 * Holds one fragment, and running it ends that fragment's pull-to-refresh animation through the
 * package-visible mPoull field.
 */
package com.bravivia.home.checkwork.fragment;

final class RefreshCompleteRunnable implements Runnable {
    MyApprovalRecordFragment1 fragment;
    RefreshCompleteRunnable(MyApprovalRecordFragment1 fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.mPoull.onRefreshComplete();
    }
}
