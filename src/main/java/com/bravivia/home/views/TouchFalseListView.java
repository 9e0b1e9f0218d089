/*
 * A ListView that still runs its own touch handling but always reports touches as not consumed. As
 * a result, it does not receive the later events of a gesture after ACTION_DOWN, and the parents
 * get a chance to handle them.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 处理触摸事件后始终返回false、不消费触摸事件的ListView。
 */
public class TouchFalseListView extends ListView {

    public TouchFalseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFalseListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }


}
