/*
 * Gives PictureSelectView its content by inflating the view_pic_select_foot layout into itself
 * once, then binding the checkBox field and its click handler and calling afterViews. Each
 * constructor registers the view with its own OnViewChangedNotifier. onFinishInflate inflates the
 * layout and fires that notifier, which calls back onViewChanged. The build factories construct
 * the view and call onFinishInflate directly, for creating it in code rather than from XML.
 */
package com.bravivia.home.photoGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PictureSelectView_
        extends PictureSelectView
        implements HasViews, OnViewChangedListener
{

    /**
     * Once set, a later call to onFinishInflate skips inflation and notification and only runs the
     * superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PictureSelectView_(Context context) {
        super(context);
        init_();
    }

    public PictureSelectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PictureSelectView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PictureSelectView build(Context context) {
        PictureSelectView_ instance = new PictureSelectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_pic_select_foot, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous one so that other views' registrations still reach their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PictureSelectView build(Context context, AttributeSet attrs) {
        PictureSelectView_ instance = new PictureSelectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PictureSelectView build(Context context, AttributeSet attrs, int defStyle) {
        PictureSelectView_ instance = new PictureSelectView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs only after inflation, so the lookup finds the inflated checkbox, and checkBox is
        // set before afterViews runs.
        checkBox = ((CheckBox) hasViews.findViewById(R.id.checkBox));
        {
            View view = hasViews.findViewById(R.id.checkBox);
            // If the layout has no R.id.checkBox, no click listener is attached, and the cast
            // above yields null without failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PictureSelectView_.this.checkBoxClick();
                    }
                }
                );
            }
        }
        afterViews();
    }

}
