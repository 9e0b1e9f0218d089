/*
 * Resolves announcement notifications to an intent for AnnouncementActivity_, ignoring the data
 * type, id, task type and title it receives.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.announcement.AnnouncementActivity_;

public class AnnounceMsgType extends BaseMsgType {

    @Override
    public Intent getPendingIntent(String dataType, String id, String taskType, String title) {
        return AnnouncementActivity_.intent(context).get();
    }
}
