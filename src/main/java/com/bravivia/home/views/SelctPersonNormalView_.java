package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_select_person_normal and binds its two text views before
 * afterViews() attaches the click listener.
 */
public final class SelctPersonNormalView_ extends SelctPersonNormalView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated once, even if both build() and the framework call
     * onFinishInflate().
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelctPersonNormalView_(Context context) {
        super(context);
        init_();
    }

    public SelctPersonNormalView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SelctPersonNormalView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SelctPersonNormalView_#build(android.content.Context)}
     * or
     * {@link SelctPersonNormalView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SelctPersonNormalView build(Context context) {
        SelctPersonNormalView_ instance = new SelctPersonNormalView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first pass alone inflates and notifies; any later call goes straight to the
        // superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_select_person_normal, this);
            // Follows inflate() so that findViewById in onViewChanged() can find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Sets this instance's notifier as current only while registering, then restores the
        // previous notifier for any enclosing object.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SelctPersonNormalView_#build(android.content.Context)}
     * or
     * {@link SelctPersonNormalView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SelctPersonNormalView build(Context context, AttributeSet attrs) {
        SelctPersonNormalView_ instance = new SelctPersonNormalView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SelctPersonNormalView_#build(android.content.Context)}
     * or
     * {@link SelctPersonNormalView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SelctPersonNormalView build(Context context, AttributeSet attrs, int defStyle) {
        SelctPersonNormalView_ instance = new SelctPersonNormalView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        contentTextView = ((TextView) hasViews.findViewById(R.id.contentTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        // Runs after the fields are assigned, so the click listener is set on a fully bound view.
        afterViews();
    }

}
