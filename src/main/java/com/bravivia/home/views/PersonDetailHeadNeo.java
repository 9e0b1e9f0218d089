/*
 * Header view with an avatar image and three text lines for name, unit and group, built by
 * inflating its layout in the constructor. The image is loaded through Util from either a user
 * code or an avatar value. The text setters return this so that their calls can be chained.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

public class PersonDetailHeadNeo extends LinearLayout{

    private ImageView head;
    private TextView name;
    private TextView unit;
    private TextView group;

    public PersonDetailHeadNeo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.person_detail_head_neo, this, true);
        initView();
    }

    /**
     * Must run after inflation, because it looks the views up among the children that inflation
     * added.
     */
    void initView(){
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        unit = (TextView) findViewById(R.id.unit);
        group = (TextView) findViewById(R.id.group);
    }


    /**
     * Sets the listener on the avatar image alone, so taps elsewhere in the header do not reach
     * it.
     */
    public void setDatas(String userCode, View.OnClickListener onClickListener, boolean showRightAngel) {
        Util.setHeadImage(getContext(), userCode, head);
        head.setOnClickListener(onClickListener);
    }

    public void setAvatarDatas(String avatar, View.OnClickListener onClickListener, boolean showRightAngel) {
        Util.setAvatarImage(getContext(), avatar, head);
        head.setOnClickListener(onClickListener);
    }

    public PersonDetailHeadNeo setName(String nameC){
        name.setText(nameC);
        return this;
    }

    public PersonDetailHeadNeo setUnit(String unitC){
        unit.setText(unitC);
        return this;
    }

    public PersonDetailHeadNeo setGroup(String groupC){
        group.setText(groupC);
        return this;
    }

    public void setHeadView(String userCode) {
        Util.setHeadImage(getContext(), userCode, head);
    }
}
