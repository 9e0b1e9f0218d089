/*
 * Shows the enterprise menu label as its only content, and offers an intent builder for starting
 * the page.
 */
package com.bravivia.home.enterprise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * The enterprise page, opened from the main menu's enterprise entry. Its content is not part of
 * this app: the page only names itself.
 */
public final class EnterpriceMainActivity_ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The whole view is a single TextView built in code; no layout resource is used.
        text.setText(R.string.main_menu_enterpice);
        setContentView(text);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, EnterpriceMainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result, so any other context starts the page normally
            // and the request code is dropped; the options set on the builder are passed either
            // way.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
