/*
 * Reads the serialized MyPreview extra into myPreview before the base onCreate runs, then builds
 * the screen with afterViews. Callers fill the extra through the builder's myPreview method.
 */
package com.bravivia.home.file.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: reads the extra myPreview, then builds the screen.
 */
public final class DocumentViewActivityV2_ extends DocumentViewActivityV2 {

    public static final String MY_PREVIEW_EXTRA = "myPreview";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras_();
        super.onCreate(savedInstanceState);
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no myPreview key, the field stays null, and afterViews then closes
        // the screen.
        if (extras_ != null && extras_.containsKey(MY_PREVIEW_EXTRA)) {
            myPreview = (MyPreview) extras_.getSerializable(MY_PREVIEW_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only myPreview is refreshed on a new intent; the views already built stay as they are.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DocumentViewActivityV2_.class);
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

        /**
         * MyPreview is Serializable, which is what lets it be stored as an intent extra.
         */
        public IntentBuilder_ myPreview(MyPreview myPreview) {
            return super.extra(MY_PREVIEW_EXTRA, myPreview);
        }
    }
}
