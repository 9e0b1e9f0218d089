/*
 * Subclass that inflates view_detail_head into itself once, then copies the inflated children into
 * the parent's view fields and runs afterView. Each constructor registers this view with its own
 * OnViewChangedNotifier, and inflating in onFinishInflate fires that notifier, which calls
 * onViewChanged. The static build methods construct an instance and call onFinishInflate at once,
 * because a view created in code is not inflated from XML and would otherwise never get that call.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonDtllHeadView_ extends PersonDtllHeadView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate the layout at most once, however many times it is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PersonDtllHeadView_(Context context) {
        super(context);
        init_();
    }

    public static PersonDtllHeadView build(Context context) {
        PersonDtllHeadView_ instance = new PersonDtllHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_detail_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only while registering, then restores the previous one.
        // The registration lands on onViewChangedNotifier_, and the notifier active outside is
        // left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public PersonDtllHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PersonDtllHeadView build(Context context, AttributeSet attrs) {
        PersonDtllHeadView_ instance = new PersonDtllHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public PersonDtllHeadView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static PersonDtllHeadView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PersonDtllHeadView_ instance = new PersonDtllHeadView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public PersonDtllHeadView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PersonDtllHeadView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PersonDtllHeadView_ instance = new PersonDtllHeadView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks the children up by id after inflation. If the content view is missing from
        // view_detail_head, contentTextView stays null and afterView throws.
        contentTextView = (TextView) hasViews.findViewById(R.id.content);
        rightAngel = (ImageView) hasViews.findViewById(R.id.rightAngel);
        headImage = (ImageView) hasViews.findViewById(R.id.headImage);
        afterView();
    }

}
