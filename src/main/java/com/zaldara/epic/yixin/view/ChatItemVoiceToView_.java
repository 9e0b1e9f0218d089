/*
 * Builds one voice chat list row. The constructor loads an icon size and two drawables. Inflating
 * list_item_chatto_voice into this view then fires onViewChanged, which looks up the child views
 * and sends clicks on the content area and the error icon to inherited handlers. The child fields
 * stay null until onFinishInflate has run, either when the framework calls it after XML inflation
 * or when build() calls it for rows created in code.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatItemVoiceToView_
    extends ChatItemVoiceToView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added only once, even when both build()
     * and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemVoiceToView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Rows made in code never get the framework's onFinishInflate call, so build() makes that call
     * here to inflate the layout and bind the child fields before the row is returned.
     */
    public static ChatItemVoiceToView build(Context context) {
        ChatItemVoiceToView_ instance = new ChatItemVoiceToView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chatto_voice, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The library keeps one current notifier. This one is made current just long enough to
        // register this view on it, and the old one is put back so that other views still being
        // constructed keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        size = resources_.getDimensionPixelOffset(R.dimen.icon_size_small);
        chatto_voice_playing = resources_.getDrawable(R.drawable.chatto_voice);
        chatto_voice = resources_.getDrawable(R.drawable.chatto_voice_playing);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvVoiceLenght = ((TextView) hasViews.findViewById(R.id.tvVoiceLenght));
        ivStatusError = ((ImageView) hasViews.findViewById(R.id.ivStatusError));
        statusSending = ((ProgressBar) hasViews.findViewById(R.id.statusSending));
        ivVoice = ((ImageView) hasViews.findViewById(R.id.ivVoice));
        View view = hasViews.findViewById(R.id.layoutContent);
        // findViewById returns null when the layout lacks the id, and in that case no listener is
        // set.
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatItemVoiceToView_.this.onClickLayoutContent();
                }
            });
        }
        view = hasViews.findViewById(R.id.ivStatusError);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatItemVoiceToView_.this.onClickIvStatusError();
                }
            });
        }
    }

}
