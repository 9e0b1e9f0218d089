package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.meetme.android.horizontallistview.HorizontalListView;

/**
 * Footer holding a horizontal list of operations and a button back to text input.
 * The generated subclass inflates the layout and binds the fields.
 */
public class FooterListView extends LinearLayout {

    /**
     * Null until the subclass binds the layout.
     */
    protected HorizontalListView listOperations;
    protected ImageButton ibListToText;

    public FooterListView(Context context) {
        super(context);
    }

    public FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; anything to do once the layout is bound needs an override.
     */
    protected void afterViews() {
    }
}
