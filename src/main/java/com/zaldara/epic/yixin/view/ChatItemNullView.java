package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chat row for a message type that has no own row.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatItemNullView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructor here must not use them.
     */
    protected TextView tvTime;
    protected TextView tvName;
    protected ImageView ivIcon;

    public ChatItemNullView(Context context) {
        super(context);
    }
}
