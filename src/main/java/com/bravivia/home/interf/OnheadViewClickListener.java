/*
 * Callback pair for cancelling, or committing a chosen time as a long.
 */
package com.bravivia.home.interf;

/**
 * 分享内容选择分享标题的页面中选择时间的确定和取消按钮
 */
public interface OnheadViewClickListener {

    void cancleClick();

    void commitClick(long time);
}
