package com.zaldara.epic.yixin.activity;

import android.support.v7.app.AppCompatActivity;

import io.rong.imkit.RongIM;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * One-to-one chat with remoteUserName ("<uid>@user"). The app's chats run on RongIM, so this opens
 * the RongIM private chat with that user and closes.
 */
@EActivity
public class ChatActivity extends AppCompatActivity {

    @Extra
    String localUserName;
    @Extra
    String remoteUserName;
    @Extra
    String remoteDisplayName;

    @AfterInject
    void afterInject() {
        if (remoteUserName != null) {
            // The uid is the part before '@': "42@user" gives "42". A name without '@' is used
            // whole.
            int at = remoteUserName.indexOf('@');
            String uid = at >= 0 ? remoteUserName.substring(0, at) : remoteUserName;
            RongIM.getInstance().startPrivateChat(this, uid, remoteDisplayName);
        }
        // Runs in every case, so this screen never stays open, even with no remoteUserName.
        finish();
    }
}
