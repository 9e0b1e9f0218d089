package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import uk.co.senab.photoview.PhotoView;

/**
 * Chat row showing a zoomable image with its loading state.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatItemImgsView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructor here must not use them.
     */
    protected TextView tvName;
    protected TextView tvTime;
    protected TextView mTvPercennt;
    protected ImageView ivIcon;
    protected PhotoView mPhotoView;
    protected LinearLayout mLayoutLoading;
    protected ProgressBar mProgressBar;

    public ChatItemImgsView(Context context) {
        super(context);
    }
}
