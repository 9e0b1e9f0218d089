package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bravivia.home.views.BadgeView;

/**
 * Row of the chat list: peer name, last message, time, avatar and unread badge.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatListItem extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructor here must not use them.
     */
    protected TextView tvContent;
    protected TextView tvRemoteDisplayName;
    protected TextView tvTime;
    protected ImageView ivIcon;
    /**
     * Null until the subclass binds the layout.
     */
    protected BadgeView badgeView;

    public ChatListItem(Context context) {
        super(context);
    }
}
