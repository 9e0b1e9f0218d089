/*
 * Single-line edit action that sends the typed text back as the "result" extra with RESULT_OK and
 * closes the current screen.
 */
package com.bravivia.home.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

public class EditTitleInfo extends SingleEditInfo {
	private static String TAG = "EditTitleInfo";
	
	public EditTitleInfo(EditText editText, Context context) {
		super(editText, context);
	}

	@Override
	public void todo() {
		String str = getEditText().getText().toString(); 
		Log.d(TAG, "todo editText str:" + str);
		// The stored context must be an Activity, because the setResult and finish calls cast it
		// to one.
		Intent i = new Intent();
		i.putExtra("result", str);
		((Activity)getContext()).setResult(Activity.RESULT_OK , i);
		((Activity)getContext()).finish();
	}

}
