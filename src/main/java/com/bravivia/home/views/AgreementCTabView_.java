/*
 * Subclass that does the inflation and button binding the annotations on AgreementCTabView
 * describe. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout into this view and fires that notifier, which calls
 * onViewChanged to look up tabButton and run afterView. Both build methods call onFinishInflate
 * themselves because a view made in code is not inflated from XML, so the button is usable as soon
 * as build returns.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreementCTabView_ extends AgreementCTabView implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AgreementCTabView_(Context context) {
        super(context);
        init_();
    }

    public AgreementCTabView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AgreementCTabView build(Context context) {
        AgreementCTabView_ instance = new AgreementCTabView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated onFinishInflate calls inflate and bind only on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_crm_agreement_tab, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier, so the registration goes to this
        // instance's notifier and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AgreementCTabView build(Context context, AttributeSet attrs) {
        AgreementCTabView_ instance = new AgreementCTabView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabButton = ((Button) hasViews.findViewById(R.id.tabButton));
        afterView();
    }

}
