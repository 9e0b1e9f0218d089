/*
 * Inflates view_helpand_feedback into a HelpAndFeedbackView and binds its fields. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate then inflates once
 * and notifies that notifier, which runs onViewChanged to look up the three views and call
 * afterView.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpAndFeedbackView_
    extends HelpAndFeedbackView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and only reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HelpAndFeedbackView_(Context context) {
        super(context);
        init_();
    }

    public HelpAndFeedbackView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HelpAndFeedbackView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HelpAndFeedbackView build(Context context) {
        HelpAndFeedbackView_ instance = new HelpAndFeedbackView_(context);
        // A view created in code is not inflated from XML. onFinishInflate is called here so the
        // layout is added and the views are bound before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_helpand_feedback, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration goes to it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HelpAndFeedbackView build(Context context, AttributeSet attrs) {
        HelpAndFeedbackView_ instance = new HelpAndFeedbackView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HelpAndFeedbackView build(Context context, AttributeSet attrs, int defStyle) {
        HelpAndFeedbackView_ instance = new HelpAndFeedbackView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.titleView));
        remindView = ((ImageView) hasViews.findViewById(R.id.remindView));
        contentView = ((TextView) hasViews.findViewById(R.id.contentView));
        afterView();
    }

}
