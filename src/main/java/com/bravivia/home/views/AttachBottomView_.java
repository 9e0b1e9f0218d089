/*
 * Subclass of AttachBottomView that inflates view_attach_bottom into itself, binds picGridView and
 * fileAddLayout, and runs the setup hooks in order: afterInject from every constructor, afterViews
 * once the views are bound. Views made in code must come from a build method, which calls
 * onFinishInflate itself; views inflated from a layout get that call from the framework.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachBottomView_
    extends AttachBottomView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single time, however often onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AttachBottomView_(Context context) {
        super(context);
        init_();
    }

    public AttachBottomView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AttachBottomView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AttachBottomView build(Context context) {
        AttachBottomView_ instance = new AttachBottomView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_attach_bottom, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds this view to the current notifier, so this view's own
        // notifier is put in place for the call and the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AttachBottomView build(Context context, AttributeSet attrs) {
        AttachBottomView_ instance = new AttachBottomView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AttachBottomView build(Context context, AttributeSet attrs, int defStyle) {
        AttachBottomView_ instance = new AttachBottomView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fileAddLayout = ((LinearLayout) hasViews.findViewById(R.id.fileAddLayout));
        picGridView = ((NoScrollGridView) hasViews.findViewById(R.id.picGridView));
        afterViews();
    }

}
