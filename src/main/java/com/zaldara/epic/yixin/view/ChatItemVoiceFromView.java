package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat row for a received voice message.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ChatItemVoiceFromView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * The subclass sets both drawables, for the resting and the playing state, before the row is
     * used.
     */
    protected Drawable chatfrom_voice;
    protected Drawable chatfrom_voice_playing;
    protected ImageView ivIcon;
    protected ImageView ivVoice;
    protected ImageView ivNew;
    protected ImageView statusError;
    protected TextView tvName;
    protected TextView tvTime;
    protected TextView tvVoiceLenght;
    /**
     * Null until the subclass binds the layout.
     */
    protected ProgressBar statusProgress;

    public ChatItemVoiceFromView(Context context) {
        super(context);
    }

    /**
     * Empty here: tapping the content does nothing without an override.
     */
    protected void onClickLayoutContent() {
    }

    /**
     * Empty here: tapping the error icon does nothing without an override.
     */
    protected void statusErrorClick(View view) {
    }
}
