/*
 * Callback pair: one method receives a content string, the other a list position with its
 * DetailContentInfo.
 */
package com.bravivia.home.report;

import com.bravivia.home.info.DetailContentInfo;

public interface OnDiscussButtonClickListener {

    void onDiscussClick(String content);

    void nameClick(int position,DetailContentInfo discussInfo);
}
