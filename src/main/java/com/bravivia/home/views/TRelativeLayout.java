/*
 * A RelativeLayout that lets outside code decide whether hover events are intercepted. Once a
 * listener is set, its answer replaces the default behaviour.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可设置拦截监听器的RelativeLayout
 */

public class TRelativeLayout extends RelativeLayout {

    //定义一个监听器
    public interface OnRTouchListener {
        /**
         * Returning true intercepts the hover event at this layout, so it is not passed on to the
         * children.
         */
        public boolean touch(MotionEvent event) ;
    }

    //存放一个OnRTouchListener实例的对象
    private OnRTouchListener onRTouchListener ;

    public TRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRelativeLayout(Context context) {
        super(context);
    }

    /**
     * 拦截悬停事件
     *
     * 如果监听器存在，就交由监听器处理，否则交给父类处理
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // If no listener is set, the normal RelativeLayout decision is used.
        return onRTouchListener != null ?
                onRTouchListener.touch(event)
                : super.onInterceptHoverEvent(event);
    }


    /**
     * set一个Listener
     * @param listener OnRTouchListener
     */
    public void setOnRTouchListener(OnRTouchListener listener) {
        // Passing null restores the default interception.
        this.onRTouchListener = listener;
    }
}
