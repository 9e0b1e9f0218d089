/*
 * Shows a tappable title-and-content row that opens SelcetContactActivity for picking people. The
 * generated subclass binds the two text fields and then calls afterViews, which makes the whole
 * view its own click handler. A click does nothing until setOnSelectClickListener supplies the
 * listener that adds extras, picks the request code and says whether selection is single.
 */
package com.bravivia.home.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.SelcetContactActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_select_person_normal)
public class SelctPersonNormalView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.contentTextView)
    TextView contentTextView;
    @ViewById(R.id.titleTextView)
    TextView titleTextView;

    private OnPersonSelectClickListner mPersonSelectClickListner;

    /**
     * User codes sent as the preselected list; setSelectUsers either replaces them or appends to
     * them, keeping duplicates.
     */
    private ArrayList<String> mSelectUsers = new ArrayList<String>();
    private ArrayList<String> mLockUsers = new ArrayList<String>();
    private String type;

    public SelctPersonNormalView(Context context) {
        super(context);
    }

    public SelctPersonNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelctPersonNormalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SelcetContactActivity.class);
        // Without a listener no activity starts. The listener edits the intent first, so the four
        // extras put below replace any of the same keys it set.
        if (mPersonSelectClickListner != null) {
            mPersonSelectClickListner.onSelectsPros(intent, this);
            int requestCode = mPersonSelectClickListner.requestCode(v);
            intent.putExtra("selectUser", mSelectUsers);
            intent.putExtra("lockUser", mLockUsers);
            intent.putExtra("title", type);
            // Sent as the string "true" or "false", not as a boolean extra.
            intent.putExtra("singleSelect", String.valueOf(mPersonSelectClickListner.isSingleSelect(this)));
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        }
    }

    public void  setOnSelectClickListener(OnPersonSelectClickListner listner, String type) {
        mPersonSelectClickListner = listner;
        this.type = type;
    }

    public interface OnPersonSelectClickListner {
        public void onSelectsPros(Intent intent, View v);
        public boolean isSingleSelect(View v);
        public int requestCode(View v);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }

    /**
     * With isClear false the codes are appended, so [a] plus [a, b] gives [a, a, b]; with isClear
     * true the list becomes exactly the new codes.
     */
    public void setSelectUsers(ArrayList<String> userCodes, boolean isClear) {
        if(isClear) {
            mSelectUsers.clear();
        }
        mSelectUsers.addAll(userCodes);
    }

    public void setSelectLockUsers(ArrayList<String> userCodes, boolean isClear) {
        if (isClear) {
            mLockUsers.clear();
        }
        mLockUsers.addAll(userCodes);
    }


}
