/*
 * Fills mId and name from the starting intent's extras, runs the base onCreate, then calls
 * afterViews to build the screen. The builder writes those extras under the same keys.
 */
package com.bravivia.home.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: reads the extras mId and name, then builds the screen.
 */
public final class BrowseFileActivity_ extends BrowseFileActivity {

    /**
     * These keys are shared by injectExtras_ and the builder's mId and name methods, so they must
     * stay equal.
     */
    public static final String M_ID_EXTRA = "mId";
    public static final String NAME_EXTRA = "name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, and afterViews runs only after it has
        // returned.
        injectExtras_();
        super.onCreate(savedInstanceState);
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // An absent key leaves its field unchanged; a name still null later becomes an empty
            // title.
            if (extras_.containsKey(M_ID_EXTRA)) {
                mId = extras_.getString(M_ID_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes mId and name only; afterViews is not run again.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, BrowseFileActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can take a result; any other context starts the screen normally and
            // the request code is dropped.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ mId(String mId) {
            return super.extra(M_ID_EXTRA, mId);
        }

        public IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }
    }
}
