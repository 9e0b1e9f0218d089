/*
 * Acts as a launch-only activity that opens an IM chat and closes at once. If targetId equals
 * senderUserId it opens a private chat, otherwise a discussion chat. If RongIM has no instance,
 * nothing is opened and the activity stays on its blank layout.
 */
package com.bravivia.home.rongim.im;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.bravivia.home.R;

import io.rong.imkit.RongIM;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_blank)
public class ConversationEnterActivity extends AppCompatActivity {

	@Extra
	String targetId;

	@Extra
	String title;

	@Extra
	String senderUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate so the no-title feature is requested before any content
		// view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if (RongIM.getInstance() != null) {
			if (targetId.equals(senderUserId)) {
				RongIM.getInstance().startPrivateChat(this, targetId, title);
			}
			else {
				RongIM.getInstance().startDiscussionChat(this, targetId, title);
			}
			finish();
		}
	}
}
