/*
 * Builds an outgoing image chat item by inflating its layout into itself and binding the child
 * views to the fields of ChatItemImgToView. The constructor first reads the URL format and two
 * pixel sizes from resources. Then build, or the framework, calls onFinishInflate, which inflates
 * the layout and fires the notifier. The notifier calls onViewChanged to look up the children and
 * wire the error-icon click. The resource fields are therefore set before any child view exists.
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

public final class ChatItemImgToView_
    extends ChatItemImgToView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound at most once, even when
     * both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatItemImgToView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code does not fire onFinishInflate, so build calls it directly to
     * inflate and bind before returning the instance.
     */
    public static ChatItemImgToView build(Context context) {
        ChatItemImgToView_ instance = new ChatItemImgToView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_chat_item_img_to, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in for the call. The previous one is put back afterwards, so an enclosing setup
        // keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        urlFormat = resources_.getString(R.string.format_url_download_image2);
        size = resources_.getDimensionPixelOffset(R.dimen.icon_size_small);
        ivMaxSize = resources_.getDimensionPixelOffset(R.dimen.chat_item_img_to_iv_maxSize);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        ivIcon = ((ImageView) hasViews.findViewById(R.id.ivIcon));
        tvTime = ((TextView) hasViews.findViewById(R.id.tv_time));
        ivStatusError = ((ImageView) hasViews.findViewById(R.id.ivStatusError));
        tvUploadPercent = ((TextView) hasViews.findViewById(R.id.tvUploadPercent));
        pbUploadStatus = ((ProgressBar) hasViews.findViewById(R.id.pbUploadStatus));
        pbSendingStatus = ((ProgressBar) hasViews.findViewById(R.id.pbSendingStatus));
        ivImg = ((ImageView) hasViews.findViewById(R.id.ivImg));
        layoutProgress = hasViews.findViewById(R.id.layoutProgress);
        // Looked up again as a plain View so the listener can be attached. If the layout has no
        // such id, no click handler is set and onClickIvStatusError is never reached from a tap.
        View view = hasViews.findViewById(R.id.ivStatusError);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatItemImgToView_.this.onClickIvStatusError();
                }
            }
            );
        }
    }

}
