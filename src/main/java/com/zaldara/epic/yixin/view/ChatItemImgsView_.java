/*
 * Builds a chat item that shows an image in a PhotoView with a loading indicator and percentage
 * text. It inflates its layout into itself and binds the child views to the fields of
 * ChatItemImgsView. The constructor reads the small icon size, then build or onFinishInflate
 * inflates the layout, and the notifier calls onViewChanged to look up the children. No click
 * handlers are attached.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import uk.co.senab.photoview.PhotoView;

public final class ChatItemImgsView_
    extends ChatItemImgsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation, so later onFinishInflate calls skip inflating and rebinding but
     * still reach the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemImgsView_(Context context) {
        super(context);
        init_();
    }

    public static ChatItemImgsView build(Context context) {
        ChatItemImgsView_ instance = new ChatItemImgsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chat_item_imgs, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call targets the current notifier, so this one is made current for
        // the call and the prior one restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_small);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        mTvPercennt = ((TextView) hasViews.findViewById(R.id.tv_percent));
        // The cast assumes the view with this id is a PhotoView; any other type throws
        // ClassCastException during binding.
        mPhotoView = ((PhotoView) hasViews.findViewById(R.id.iv_photoview));
        mLayoutLoading = ((LinearLayout) hasViews.findViewById(R.id.layout_loading));
        mProgressBar = ((ProgressBar) hasViews.findViewById(R.id.pbloading));
    }
}
