/*
 * Builds an outgoing text chat row. The constructor reads the icon size, and the first
 * onFinishInflate inflates list_item_chat_to into this view and fires onViewChanged. That callback
 * fills the text, icon and status fields from the layout. It also wires clicks on iv_icon to
 * onClickIcon and clicks on statusError to onClickStatusError. Rows made in code go through
 * build() so that these fields are set before use.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatToItemView_
    extends ChatToItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatToItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChatToItemView build(Context context) {
        ChatToItemView_ instance = new ChatToItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The third argument makes this view the parent, so the layout's children become its
            // own children and findViewById on this view can reach them.
            inflate(getContext(), R.layout.list_item_chat_to, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_small);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        // statusSending and statusError are kept as plain View references with no cast, so any
        // view type in the layout works for them.
        statusSending = hasViews.findViewById(R.id.statusSending);
        tvContent = ((TextView) hasViews.findViewById(R.id.tv_content));
        statusError = hasViews.findViewById(R.id.statusError);
        tvStatus = ((TextView) hasViews.findViewById(R.id.tvStatus));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        {
            // Each lookup sits in its own block so that both can use the name view. A missing id
            // leaves that view without a click handler.
            View view = hasViews.findViewById(R.id.iv_icon);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatToItemView_.this.onClickIcon();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.statusError);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatToItemView_.this.onClickStatusError();
                    }
                });
            }
        }
    }

}
