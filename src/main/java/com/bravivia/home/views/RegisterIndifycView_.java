package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates its layout itself, then binds the child views and calls the base class
 * hook once the views exist.
 */
public final class RegisterIndifycView_ extends RegisterIndifycView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation: build() calls onFinishInflate() directly, and the
     * framework may call it again when the view comes from an XML layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RegisterIndifycView_(Context context) {
        super(context);
        init_();
    }

    public RegisterIndifycView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RegisterIndifycView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RegisterIndifycView_#build(android.content.Context)}
     * or
     * {@link RegisterIndifycView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RegisterIndifycView build(Context context) {
        RegisterIndifycView_ instance = new RegisterIndifycView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies, so the children are added once and
        // afterView() runs once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_register_indifyc, this);
            // Has to follow inflate(), because onViewChanged() looks the children up by id and
            // would get null before the layout is attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register itself as listener,
        // then restores the previous one so that an enclosing object's notifier is left intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RegisterIndifycView_#build(android.content.Context)}
     * or
     * {@link RegisterIndifycView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RegisterIndifycView build(Context context, AttributeSet attrs) {
        RegisterIndifycView_ instance = new RegisterIndifycView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mask for allowing a declarative initialization of the view through
     * an xml layout.
     * You must not directly use this mask, but only use fluent interfaces like
     * {@link RegisterIndifycView_#build(android.content.Context)}
     * or
     * {@link RegisterIndifycView_#build(android.content.Context, android.util.AttributeSet)}
     */
    public static RegisterIndifycView build(Context context, AttributeSet attrs, int defStyle) {
        RegisterIndifycView_ instance = new RegisterIndifycView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned here, not in the constructor, so they stay null until
        // onFinishInflate() has run.
        indifycButton = ((Button) hasViews.findViewById(R.id.indifycButton));
        indifycInput = ((EditText) hasViews.findViewById(R.id.indifycInput));
        afterView();
    }

}
