/*
 * Subclass of BaseSearchView that wires it through AndroidAnnotations. Construction registers the
 * instance with its own OnViewChangedNotifier. The first onFinishInflate inflates view_base_search
 * into the view and fires that notifier, which runs onViewChanged to fill the edit box and senior
 * button fields and to attach both click listeners. Views made in code come from build, which
 * calls onFinishInflate by hand.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_base_search, binds the edit box and senior button, and wires the
 * two button clicks.
 */
public final class BaseSearchView_ extends BaseSearchView implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate itself and the framework
     * calls it again for a view inflated from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseSearchView_(Context context) {
        super(context);
        init_();
    }

    public BaseSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BaseSearchView build(Context context) {
        BaseSearchView_ instance = new BaseSearchView_(context);
        // No layout inflater calls onFinishInflate on a view created in code, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    public static BaseSearchView build(Context context, AttributeSet attrs) {
        BaseSearchView_ instance = new BaseSearchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_base_search, this);
            // Runs onViewChanged on this view at once, so the fields are set before
            // super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the static register call attaches the listener
        // to it. The previous notifier is then restored, so another view still in construction
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEditText = ((EditText) hasViews.findViewById(R.id.searchEditText));
        mSeniorButton = ((Button) hasViews.findViewById(R.id.seniorButton));
        View searchButton = hasViews.findViewById(R.id.searchButton);
        // If the layout has no such id, the click is simply left unwired instead of throwing.
        if (searchButton != null) {
            searchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseSearchView_.this.searchButtonClick(view);
                }
            });
        }
        if (mSeniorButton != null) {
            mSeniorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseSearchView_.this.seniorButtonClick(view);
                }
            });
        }
    }

}
