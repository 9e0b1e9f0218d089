package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Search bar at the head of NormalSearchActivity. The search button posts itself on the EventBus
 * with the typed text as its tag (null when the box is empty); the senior button posts itself.
 */
@EViewGroup(R.layout.view_base_search)
public class BaseSearchView extends LinearLayout {

    public BaseSearchView(Context context) {
        super(context);
    }

    public BaseSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These fields are set by BaseSearchView_ after inflation and are null before onFinishInflate
     * has run.
     */
    @ViewById(R.id.searchEditText)
    EditText mEditText;

    @ViewById(R.id.seniorButton)
    Button mSeniorButton;

    @Click(R.id.searchButton)
    void searchButtonClick(View v) {
        String text = mEditText.getText().toString().trim();
        // Text that is empty or only spaces becomes a null tag, so a subscriber can tell "no
        // query" from a query.
        v.setTag(text.length() == 0 ? null : text);
        // Both buttons post a View, so a subscriber must tell them apart by the view itself, for
        // example by its id.
        EventBus.getDefault().post(v);
    }

    @Click(R.id.seniorButton)
    void seniorButtonClick(View v) {
        EventBus.getDefault().post(v);
    }

    public void clearSearchEdit() {
        mEditText.setText("");
    }

    public void setCanSeniorSearch(boolean can) {
        // GONE also frees the button's space in the bar.
        mSeniorButton.setVisibility(can ? View.VISIBLE : View.GONE);
    }
}
