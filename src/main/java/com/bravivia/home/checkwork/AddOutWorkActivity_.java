/*
 * Gives the field check-in screen a launch entry, intent(context). Camera results are handed to
 * takePicture together with their result code and data.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: routes the camera result (request TAKE_PICTURE) to
 * takePicture(), after the base class's own onActivityResult.
 */
public final class AddOutWorkActivity_ extends AddOutWorkActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handler runs first. Only TAKE_PICTURE is routed on, and every other request
        // code is handled by the base alone.
        switch (requestCode) {
            case TAKE_PICTURE:
                AddOutWorkActivity_.this.takePicture(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, AddOutWorkActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result. From any other context the screen starts
            // normally and the request code is lost.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
