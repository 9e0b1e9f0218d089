/*
 * A ViewGroup that places children left to right and starts a new row when the next one would pass
 * the right padding edge, with a 5dp gap between chips and between rows. onMeasure and onLayout
 * apply the same wrap rule to measured widths, so the height reported fits the rows laid out.
 * Children added through addView get a click listener that forwards to whatever listener is set at
 * tap time.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row-wrapping group of label chips; a tap on a chip goes to the OnChildItemClickListener.
 */
public class LabelGroup extends ViewGroup {

    public interface OnChildItemClickListener {
        void onChildItemClick(View v);
    }

    private OnChildItemClickListener mListener;
    /**
     * 5dp in pixels, used both as the gap after each chip and as the gap between rows.
     */
    private final int mSpacing;

    public LabelGroup(Context context) {
        this(context, null);
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // ViewGroup's shorter addView overloads end in this one. The listener set here replaces
        // any click listener the child already had.
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after children are added still
                // works.
                if (mListener != null) {
                    mListener.onChildItemClick(v);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps, and all children go on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the row on its current row instead of
            // leaving an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // Example with maxWidth 100 and spacing 5: widths 40, 40, 40 give x 45, then 90; the
            // third would end at 130, so it wraps.
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
            // Subtracting the trailing gap gives the row's real right edge.
            width = Math.max(width, x - mSpacing);
        }
        // Height is the last row's top plus that row's tallest child; no children gives 0.
        int height = getChildCount() == 0 ? 0 : y + rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width less padding, so rows break at the same children as in onMeasure
        // when that width equals the measured limit.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same first-child rule as in measuring: a child already at the row start never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
