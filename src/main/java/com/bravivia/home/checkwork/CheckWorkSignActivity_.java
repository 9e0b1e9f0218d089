/*
 * Copies ten String extras, signState through caSign, into CheckWorkSignActivity's fields before
 * its onCreate runs. The titles, button labels, photo rule and range check there all depend on
 * these values. The extras are copied again whenever setIntent replaces the intent. The nested
 * builder writes under the same keys, so a launch through intent(context) fills exactly the fields
 * set on the builder and leaves the rest null.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass in the generated form: reads the String extras before the base onCreate runs.
 */
public final class CheckWorkSignActivity_ extends CheckWorkSignActivity {

    /**
     * Each key equals its field's name. A key must change together in the injector and the
     * builder, or the value silently stops arriving.
     */
    public static final String SIGN_STATE_EXTRA = "signState";
    public static final String RANGE_EXTRA = "range";
    public static final String SIGNIN_TIME_EXTRA = "signinTime";
    public static final String XIABAN_TIME_STR_EXTRA = "xiabanTimeStr";
    public static final String CLASS_ID_EXTRA = "classId";
    public static final String BELONG_DATE_EXTRA = "belongDate";
    public static final String PHOTO_EXTRA = "photo";
    public static final String LOC_LIST_EXTRA = "locList";
    public static final String IS_REST_EXTRA = "isRest";
    public static final String CA_SIGN_EXTRA = "caSign";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which at once reads signState, caSign and photo for
        // labels and starts locating.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // An absent key leaves its field unchanged. That is null on first launch; after
            // setIntent, it is the previous intent's value.
            if (extras_.containsKey(SIGN_STATE_EXTRA)) {
                signState = extras_.getString(SIGN_STATE_EXTRA);
            }
            if (extras_.containsKey(RANGE_EXTRA)) {
                range = extras_.getString(RANGE_EXTRA);
            }
            if (extras_.containsKey(SIGNIN_TIME_EXTRA)) {
                signinTime = extras_.getString(SIGNIN_TIME_EXTRA);
            }
            if (extras_.containsKey(XIABAN_TIME_STR_EXTRA)) {
                xiabanTimeStr = extras_.getString(XIABAN_TIME_STR_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getString(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(BELONG_DATE_EXTRA)) {
                belongDate = extras_.getString(BELONG_DATE_EXTRA);
            }
            if (extras_.containsKey(PHOTO_EXTRA)) {
                photo = extras_.getString(PHOTO_EXTRA);
            }
            if (extras_.containsKey(LOC_LIST_EXTRA)) {
                locList = extras_.getString(LOC_LIST_EXTRA);
            }
            if (extras_.containsKey(IS_REST_EXTRA)) {
                isRest = extras_.getString(IS_REST_EXTRA);
            }
            if (extras_.containsKey(CA_SIGN_EXTRA)) {
                caSign = extras_.getString(CA_SIGN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Lets a replacement intent update the fields. Anything already built in onCreate is not
        // redone.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, CheckWorkSignActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity caller gets result 2457 back. Any other context starts the screen
            // without a result.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        /**
         * Every setter returns the builder for chaining, as in CheckWorkActivity's
         * signState(...).startForResult(1).
         */
        public IntentBuilder_ signState(String signState) {
            return super.extra(SIGN_STATE_EXTRA, signState);
        }

        /**
         * A JSON array of metres, matched by index to locList. A missing entry counts as 0 m.
         */
        public IntentBuilder_ range(String range) {
            return super.extra(RANGE_EXTRA, range);
        }

        /**
         * Shown as the time on the sign-in screen. xiabanTimeStr takes this role on sign-out.
         */
        public IntentBuilder_ signinTime(String signinTime) {
            return super.extra(SIGNIN_TIME_EXTRA, signinTime);
        }

        public IntentBuilder_ xiabanTimeStr(String xiabanTimeStr) {
            return super.extra(XIABAN_TIME_STR_EXTRA, xiabanTimeStr);
        }

        /**
         * Sent unchanged with every request, or as "" when not given. The same applies to
         * belongDate.
         */
        public IntentBuilder_ classId(String classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public IntentBuilder_ belongDate(String belongDate) {
            return super.extra(BELONG_DATE_EXTRA, belongDate);
        }

        /**
         * "1" or "true" makes sign-in and sign-out take a photo first.
         */
        public IntentBuilder_ photo(String photo) {
            return super.extra(PHOTO_EXTRA, photo);
        }

        /**
         * A JSON array of objects with lat and lng. If it is empty or cannot be read, nothing is
         * flagged out of range.
         */
        public IntentBuilder_ locList(String locList) {
            return super.extra(LOC_LIST_EXTRA, locList);
        }

        public IntentBuilder_ isRest(String isRest) {
            return super.extra(IS_REST_EXTRA, isRest);
        }

        /**
         * "0" or "false" disables signing; any other value, or none, allows it.
         */
        public IntentBuilder_ caSign(String caSign) {
            return super.extra(CA_SIGN_EXTRA, caSign);
        }
    }
}
