/*
 * A TextView drawn on an oval GradientDrawable it keeps as a field, so setParam can recolour it
 * later. It starts as a 20dp red circle with white 11sp text. hideNum turns it into an 8dp empty
 * dot, and later setParam calls keep the text empty.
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
 * A filled circle in a given colour with a number in it; after hideNum() it is a plain dot.
 */
public class CircleNum extends TextView {

    private final GradientDrawable mCircle = new GradientDrawable();
    /**
     * Once cleared by hideNum it is never set back, so the number stays hidden for the life of the
     * view.
     */
    private boolean mShowNum = true;

    public CircleNum(Context context) {
        this(context, null);
    }

    public CircleNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircle.setShape(GradientDrawable.OVAL);
        mCircle.setColor(Color.RED);
        setBackground(mCircle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSize(20);
    }

    /**
     * Sets both TextView's min width and height and View's minimum size, so neither leaves a
     * larger floor; 20dp at density 3.0 gives 60px.
     */
    private void setSize(int dp) {
        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        setMinWidth(px);
        setMinHeight(px);
        setMinimumWidth(px);
        setMinimumHeight(px);
    }

    /** Colour as "#RRGGBB" and the number shown (unless hidden). */
    public void setParam(String color, int num) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#'.
        mCircle.setColor(Color.parseColor(color));
        setText(mShowNum ? String.valueOf(num) : "");
    }

    public void hideNum() {
        mShowNum = false;
        setText("");
        setIncludeFontPadding(false);
        // setSize only lowers the floors; the fixed height keeps the dot from staying a text line
        // tall.
        setSize(8);
        setHeight((int) (8 * getResources().getDisplayMetrics().density + 0.5f));
    }
}
