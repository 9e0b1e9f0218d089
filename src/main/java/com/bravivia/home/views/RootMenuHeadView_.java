package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RootMenuHeadView_ extends RootMenuHeadView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single run, since build() calls onFinishInflate() and the framework may
     * call it again for XML-declared views.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RootMenuHeadView_(Context context) {
        super(context);
        init_();
    }

    public RootMenuHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RootMenuHeadView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RootMenuHeadView_#build(android.content.Context)}
     * or
     * {@link RootMenuHeadView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RootMenuHeadView build(Context context) {
        RootMenuHeadView_ instance = new RootMenuHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first pass inflates and notifies, so the children are not added twice and
        // afterViews() runs only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_root_menu_head, this);
            // Must run after inflate(); onViewChanged() searches for the child ids and would
            // otherwise find nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier while registering, then puts back the previous
        // notifier so that any outer registration continues uninterrupted.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RootMenuHeadView_#build(android.content.Context)}
     * or
     * {@link RootMenuHeadView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RootMenuHeadView build(Context context, AttributeSet attrs) {
        RootMenuHeadView_ instance = new RootMenuHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RootMenuHeadView_#build(android.content.Context)}
     * or
     * {@link RootMenuHeadView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RootMenuHeadView build(Context context, AttributeSet attrs, int defStyle) {
        RootMenuHeadView_ instance = new RootMenuHeadView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // The view fields stay null until this runs, so setDatas() is only usable after inflation.
        headImageView = ((ImageView) hasViews.findViewById(R.id.headImage));
        companyTextView = ((TextView) hasViews.findViewById(R.id.company));
        nameTextView = ((TextView) hasViews.findViewById(R.id.name));
        afterViews();
    }

}
