/*
 * Gives TopSearchView its own layout. The constructors register this view as a listener on a
 * private notifier. onFinishInflate inflates view_top_search once and fires that notifier.
 * onViewChanged then looks up the search field and routes its clicks to editTextClick. The build
 * factories call onFinishInflate themselves, because a view created in code never gets that call
 * from an inflater.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_top_search, binds mEditText and routes its clicks to editTextClick.
 */
public final class TopSearchView_ extends TopSearchView implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopSearchView_(Context context) {
        super(context);
        init_();
    }

    public TopSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TopSearchView build(Context context) {
        TopSearchView_ instance = new TopSearchView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TopSearchView build(Context context, AttributeSet attrs) {
        TopSearchView_ instance = new TopSearchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen only once, however many times
        // onFinishInflate is called.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_top_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only for the registration and then put back, so this
        // view's listener lands on its own notifier and not on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEditText = ((EditText) hasViews.findViewById(R.id.searchEditText));
        // If the layout has no searchEditText, mEditText stays null and no click handler is set.
        if (mEditText != null) {
            mEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopSearchView_.this.editTextClick(view);
                }
            });
        }
    }

}
