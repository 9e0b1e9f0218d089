/*
 * Subclass that inflates view_project_track_item into the item and binds its eight annotated view
 * fields. The constructors register the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates once and fires it, and onViewChanged looks each view up by id before
 * calling afterViews. display relies on these fields, so it is meant for use after that.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectTrackItemView_
    extends ProjectTrackItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate neither inflates the layout again nor
     * re-binds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProjectTrackItemView_(Context context) {
        super(context);
        init_();
    }

    public ProjectTrackItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Items built in code still get their layout inflated and fields bound, because this calls
     * onFinishInflate directly.
     */
    public static ProjectTrackItemView build(Context context) {
        ProjectTrackItemView_ instance = new ProjectTrackItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_project_track_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the static registration attaches to it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProjectTrackItemView build(Context context, AttributeSet attrs) {
        ProjectTrackItemView_ instance = new ProjectTrackItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTextView = ((TextView) hasViews.findViewById(R.id.nameTextView));
        discussButton = ((ImageButton) hasViews.findViewById(R.id.discussButton));
        discussListLayout = ((LinearLayout) hasViews.findViewById(R.id.discussListLayout));
        contentTextView = ((TextView) hasViews.findViewById(R.id.contentTextView));
        deleteButton = hasViews.findViewById(R.id.deleteButton);
        trackImageLayout = ((TrackImageLayout) hasViews.findViewById(R.id.trackImageLayout));
        headImageView = ((ImageView) hasViews.findViewById(R.id.headImageView));
        fileLayout = ((LinearLayout) hasViews.findViewById(R.id.fileLayout));
        // Called last so the listener it attaches finds discussButton already assigned.
        afterViews();
    }

}
