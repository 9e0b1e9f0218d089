/*
 * Callback receiving the PopupItem whose dialog button was clicked.
 */
package com.bravivia.home.interf;

import com.bravivia.home.popmenu.PopupItem;

/**
 * 沟通的对话框上按钮的点击事件，不是右上角的
 */
public interface OnMessageListener {

    void onClick(PopupItem p);
}
