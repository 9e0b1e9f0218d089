/*
 * Subclass of BaseAppPulllistGroup that inflates view_app_pull_list into itself on the first
 * onFinishInflate, binds the pull list view and then calls afterViews. Instances made in code must
 * come from a build method, which calls onFinishInflate itself; layout inflation gets that call
 * from the framework.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseAppPulllistGroup_
    extends BaseAppPulllistGroup
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseAppPulllistGroup_(Context context) {
        super(context);
        init_();
    }

    public BaseAppPulllistGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BaseAppPulllistGroup build(Context context) {
        BaseAppPulllistGroup_ instance = new BaseAppPulllistGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation and binding to one time when onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_app_pull_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registers with whichever notifier is current, so this instance's notifier
        // is swapped in for the call and the old one put back; no inject hook runs here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BaseAppPulllistGroup build(Context context, AttributeSet attrs) {
        BaseAppPulllistGroup_ instance = new BaseAppPulllistGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPullListView = ((PullToRefreshRecyclerViewBase) hasViews.findViewById(R.id.listView));
        afterViews();
    }

}
