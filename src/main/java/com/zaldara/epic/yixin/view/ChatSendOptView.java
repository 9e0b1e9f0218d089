package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Panel of extra send options under the chat input.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatSendOptView extends LinearLayout {

    public ChatSendOptView(Context context) {
        super(context);
    }

    /**
     * The constructor taking an AttributeSet is the one used when the view is inflated from XML.
     */
    public ChatSendOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSendOptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
