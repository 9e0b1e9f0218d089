/*
 * Subclass that does the inflation and view binding declared on ApplicationTabButton. Each
 * constructor registers the instance with its own notifier through init_. onFinishInflate inflates
 * view_application_tab_button into this view and fires the notifier, which calls onViewChanged to
 * find selectButton and then run afterView. The build methods call onFinishInflate right after
 * construction because views created in code are not inflated from XML, so setText can be called
 * on the result at once.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationTabButton_
    extends ApplicationTabButton
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ApplicationTabButton_(Context context) {
        super(context);
        init_();
    }

    public ApplicationTabButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ApplicationTabButton build(Context context) {
        ApplicationTabButton_ instance = new ApplicationTabButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated calls inflate and bind only on the first call, while
        // super.onFinishInflate still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_application_tab_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own notifier, the instance
        // registers on it, and the previous notifier is restored so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ApplicationTabButton build(Context context, AttributeSet attrs) {
        ApplicationTabButton_ instance = new ApplicationTabButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        selectButton = ((Button) hasViews.findViewById(R.id.selectButton));
        afterView();
    }

}
