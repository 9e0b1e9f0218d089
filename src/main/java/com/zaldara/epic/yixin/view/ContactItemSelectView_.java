/*
 * Builds a selected-contact row showing a name, an icon and a delete button. The constructor reads
 * the icon size. The first onFinishInflate inflates list_item_contact_select into this view and
 * fires onViewChanged, which binds mNameView, ivDel and mIconView and sends clicks on ivDel to
 * onClickDel. The XML constructors and the three build() overloads all end in the same init_ and
 * inflation path.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemSelectView_
    extends ContactItemSelectView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactItemSelectView_(Context context) {
        super(context);
        init_();
    }

    public ContactItemSelectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactItemSelectView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactItemSelectView build(Context context) {
        ContactItemSelectView_ instance = new ContactItemSelectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_contact_select, this);
            // Runs onViewChanged on this view, so the fields are set before super.onFinishInflate
            // runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration has to happen while this notifier is current, because
     * registerOnViewChangedListener adds to whichever notifier is current at that moment.
     * Restoring the previous notifier afterwards keeps nested view construction intact.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        size = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_size_small);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactItemSelectView build(Context context, AttributeSet attrs) {
        ContactItemSelectView_ instance = new ContactItemSelectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactItemSelectView build(Context context, AttributeSet attrs, int defStyle) {
        ContactItemSelectView_ instance = new ContactItemSelectView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNameView = ((TextView) hasViews.findViewById(R.id.tv_name));
        ivDel = ((ImageView) hasViews.findViewById(R.id.ivDel));
        mIconView = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        // ivDel is looked up a second time as a plain View to attach the click listener. If the id
        // is missing, the field stays null, no listener is set and onClickDel is never reached.
        View view = hasViews.findViewById(R.id.ivDel);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactItemSelectView_.this.onClickDel();
                }
            });
        }
    }

}
