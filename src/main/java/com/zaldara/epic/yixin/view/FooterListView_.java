/*
 * Builds a footer holding a horizontal list and an image button from the footer_list layout. Both
 * constructors run init_, which registers this view for onViewChanged. The first onFinishInflate
 * then inflates the layout into this view, binds listOperations and ibListToText, and finally
 * calls afterViews. Code that creates the view outside XML must use build() so that this sequence
 * runs.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FooterListView_
    extends FooterListView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FooterListView_(Context context) {
        super(context);
        init_();
    }

    public FooterListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FooterListView build(Context context) {
        FooterListView_ instance = new FooterListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.footer_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * No resource is read here. init_ only registers this view so that the notification in
     * onFinishInflate reaches onViewChanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FooterListView build(Context context, AttributeSet attrs) {
        FooterListView_ instance = new FooterListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listOperations = ((HorizontalListView) hasViews.findViewById(R.id.listOperations));
        ibListToText = ((ImageButton) hasViews.findViewById(R.id.btn_mmfooter_listtotext));
        // Called last so that afterViews sees both bound fields. It runs only once per instance,
        // because alreadyInflated_ blocks any later notification.
        afterViews();
    }

}
