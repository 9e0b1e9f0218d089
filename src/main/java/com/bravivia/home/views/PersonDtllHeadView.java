/*
 * Row showing a fixed label, an avatar loaded by user code and an optional image rightAngel, with
 * fields that AndroidAnnotations binds from the layout named in @EViewGroup. The
 * PersonDtllHeadView_ subclass inflates that layout, fills the @ViewById fields and then calls
 * afterView. Until that happens, the fields are null.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_detail_head)
public class PersonDtllHeadView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.content)
    TextView contentTextView;
    @ViewById
    ImageView rightAngel;
    @ViewById(R.id.headImage)
    ImageView headImage;

    public PersonDtllHeadView(Context context) {
        super(context);
    }

    public PersonDtllHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PersonDtllHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonDtllHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only after the views are bound, from onViewChanged in PersonDtllHeadView_, so
     * contentTextView is set when this line reads it.
     */
    @AfterViews
    void afterView() {
        contentTextView.setText("头像");
    }

    /**
     * The listener goes on the whole row, not just the image. showRightAngel chooses between
     * VISIBLE and GONE, so a hidden image also gives up its space.
     */
    public void setDatas(String userCode, View.OnClickListener onClickListener, boolean showRightAngel) {
        Util.setHeadImage(getContext(), userCode, headImage);
        this.setOnClickListener(onClickListener);
        if (showRightAngel) {
            rightAngel.setVisibility(View.VISIBLE);
        } else {
            rightAngel.setVisibility(View.GONE);
        }
    }

    public void setHeadView(String userCode) {
         Util.setHeadImage(getContext(), userCode, headImage);
    }

    @Override
    public void onClick(View v) {

    }

}
