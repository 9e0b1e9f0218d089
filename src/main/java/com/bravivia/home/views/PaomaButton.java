/*
 * A Button whose isFocused always returns true, so any code that checks its focus treats it as
 * focused.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.widget.Button;

public class PaomaButton extends Button {

    public PaomaButton(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
