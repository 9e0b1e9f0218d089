/*
 * Reads targetId, title and senderUserId from the intent extras into the base class's fields, and
 * builds intents that carry those three extras. Unlike the other conversation screens, it
 * registers no view listener, sets no layout and binds no views.
 */
package com.bravivia.home.rongim.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: the extras are read before the base's onCreate, which opens the
 * chat at once (so the blank layout is never set).
 */
public final class ConversationEnterActivity_ extends ConversationEnterActivity {

    public static final String TARGET_ID_EXTRA = "targetId";
    public static final String TITLE_EXTRA = "title";
    public static final String SENDER_USER_ID_EXTRA = "senderUserId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras, or without one of the keys, leaves the matching field at its
        // default.
        if (extras_ != null) {
            if (extras_.containsKey(TARGET_ID_EXTRA)) {
                targetId = extras_.getString(TARGET_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(SENDER_USER_ID_EXTRA)) {
                senderUserId = extras_.getString(SENDER_USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent replaces the old one, so the fields follow the
        // newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ConversationEnterActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A context that is not an activity cannot receive a result, so the screen is started
            // plainly and requestCode is dropped.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        /**
         * Each builder method stores one string extra under the key injectExtras_ looks for, e.g.
         * targetId("42") puts "42" under "targetId".
         */
        public IntentBuilder_ targetId(String targetId) {
            return super.extra(TARGET_ID_EXTRA, targetId);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ senderUserId(String senderUserId) {
            return super.extra(SENDER_USER_ID_EXTRA, senderUserId);
        }
    }
}
