/*
 * Reads the three string extras into ChatActivity's fields and runs afterInject before the
 * superclass onCreate. The extras are read again whenever setIntent replaces the intent. A nested
 * builder puts extras under the same keys into an intent for this class and starts it.
 */
package com.zaldara.epic.yixin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: reads the extras, then calls afterInject().
 */
public final class ChatActivity_ extends ChatActivity {

    /**
     * These keys are shared by the builder and injectExtras_; renaming one side alone would lose
     * that extra.
     */
    public static final String LOCAL_USER_NAME_EXTRA = "localUserName";
    public static final String REMOTE_USER_NAME_EXTRA = "remoteUserName";
    public static final String REMOTE_DISPLAY_NAME_EXTRA = "remoteDisplayName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected and afterInject is called before super.onCreate, so the chat is
        // opened and finish is requested before the activity's own creation runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        afterInject();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The containsKey checks keep a field's earlier value when its key is missing, instead
            // of overwriting it with null.
            if (extras_.containsKey(LOCAL_USER_NAME_EXTRA)) {
                localUserName = extras_.getString(LOCAL_USER_NAME_EXTRA);
            }
            if (extras_.containsKey(REMOTE_USER_NAME_EXTRA)) {
                remoteUserName = extras_.getString(REMOTE_USER_NAME_EXTRA);
            }
            if (extras_.containsKey(REMOTE_DISPLAY_NAME_EXTRA)) {
                remoteDisplayName = extras_.getString(REMOTE_DISPLAY_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extras are read again here; afterInject does not run again, so a new
        // remoteUserName does not open a chat by itself.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // From an activity the request code is kept. From any other context the plain start is
            // used and the request code is dropped.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ localUserName(String localUserName) {
            return super.extra(LOCAL_USER_NAME_EXTRA, localUserName);
        }

        public IntentBuilder_ remoteUserName(String remoteUserName) {
            return super.extra(REMOTE_USER_NAME_EXTRA, remoteUserName);
        }

        public IntentBuilder_ remoteDisplayName(String remoteDisplayName) {
            return super.extra(REMOTE_DISPLAY_NAME_EXTRA, remoteDisplayName);
        }
    }
}
