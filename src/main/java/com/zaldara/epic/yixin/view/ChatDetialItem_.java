/*
 * Binds a ChatDetialItem to the grid_item_chat_detail layout. Each constructor calls init_, which
 * sets size from icon_size_normal while registering this view with its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout into this view once and fires that notifier, which
 * calls back onViewChanged to fill mTextView, mIconView and ivDel. The build methods are for
 * creating the view in code: they construct it and call onFinishInflate at once, so the fields are
 * set before it is returned.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatDetialItem_ extends ChatDetialItem implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so any later call neither inflates the layout a second time
     * nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatDetialItem_(Context context) {
        super(context);
        init_();
    }

    public ChatDetialItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatDetialItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ChatDetialItem build(Context context) {
        com.zaldara.epic.yixin.view.ChatDetialItem_ instance_ = new com.zaldara.epic.yixin.view.ChatDetialItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.grid_item_chat_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just for the registration, then puts back whatever
        // was current before, so this listener is tied only to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_normal);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static ChatDetialItem build(Context context, AttributeSet attrs) {
        com.zaldara.epic.yixin.view.ChatDetialItem_ instance_ = new com.zaldara.epic.yixin.view.ChatDetialItem_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ChatDetialItem build(Context context, AttributeSet attrs, int defStyle) {
        com.zaldara.epic.yixin.view.ChatDetialItem_ instance_ = new com.zaldara.epic.yixin.view.ChatDetialItem_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextView = ((TextView) hasViews.findViewById(R.id.tv_name));
        mIconView = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        ivDel = ((ImageView) hasViews.findViewById(R.id.ivDel));
    }

}
