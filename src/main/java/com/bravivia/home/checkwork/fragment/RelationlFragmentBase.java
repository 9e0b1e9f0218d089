/*
 * Provides a reusable search bar for fragments that must call initSerch with their inflated view
 * before any other method, since the view fields stay null until then. It also sizes the text
 * field from the screen width. The search button hides the keyboard and passes the trimmed text to
 * searchContact, which records it in currentKeywords. The clear icon empties the field, re-runs an
 * empty search only when a keyword is active, then restores the cursor and keyboard.
 */
package com.bravivia.home.checkwork.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravivia.home.R;

public class RelationlFragmentBase extends Fragment {
    protected String currentKeywords = null;
    protected LinearLayout lltSearch;
    protected EditText edtSearch;
    protected ImageView imgInputDel;
    protected LinearLayout btnSearch;

    protected void initSerch(View myFragmentView){
        lltSearch = (LinearLayout) myFragmentView.findViewById(R.id.lltSearch);
        edtSearch = (EditText) myFragmentView.findViewById(R.id.edtSearch);
        imgInputDel = (ImageView) myFragmentView.findViewById(R.id.imgInputDel);
        btnSearch = (LinearLayout) myFragmentView.findViewById(R.id.btnSearch);

        // The cast requires the EditText's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edtSearch.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Division runs before multiplication in integers, so a 1080 px screen gives 1080/100 =
        // 10, then 10 * 80 = 800 px.
        lp.width = (width/100) * 80;
        edtSearch.setLayoutParams(lp);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoftInput(false);
                String keyword =  edtSearch.getText().toString().trim();
                searchContact(keyword);
            }
        });
        imgInputDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText("");
                // An empty search is issued only when a non-empty keyword was previously applied,
                // so repeated clears on an already empty bar trigger no search.
                if(!TextUtils.isEmpty(currentKeywords)){
                    searchContact("");
                }
                showEditCursor(true);
                showSoftInput(true);
            }
        });
    }
    /**
     * Subclasses reach this through both listeners, and it always updates currentKeywords, which
     * the clear listener reads.
     */
    protected void searchContact(String keyword){
        currentKeywords = keyword;

        if (TextUtils.isEmpty(currentKeywords)) {
        }
    }

    /**
     * 显示或隐藏输入法
     */
    protected void showSoftInput(boolean isShow){
        // Both branches call getActivity(), so the fragment must be attached when the keyboard is
        // toggled.
        if(isShow) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtSearch, InputMethodManager.RESULT_SHOWN);
        }else{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        }
    }
    /**
     * 显示输入框光标
     */
    protected void showEditCursor(boolean isShow){
        edtSearch.setCursorVisible(isShow);
    }
}
