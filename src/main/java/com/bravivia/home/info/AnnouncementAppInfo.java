/*
 * App-grid entry whose action opens the announcement screen through the static intent builder of
 * AnnouncementActivity_, started from the given context.
 */
package com.bravivia.home.info;

import android.content.Context;

import com.bravivia.home.announcement.AnnouncementActivity_;

public class AnnouncementAppInfo extends ApplicationBaseInfo {

    public AnnouncementAppInfo(int resId, String title) {
        super(resId, title);
    }

    @Override
    public void todo(Context context) {
        AnnouncementActivity_.intent(context).start();
    }
}
