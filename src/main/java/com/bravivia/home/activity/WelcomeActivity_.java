/*
 * Sets up WelcomeActivity in the AndroidAnnotations pattern, with a fixed order of steps. During
 * onCreate, this activity's own notifier is installed, so that registration lands in it. Extras
 * are injected and afterInject runs, all before the base onCreate. After the base onCreate, the
 * layout is set, which makes the notifier call onViewChanged. That binds the views and runs
 * afterView, so afterView always sees bound fields. IntentBuilder_ gives callers typed setters for
 * the two extras, under the same keys that injectExtras_ reads.
 */
package com.bravivia.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.bravivia.home.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: reads the extras, sets the layout, binds the views and the login
 * button's click, then calls the base class hooks.
 */
public final class WelcomeActivity_ extends WelcomeActivity implements HasViews, OnViewChangedListener {

    public static final String AUTH_PASS_EXTRA = "authPass";
    public static final String WORK_EXTRA = "work";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared static notifier is swapped for this instance's, then restored below, so
        // listeners registered during init and the base onCreate go here and not to another
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees authPass, work and
        // whatever afterInject prepared.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the old notifier is restored; the override below still notifies this
        // instance's notifier, which binds the views.
        setContentView(R.layout.activity_welcome);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies, so the views are bound whichever form is used.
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

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field as it was. The value is read as Serializable and cast
            // to Boolean, matching what IntentBuilder_.authPass stores.
            if (extras_.containsKey(AUTH_PASS_EXTRA)) {
                authPass = ((Boolean) extras_.getSerializable(AUTH_PASS_EXTRA));
            }
            if (extras_.containsKey(WORK_EXTRA)) {
                work = ((Boolean) extras_.getSerializable(WORK_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent's extras replace the fields, but afterInject and afterView do not run
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        indicator = ((CirclePageIndicator) hasViews.findViewById(R.id.indicator));
        welcome = ((ImageView) hasViews.findViewById(R.id.mwelcomeImageView));
        View view = hasViews.findViewById(R.id.loginButton);
        // If the layout has no loginButton, no click listener is attached.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeActivity_.this.loginButtonClick(view);
                }
            });
        }
        // Runs last, after every view field has been assigned.
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, WelcomeActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can receive a result. From any other context the activity is
            // started normally and requestCode is ignored.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ authPass(Boolean authPass) {
            return super.extra(AUTH_PASS_EXTRA, authPass);
        }

        public IntentBuilder_ work(Boolean work) {
            return super.extra(WORK_EXTRA, work);
        }
    }
}
