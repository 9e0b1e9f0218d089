/*
 * Sets up a chat item on ChatItemNullView that reads the small icon size in its constructor and
 * binds name, time and icon views. No layout is inflated here, so onFinishInflate only fires the
 * notifier. onViewChanged then finds those children only if they already exist under this view.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatItemNullView_ extends ChatItemNullView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the notifier fires only on the first onFinishInflate call; later calls go straight
     * to the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemNullView_(Context context) {
        super(context);
        init_();
    }

    public static ChatItemNullView build(Context context) {
        ChatItemNullView_ instance = new ChatItemNullView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this view with its own notifier while that notifier is temporarily current,
        // then the previous one is restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_small);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not present, so each field stays null when
        // its child is absent.
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
    }
}
