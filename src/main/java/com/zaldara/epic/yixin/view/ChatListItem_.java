/*
 * Builds a chat list row. The constructor reads the icon size in whole pixels, and the first
 * onFinishInflate inflates list_item_chat_list into this view. onViewChanged then copies the five
 * child views into the inherited fields. Instances created in code must come from build(), since
 * only build() calls onFinishInflate for them; until that call every child field is null.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.views.BadgeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListItem_
    extends ChatListItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatListItem_(Context context) {
        super(context);
        init_();
    }

    public static ChatListItem build(Context context) {
        ChatListItem_ instance = new ChatListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chat_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset truncates the dimension to an int, so the value is a pixel count
        // for the current screen density.
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_bigger);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvContent = ((TextView) hasViews.findViewById(R.id.tvContent));
        badgeView = ((BadgeView) hasViews.findViewById(R.id.badgeView));
        // The field of this name is bound to the view whose id is tvTagTo.
        tvRemoteDisplayName = ((TextView) hasViews.findViewById(R.id.tvTagTo));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvTime = ((TextView) hasViews.findViewById(R.id.tvTime));
    }

}
