/*
 * Launch side and setup order of the picture pager: IntentBuilder_ stores name and names as
 * extras, and onCreate copies them into the fields before anything else, lets the base activity
 * create itself, and only then builds the pages with afterViews.
 */
package com.bravivia.home.photoGrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

import java.util.ArrayList;

/**
 * Subclass in the generated form: reads the extras name and names, then builds the pages.
 */
public final class PhotoCheck_ extends PhotoCheck {

    public static final String NAME_EXTRA = "name";
    public static final String NAMES_EXTRA = "names";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read first so afterViews sees them; a missing key leaves its field null.
        injectExtras_();
        super.onCreate(savedInstanceState);
        afterViews();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(NAMES_EXTRA)) {
                // Unchecked cast: a names extra holding another Serializable type fails here with
                // ClassCastException.
                names = (ArrayList<String>) extras_.getSerializable(NAMES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PhotoCheck_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A plain Context cannot receive a result, so it just starts the activity.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public IntentBuilder_ names(ArrayList<String> names) {
            return super.extra(NAMES_EXTRA, names);
        }
    }
}
