/*
 * Wraps the view_chat_send_opt layout in a view that can be created from XML with any of the three
 * standard constructors, or in code with the matching build() overloads. The layout is attached to
 * this view the first time onFinishInflate runs. No child fields or listeners are bound here,
 * because nothing registers on this notifier.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatSendOptView_
    extends ChatSendOptView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatSendOptView_(Context context) {
        super(context);
        init_();
    }

    public ChatSendOptView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatSendOptView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ChatSendOptView build(Context context) {
        ChatSendOptView_ instance = new ChatSendOptView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_send_opt, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Only swaps the current notifier in and straight back out. Since no listener is registered,
     * notifyViewChanged in onFinishInflate reaches nothing.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each build overload pairs with the constructor that takes the same arguments, then calls
     * onFinishInflate, which the framework calls only for XML inflation.
     */
    public static ChatSendOptView build(Context context, AttributeSet attrs) {
        ChatSendOptView_ instance = new ChatSendOptView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatSendOptView build(Context context, AttributeSet attrs, int defStyle) {
        ChatSendOptView_ instance = new ChatSendOptView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
