package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.SignView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates sign_layout, binds the two SignView children, then calls aferView().
 */
public final class SignLayout_ extends SignLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single run when build() and the framework both call onFinishInflate().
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

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SignLayout_#build(android.content.Context)}
     * or
     * {@link SignLayout_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SignLayout build(Context context) {
        SignLayout_ instance = new SignLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call adds the layout and notifies, so aferView() is not repeated.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sign_layout, this);
            // Must come after inflate(), or the SignView lookups in onViewChanged() return null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs during construction, before any inflation, so the view fields are still null at
        // this point.
        afterInject();
        // Puts back the notifier that was current before, so an enclosing object's registrations
        // continue into it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SignLayout_#build(android.content.Context)}
     * or
     * {@link SignLayout_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SignLayout build(Context context, AttributeSet attrs) {
        SignLayout_ instance = new SignLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link SignLayout_#build(android.content.Context)}
     * or
     * {@link SignLayout_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static SignLayout build(Context context, AttributeSet attrs, int defStyle) {
        SignLayout_ instance = new SignLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        signInView = ((SignView) hasViews.findViewById(R.id.signInView));
        signOutView = ((SignView) hasViews.findViewById(R.id.signOutView));
        // Both SignView fields are assigned before aferView() runs.
        aferView();
    }

}
