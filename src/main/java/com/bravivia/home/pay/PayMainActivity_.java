package com.bravivia.home.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * The company's payment page, opened from the company settings by an admin. Payments run through
 * the billing service, which is not part of this app: the page only names itself.
 */
public final class PayMainActivity_ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is this single TextView, with no layout resource.
        TextView text = new TextView(this);
        text.setText("支付管理");
        setContentView(text);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // The built intent always targets this activity.
            super(context, PayMainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result. From any other context the page is started
            // plainly and requestCode is not used.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
