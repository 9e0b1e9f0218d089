/*
 * Wraps the list_item_contact_footer layout in a view that can be built from XML with any of its
 * three constructors, or in code with the build() overload that takes the same arguments. The
 * layout is added as children of this view on the first onFinishInflate only. No child fields or
 * click handlers are bound here.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemFooterView_
    extends ContactItemFooterView
    implements HasViews
{

    /**
     * Becomes true on the first onFinishInflate. Later calls skip inflation but still run the
     * superclass hook.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ runs after super() returns, because Java sets this class's fields, including the
     * notifier, only after the superclass constructor has finished.
     */
    public ContactItemFooterView_(Context context) {
        super(context);
        init_();
    }

    public ContactItemFooterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactItemFooterView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactItemFooterView build(Context context) {
        ContactItemFooterView_ instance = new ContactItemFooterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_contact_footer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactItemFooterView build(Context context, AttributeSet attrs) {
        ContactItemFooterView_ instance = new ContactItemFooterView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactItemFooterView build(Context context, AttributeSet attrs, int defStyle) {
        ContactItemFooterView_ instance = new ContactItemFooterView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
