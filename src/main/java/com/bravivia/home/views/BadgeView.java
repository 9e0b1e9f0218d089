/*
 * A TextView that paints itself as a red oval behind centred white 10sp text, at least 8dp wide
 * and tall. The one- and two-argument constructors both pass through to the three-argument one, so
 * every instance gets this styling.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red round badge (a count, a dot or a delete mark) laid over another view.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        // defStyle 0 means no default style attribute is applied, only the explicit attrs.
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Converts 8dp to pixels, rounding to nearest: at density 2.0 it is 16.5, truncated to 16;
        // at 1.5 it is 12.5, giving 12.
        int px = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setMinWidth(px);
        setMinHeight(px);
    }
}
