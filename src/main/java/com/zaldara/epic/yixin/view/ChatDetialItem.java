package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cell of the discussion-members grid: name, avatar and a delete mark.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatDetialItem extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructors here must not touch them.
     */
    protected TextView mTextView;
    protected ImageView mIconView;
    protected ImageView ivDel;

    public ChatDetialItem(Context context) {
        super(context);
    }

    /**
     * The constructor taking an AttributeSet is the one used when the view is inflated from XML.
     */
    public ChatDetialItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatDetialItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
