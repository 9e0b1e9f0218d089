/*
 * Wires a conversation screen in the AndroidAnnotations way. onCreate registers this instance for
 * view changes, lets the base class create itself, then sets the rongim_conversation layout. Each
 * setContentView variant notifies the listener, so afterViews runs once a layout is in place.
 * changeTitle is moved onto the main thread, and request code 256 is routed to
 * onActivityResultChatDetail.
 */
package com.bravivia.home.rongim.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.bravivia.home.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: sets rongim_conversation, calls afterViews, runs changeTitle on
 * the UI thread and hands result 256 to onActivityResultChatDetail. Opened by RongIM's
 * start*Chat through a rong:// data Uri.
 */
public final class ConversationActivity_ extends ConversationActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is swapped in only around the base's onCreate, so listeners
        // registered during it go to this screen; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base's onCreate, so afterViews cannot run before the base
        // has been created.
        setContentView(R.layout.rongim_conversation);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    void changeTitle(final String title) {
        // Posted even when already on the main thread, so the title changes after the current
        // message finishes, not before changeTitle returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ConversationActivity_.super.changeTitle(title);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 256 is forwarded; other request codes reach just the base's
            // onActivityResult.
            case 256:
                ConversationActivity_.this.onActivityResultChatDetail(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ConversationActivity_.class);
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
    }
}
