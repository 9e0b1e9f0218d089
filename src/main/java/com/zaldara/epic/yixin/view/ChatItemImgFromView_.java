/*
 * Binds a ChatItemImgFromView to list_item_chat_item_img_from. The constructor, via init_, loads
 * the urlFormat string and the size and ivMaxSize pixel dimensions and registers this view with
 * its own notifier. onFinishInflate inflates the layout once and fires the notifier, whose
 * onViewChanged callback finds the name, time, icon, image and progress views. build returns an
 * instance already inflated and bound.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatItemImgFromView_ extends ChatItemImgFromView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemImgFromView_(Context context) {
        super(context);
        init_();
    }

    public static ChatItemImgFromView build(Context context) {
        com.zaldara.epic.yixin.view.ChatItemImgFromView_ instance_ = new com.zaldara.epic.yixin.view.ChatItemImgFromView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; super.onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chat_item_img_from, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        urlFormat = resources_.getString(R.string.format_url_download_image2);
        size = resources_.getDimensionPixelOffset(R.dimen.icon_size_small);
        // Read from chat_item_img_from_iv_maxSize and truncated to an int; like urlFormat and
        // size, it is set before any child view is bound.
        ivMaxSize = resources_.getDimensionPixelOffset(R.dimen.chat_item_img_from_iv_maxSize);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivImg = ((ImageView) hasViews.findViewById(R.id.ivImg));
        // ivIcon is reassigned here, so the iv_icon view, or null if absent, replaces the ivIcon
        // lookup above.
        ivIcon = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        layoutProgress = hasViews.findViewById(R.id.layoutProgress);
        pbSendingStatus = ((ProgressBar) hasViews.findViewById(R.id.pbSendingStatus));
    }

}
