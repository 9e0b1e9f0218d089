package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chat row for a sent text message, with its sending state.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatToItemView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructor here must not use them.
     */
    protected TextView tvName;
    protected TextView tvTime;
    protected TextView tvContent;
    protected ImageView ivIcon;
    protected TextView tvStatus;
    protected View statusSending;
    protected View statusError;

    public ChatToItemView(Context context) {
        super(context);
    }

    /**
     * Empty here: tapping the avatar does nothing without an override.
     */
    protected void onClickIcon() {
    }

    /**
     * Empty here: tapping the error state does nothing without an override.
     */
    protected void onClickStatusError() {
    }
}
