/*
 * A LinearLayout that declares a display-view listener interface; the setter never stores the
 * listener it is given.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MultiLinearLayout extends LinearLayout {
    /**
     * This field is never assigned, so it is always null.
     */
    private OnDisplayViewListener onDisplayViewListener;



    public MultiLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLinearLayout(Context context) {
        super(context);
    }

    public void setOnDisPlayViewListener(OnDisplayViewListener onDisplayViewListener) {
        // the listener is currently ignored
    }

    /**
     * Supplies a View on demand through onDisplayView.
     */
    public static interface OnDisplayViewListener {

        public View onDisplayView();
    }

}
