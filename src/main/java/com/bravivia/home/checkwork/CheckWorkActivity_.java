/*
 * Copies the "type" extra into CheckWorkActivity's field before the base onCreate reads it to
 * choose sign-in or sign-out. It copies the extra again whenever setIntent replaces the intent.
 * The nested builder writes the same key, so type(...) on a builder reaches the field.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: reads the "type" extra before the base onCreate runs.
 */
public final class CheckWorkActivity_ extends CheckWorkActivity {

    public static final String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which launches the sign screen based on type. Swapping
        // the order would always start as sign-in.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // An absent key leaves type as it was. That is null on first launch, which the base
            // treats as sign-in.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes type from the new intent, so later reads see the replacement's value.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, CheckWorkActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A non-Activity context cannot get a result back, so it starts without one.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }
    }
}
