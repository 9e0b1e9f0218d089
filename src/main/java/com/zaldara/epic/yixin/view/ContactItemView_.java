/*
 * Builds a contact list row with a name, an organisation name, an icon, a right-hand view, a
 * divider and a check box. The constructor reads the icon size. The first onFinishInflate inflates
 * list_item_contact into this view and fires onViewChanged, which binds those children and
 * forwards check changes on cb to onCheckedChanged. Rows come either from XML through the three
 * constructors or from code through build(), which performs the inflation the framework would
 * otherwise trigger.
 */
package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemView_
    extends ContactItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactItemView_(Context context) {
        super(context);
        init_();
    }

    public ContactItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactItemView build(Context context) {
        ContactItemView_ instance = new ContactItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_contact, this);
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

    public static ContactItemView build(Context context, AttributeSet attrs) {
        ContactItemView_ instance = new ContactItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactItemView build(Context context, AttributeSet attrs, int defStyle) {
        ContactItemView_ instance = new ContactItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // ivRight and viewDivider are kept as plain View references, so no cast is needed whatever
        // their layout type.
        ivRight = hasViews.findViewById(R.id.ivRight);
        viewDivider = hasViews.findViewById(R.id.viewDivider);
        tvOrgName = ((TextView) hasViews.findViewById(R.id.tvOrgName));
        mNameTV = ((TextView) hasViews.findViewById(R.id.tv_name));
        mIconIV = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        // mCheckBox and the listener target below are the same cb view. It is cast to CheckBox for
        // the field and to CompoundButton for the listener, since CompoundButton is the type that
        // declares setOnCheckedChangeListener.
        mCheckBox = ((CheckBox) hasViews.findViewById(R.id.cb));
        CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.cb));
        if (view!= null) {
            // The listener fires on every change of checked state, including changes made from
            // code with setChecked. It passes the button and its new state unchanged to the
            // inherited handler.
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ContactItemView_.this.onCheckedChanged(buttonView, isChecked);
                }
            });
        }
    }

}
