/*
 * Inflates layout_horizon_tabbar into a HorizonTabBarLayout and binds mTabLayout. The constructors
 * register the instance with its own notifier, onFinishInflate inflates once and notifies, and
 * onViewChanged binds the container and then calls afterView.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HorizonTabBarLayout_
    extends HorizonTabBarLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HorizonTabBarLayout_(Context context) {
        super(context);
        init_();
    }

    public HorizonTabBarLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static HorizonTabBarLayout build(Context context) {
        HorizonTabBarLayout_ instance = new HorizonTabBarLayout_(context);
        // Instances made in code need this call, or they would never inflate the layout or bind
        // mTabLayout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes repeat calls skip inflation, so the tab container is never added
        // twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_horizon_tabbar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HorizonTabBarLayout build(Context context, AttributeSet attrs) {
        HorizonTabBarLayout_ instance = new HorizonTabBarLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mTabLayout must be bound before any tab is added, because addIndaticator, setup and
        // setCurrentItem all use it.
        mTabLayout = ((LinearLayout) hasViews.findViewById(R.id.tabLayout));
        afterView();
    }

}
