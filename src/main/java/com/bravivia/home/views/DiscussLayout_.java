/*
 * Subclass of DiscussLayout that registers itself with a private OnViewChangedNotifier at
 * construction. The first onFinishInflate inflates view_layout_discuss into the view.
 * onViewChanged then assigns the inherited fields, attaches the smiley and send click handlers,
 * and calls DiscussLayout's init last. The build methods serve code-created instances, calling
 * onFinishInflate themselves.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_layout_discuss into DiscussLayout, binds the smiley button, the
 * edit box and the smiley grid and the two button clicks, then runs init.
 */
public final class DiscussLayout_
    extends DiscussLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate, from build or the framework, from inflating the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiscussLayout_(Context context) {
        super(context);
        init_();
    }

    public DiscussLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DiscussLayout build(Context context) {
        DiscussLayout_ instance = new DiscussLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_layout_discuss, this);
            // Runs onViewChanged right away, so fields and init are done before
            // super.onFinishInflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through a static current notifier, so this one is swapped in briefly
        // and the previous one restored for any view still in construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DiscussLayout build(Context context, AttributeSet attrs) {
        DiscussLayout_ instance = new DiscussLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        biaoqingButton = hasViews.findViewById(R.id.biaoqaingButton);
        mEditText = ((EditText) hasViews.findViewById(R.id.editText));
        // Throws ClassCastException if that id is not a DiscussBiaoqingView in the layout.
        biaoqingView = ((DiscussBiaoqingView) hasViews.findViewById(R.id.biaoqingView));
        if (biaoqingButton != null) {
            biaoqingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscussLayout_.this.biaoqingButtonClick(view);
                }
            });
        }
        // The send button is not kept in a field; only its click is wired.
        View send = hasViews.findViewById(R.id.sendButton);
        if (send != null) {
            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscussLayout_.this.sendButtonClick(view);
                }
            });
        }
        // init runs after every field assignment, so the views it may read are already set, or
        // null if absent from the layout.
        init();
    }

}
