/*
 * Binds a ChatFromItemView to the list_item_chat_from layout. The constructor reads size and
 * registers this view as listener on its own notifier; onFinishInflate inflates once and triggers
 * onViewChanged, which looks up tvName, tvTime, tvContent and ivIcon. build constructs the view
 * and finishes inflation in one call.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFromItemView_ extends ChatFromItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatFromItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChatFromItemView build(Context context) {
        com.zaldara.epic.yixin.view.ChatFromItemView_ instance_ = new com.zaldara.epic.yixin.view.ChatFromItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chat_from, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // size comes from icon_size_small as whole pixels, before any child view exists.
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_small);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvContent = ((TextView) hasViews.findViewById(R.id.tv_content));
        // Assigns ivIcon a second time, so it ends as the view with id iv_icon (null if the layout
        // has none) whatever the ivIcon lookup found.
        ivIcon = ((ImageView) hasViews.findViewById(R.id.iv_icon));
    }

}
