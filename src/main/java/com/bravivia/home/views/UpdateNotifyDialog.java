/*
 * A dialog that shows update information, with a title, an info line, detail text and two buttons.
 * Both buttons stay hidden until a click listener is given for them. The setters return the
 * dialog, so calls can be chained before show.
 */
package com.bravivia.home.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravivia.home.R;

public class UpdateNotifyDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private TextView mInfo;
    private TextView mDetail;
    private TextView mTitle;
    private Button mUpdate;
    private Button mIgnor;

    public UpdateNotifyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        setContentView(R.layout.dialog_update_notify);

        mTitle = (TextView) findViewById(R.id.title);
        mInfo = (TextView) findViewById(R.id.info);
        mDetail = (TextView) findViewById(R.id.detail);
        mIgnor = (Button) findViewById(R.id.ignor);
        mUpdate = (Button) findViewById(R.id.update);
        // Hidden by default, so a caller that never sets a listener gets no button.
        mIgnor.setVisibility(View.GONE);
        mUpdate.setVisibility(View.GONE);
    }

    public UpdateNotifyDialog setDialogTitle(String title) {
        this.mTitle.setText(title);
        // The title and info lines use fake bold on the paint rather than a bold typeface.
        mTitle.getPaint().setFakeBoldText(true);
        return this;
    }

    public UpdateNotifyDialog setDialogInfo(String info) {
        this.mInfo.setText(info);
        mInfo.getPaint().setFakeBoldText(true);
        return this;
    }

    public UpdateNotifyDialog setDialogDetail(CharSequence detail) {
        // Takes a CharSequence, so styled text keeps its spans.
        this.mDetail.setText(detail);
        return this;
    }

    public UpdateNotifyDialog setIgnorListener(View.OnClickListener listener) {
        this.mIgnor.setOnClickListener(listener);
        // Setting the listener is what makes the ignore button appear.
        this.mIgnor.setVisibility(View.VISIBLE);
        return this;
    }

    public UpdateNotifyDialog setUpdateListener(View.OnClickListener listener) {
        this.mUpdate.setOnClickListener(listener);
        // Setting the listener is what makes the update button appear.
        this.mUpdate.setVisibility(View.VISIBLE);
        return this;
    }
}
