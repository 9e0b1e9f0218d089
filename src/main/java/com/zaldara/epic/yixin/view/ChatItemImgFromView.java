package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat row for a received image.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatItemImgFromView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * Set by the subclass like the views below. None of them is available during construction.
     */
    protected String urlFormat;
    protected int ivMaxSize;
    protected TextView tvName;
    protected TextView tvTime;
    protected ImageView ivIcon;
    protected ImageView ivImg;
    protected View layoutProgress;
    /**
     * Null until the subclass binds the layout.
     */
    protected ProgressBar pbSendingStatus;

    public ChatItemImgFromView(Context context) {
        super(context);
    }
}
