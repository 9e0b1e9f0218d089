package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Footer row of the contact list.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ContactItemFooterView extends LinearLayout {

    public ContactItemFooterView(Context context) {
        super(context);
    }

    /**
     * The constructor taking an AttributeSet is the one used when the view is inflated from XML.
     */
    public ContactItemFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
