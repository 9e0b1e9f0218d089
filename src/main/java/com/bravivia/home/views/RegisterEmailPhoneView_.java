/*
 * Binds RegisterEmailPhoneView's child views at runtime. Each constructor registers the instance
 * on its own notifier. onFinishInflate then inflates the layout once and notifies, which leads to
 * onViewChanged, where the input and error views are found and afterView runs. Instances made in
 * code should go through a build method, which calls onFinishInflate itself because no XML
 * inflation will.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterEmailPhoneView_
    extends RegisterEmailPhoneView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes a repeated onFinishInflate call skip inflating and binding again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RegisterEmailPhoneView_(Context context) {
        super(context);
        init_();
    }

    public RegisterEmailPhoneView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RegisterEmailPhoneView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static RegisterEmailPhoneView build(Context context) {
        RegisterEmailPhoneView_ instance = new RegisterEmailPhoneView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_register_email_phone, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register the listener, then
        // restores the previous one so views being set up at the same time keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RegisterEmailPhoneView build(Context context, AttributeSet attrs) {
        RegisterEmailPhoneView_ instance = new RegisterEmailPhoneView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RegisterEmailPhoneView build(Context context, AttributeSet attrs, int defStyle) {
        RegisterEmailPhoneView_ instance = new RegisterEmailPhoneView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emailPhoneInput = ((EditText) hasViews.findViewById(R.id.emailPhoneInput));
        errorText = ((TextView) hasViews.findViewById(R.id.errorText));
        // Runs after both fields are assigned, since afterView uses them.
        afterView();
    }

}
