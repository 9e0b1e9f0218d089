package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picked contact: name, avatar and a remove mark.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ContactItemSelectView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructors here must not use them.
     */
    protected TextView mNameView;
    protected ImageView ivDel;
    protected ImageView mIconView;

    public ContactItemSelectView(Context context) {
        super(context);
    }

    public ContactItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onClickDel() {
        // Only hides the row and frees its space. Nothing in this class removes the contact from
        // any selection.
        setVisibility(GONE);
    }
}
