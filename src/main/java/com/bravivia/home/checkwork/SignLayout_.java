/*
 * Inflates R.layout.sign_layout into this SignLayout and binds its sign-in and sign-out SignView
 * children. The constructors call init_, which registers this object with its own notifier and
 * runs afterInject. Later, onFinishInflate inflates the layout and fires the notifier, which
 * reaches onViewChanged. The build methods construct and inflate in one step for use from code.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.util.AttributeSet;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 考勤打卡显示布局
 */
public final class SignLayout_
    extends SignLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs more than once, as after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignLayout_(Context context) {
        super(context);
        init_();
    }

    public SignLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SignLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SignLayout build(Context context) {
        SignLayout_ instance = new SignLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sign_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SignLayout build(Context context, AttributeSet attrs) {
        SignLayout_ instance = new SignLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SignLayout build(Context context, AttributeSet attrs, int defStyle) {
        SignLayout_ instance = new SignLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only after inflation, so both lookups find children of sign_layout and both fields
        // are set before aferView runs.
        signOutView = ((SignView) hasViews.findViewById(R.id.signOutView));
        signInView = ((SignView) hasViews.findViewById(R.id.signInView));
        aferView();
    }

}
