/*
 * A search bar inflated from view_top_search by AndroidAnnotations, which generates a subclass
 * that inflates the layout, injects mEditText and binds the click handler. Clicking the edit text
 * is forwarded to a listener, if one is set, rather than being used for typing here.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_top_search)
public class TopSearchView extends LinearLayout {

    public interface OnTopSearchListener {
        public void onSearchButtonClick(View v);
    }

    private OnTopSearchListener mTopSearchListener;
    private static String TAG = "TopSearchView";


    public TopSearchView(Context context) {
        super(context);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Injected after inflation, so it is null inside the constructors.
     */
    @ViewById(R.id.searchEditText)
    EditText mEditText;

    @Click(R.id.searchEditText)
    void editTextClick(View v) {
        Log.d(TAG, "topSearchLayout clicked!");
        // With no listener set, the click is only logged.
        if (mTopSearchListener != null) {
            mTopSearchListener.onSearchButtonClick(v);
        }

    }

    /**
     * Returns the view for chaining and does not change the edit text.
     */
    public TopSearchView setEditenable(Boolean enable) {
        return this;
    }

    /**
     * Returns the view so it can be chained with other setters.
     */
    public TopSearchView setOnTopSearchListener(OnTopSearchListener listener) {
        mTopSearchListener = listener;
        return this;
    }
}
