package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat row for a sent image, with its upload state.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatItemImgToView extends LinearLayout {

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
    protected ProgressBar pbSendingStatus;
    protected ImageView ivStatusError;
    protected TextView tvUploadPercent;
    /**
     * Null until the subclass binds the layout.
     */
    protected ProgressBar pbUploadStatus;

    public ChatItemImgToView(Context context) {
        super(context);
    }

    /**
     * Empty here, so a tap on the error icon does nothing without an override.
     */
    protected void onClickIvStatusError() {
    }
}
