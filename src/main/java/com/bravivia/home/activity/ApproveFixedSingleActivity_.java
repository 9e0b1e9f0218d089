package com.bravivia.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.bravivia.home.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: reads the extras, sets the layout, binds the list, then calls
 * afterView.
 */
public final class ApproveFixedSingleActivity_ extends ApproveFixedSingleActivity implements HasViews, OnViewChangedListener {

    public static final String APPROVE_TYPE_EXTRA = "approveType";
    public static final String SELECT_USER_CODES_EXTRA = "selectUserCodes";
    public static final String LOCK_USER_CODES_EXTRA = "lockUserCodes";
    public static final String SELECT_STATE_EXTRA = "selectState";
    public static final String ALLOW_NULL_EXTRA = "allowNull";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_approve_fix_single_create);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(APPROVE_TYPE_EXTRA)) {
                approveType = extras_.getString(APPROVE_TYPE_EXTRA);
            }
            if (extras_.containsKey(SELECT_USER_CODES_EXTRA)) {
                selectUserCodes = (ArrayList<String>) extras_.getSerializable(SELECT_USER_CODES_EXTRA);
            }
            if (extras_.containsKey(LOCK_USER_CODES_EXTRA)) {
                lockUserCodes = (ArrayList<String>) extras_.getSerializable(LOCK_USER_CODES_EXTRA);
            }
            if (extras_.containsKey(SELECT_STATE_EXTRA)) {
                selectState = extras_.getString(SELECT_STATE_EXTRA);
            }
            if (extras_.containsKey(ALLOW_NULL_EXTRA)) {
                allowNull = (Boolean) extras_.getSerializable(ALLOW_NULL_EXTRA);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.listView);
        afterView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ApproveFixedSingleActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ approveType(String approveType) {
            return super.extra(APPROVE_TYPE_EXTRA, approveType);
        }

        public IntentBuilder_ selectUserCodes(ArrayList<String> selectUserCodes) {
            return super.extra(SELECT_USER_CODES_EXTRA, selectUserCodes);
        }

        public IntentBuilder_ lockUserCodes(ArrayList<String> lockUserCodes) {
            return super.extra(LOCK_USER_CODES_EXTRA, lockUserCodes);
        }

        public IntentBuilder_ selectState(String selectState) {
            return super.extra(SELECT_STATE_EXTRA, selectState);
        }

        public IntentBuilder_ allowNull(Boolean allowNull) {
            return super.extra(ALLOW_NULL_EXTRA, allowNull);
        }
    }
}
