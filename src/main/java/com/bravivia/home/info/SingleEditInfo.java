package com.bravivia.home.info;

import android.content.Context;
import android.widget.EditText;

/**
 * 报表控件中对单一编辑框添加事件的实体信息
 */

public abstract class SingleEditInfo {
    
    /**
     * Keeps the caller's context and EditText for the whole life of this object.
     */
    private Context context;
    private EditText editText;
    
    public SingleEditInfo(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }
    
    public EditText getEditText() {
        return this.editText;
    }
    
    public Context getContext() {
        return this.context;
    }
    
    /**
     * Subclasses supply the action to run on the edit box.
     */
    public abstract void todo();

}
