package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contact row: name, unit, avatar and a check box.
 * The generated subclass inflates the layout and binds the fields.
 */
public class ContactItemView extends LinearLayout {

    /** Icon size in pixels, set by the subclass from a dimen. */
    protected int size;
    /**
     * These are null until the subclass binds them, so the constructors here must not use them.
     */
    protected View ivRight;
    protected View viewDivider;
    protected TextView tvOrgName;
    protected TextView mNameTV;
    protected ImageView mIconIV;
    protected CheckBox mCheckBox;

    public ContactItemView(Context context) {
        super(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The row's selected state follows the check box, so selector backgrounds track the check.
     */
    protected void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setSelected(isChecked);
    }
}
