/*
 * Builds an incoming voice-message chat item. The constructor reads the icon size and two
 * drawables, then build or onFinishInflate inflates the layout into this view and lets the
 * notifier call onViewChanged. That callback binds the name, time, duration, progress and status
 * views to fields of ChatItemVoiceFromView. It also routes taps on the content area and the error
 * icon to the superclass handlers. The drawables loaded in the constructor exist before any child
 * view is bound.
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

public final class ChatItemVoiceFromView_
    extends ChatItemVoiceFromView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents inflating the layout a second time when build has already run and the framework
     * later calls onFinishInflate again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemVoiceFromView_(Context context) {
        super(context);
        init_();
    }

    public static ChatItemVoiceFromView build(Context context) {
        // A view made in code gets no inflation callback, so build triggers inflation and binding
        // itself before handing out the instance.
        ChatItemVoiceFromView_ instance = new ChatItemVoiceFromView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chatfrom_voice, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Static registration attaches to the current notifier, so this instance's notifier is
        // made current for the call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        size = resources_.getDimensionPixelOffset(R.dimen.icon_size_small);
        chatfrom_voice_playing = resources_.getDrawable(R.drawable.chatfrom_voice);
        chatfrom_voice = resources_.getDrawable(R.drawable.chatfrom_voice_playing);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        tvVoiceLenght = ((TextView) hasViews.findViewById(R.id.tvVoiceLenght));
        statusProgress = ((ProgressBar) hasViews.findViewById(R.id.statusProgress));
        ivVoice = ((ImageView) hasViews.findViewById(R.id.ivVoice));
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        ivNew = ((ImageView) hasViews.findViewById(R.id.ivNew));
        statusError = ((ImageView) hasViews.findViewById(R.id.statusError));
        // Content taps go to onClickLayoutContent; if the layout lacks this id, no listener is
        // set.
        View view = hasViews.findViewById(R.id.layoutContent);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatItemVoiceFromView_.this.onClickLayoutContent();
                }
            }
            );
        }
        // The same local is reused for the error icon, whose listener passes the tapped view on to
        // statusErrorClick.
        view = hasViews.findViewById(R.id.statusError);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatItemVoiceFromView_.this.statusErrorClick(view);
                }
            }
            );
        }
    }

}
