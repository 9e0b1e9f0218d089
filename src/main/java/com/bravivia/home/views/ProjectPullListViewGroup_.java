/*
 * Subclass that inflates view_app_pull_list into the view group and wires the list view before
 * afterViews runs. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, whose callback onViewChanged
 * looks up the list view into mPullListView and then calls afterViews.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectPullListViewGroup_
    extends ProjectPullListViewGroup
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate neither inflates the layout again nor
     * re-runs the view lookup.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProjectPullListViewGroup_(Context context) {
        super(context);
        init_();
    }

    public ProjectPullListViewGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code still get their layout inflated and list view bound, because this calls
     * onFinishInflate directly.
     */
    public static ProjectPullListViewGroup build(Context context) {
        ProjectPullListViewGroup_ instance = new ProjectPullListViewGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_app_pull_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the static registration attaches to it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProjectPullListViewGroup build(Context context, AttributeSet attrs) {
        ProjectPullListViewGroup_ instance = new ProjectPullListViewGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPullListView = ((PullToRefreshRecyclerViewBase) hasViews.findViewById(R.id.listView));
        afterViews();
    }

}
