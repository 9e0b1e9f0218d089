/*
 * Displays a header with a head image, a name and a company. The generated RootMenuHeadView_
 * inflates the layout, binds the three fields in onViewChanged and then calls the empty
 * afterViews.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_root_menu_head)
public class RootMenuHeadView extends LinearLayout {

    @ViewById(R.id.headImage)
    ImageView headImageView;
    @ViewById(R.id.company)
    TextView companyTextView;
    @ViewById(R.id.name)
    TextView nameTextView;

    public RootMenuHeadView(Context context) {
        super(context);
    }

    public RootMenuHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RootMenuHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
    }

    /**
     * Hands the image code and image view to Util.setHeadImage, then fills both labels; the fields
     * stay null until the subclass has bound them, so call this only after that.
     */
    public void  setDatas(String imageCode, String name, String company) {
        Util.setHeadImage(getContext(), imageCode, headImageView);
        nameTextView.setText(name);
        companyTextView.setText(company);
    }

}
