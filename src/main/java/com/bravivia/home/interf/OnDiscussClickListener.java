/*
 * Callback reporting a clicked item with a key, title and comment flag.
 */
package com.bravivia.home.interf;

/**
 * 对应的item里的列表点击
 * boolean:是否为讨论
 */
public interface OnDiscussClickListener<T> {
    void onDiscussClick(T item, String mDetailKey, String mDetailTitle, Boolean isComment);
}
