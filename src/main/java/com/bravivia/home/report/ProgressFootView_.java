/*
 * A ProgressFootView subclass wired by AndroidAnnotations that inflates
 * R.layout.progress_foot_view into itself. It binds four child views to inherited fields and
 * routes clicks on three of them to progressClick, planClick and remindClick. Each constructor
 * runs init_, which registers this view with its own notifier and calls afterInject. The static
 * build methods then call onFinishInflate directly, while views created from XML get that call
 * from the framework. onFinishInflate inflates once and fires the notifier, whose onViewChanged
 * binds the views and ends with afterView.
 */
package com.bravivia.home.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressFootView_
        extends ProgressFootView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a later call does not add the layout's children a second
     * time.
     */
    private boolean alreadyInflated_ = false;


    /**
     * Owned by this instance: init_ registers the view on it, and onFinishInflate fires it once
     * the children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ProgressFootView_(Context context) {
        super(context);
        init_();
    }

    public ProgressFootView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgressFootView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ProgressFootView build(Context context) {
        ProgressFootView_ instance = new ProgressFootView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            inflate(getContext(), R.layout.progress_foot_view, this);
            // Field binding happens here, after inflation, because findViewById would find nothing
            // before the children are added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the static registration below lands on it,
        // then restores the earlier notifier so registration stays scoped to this construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProgressFootView build(Context context, AttributeSet attrs) {
        ProgressFootView_ instance = new ProgressFootView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressFootView build(Context context, AttributeSet attrs, int defStyle) {
        ProgressFootView_ instance = new ProgressFootView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares these ids with these widget types; a mismatch
        // throws ClassCastException at bind time.
        plan = ((LinearLayout) hasViews.findViewById(R.id.plan));
        progressview = ((ImageView) hasViews.findViewById(R.id.imgP));
        progress = ((LinearLayout) hasViews.findViewById(R.id.progress));
        remind = ((LinearLayout) hasViews.findViewById(R.id.remind));
        {
            View view = hasViews.findViewById(R.id.progress);
            // findViewById yields null when the layout lacks the id, in which case no listener is
            // attached.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProgressFootView_.this.progressClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.plan);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProgressFootView_.this.planClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.remind);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProgressFootView_.this.remindClick();
                    }

                });
            }
        }
        // Runs last, so afterView can rely on every field and click listener already being set.
        afterView();
    }

}
