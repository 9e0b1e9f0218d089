/*
 * Shows a dialog with one text field for a progress value. It filters what is typed so the field
 * holds one to three digits worth no more than 100, and passes the confirmed number to a
 * registered listener. The starting text comes from the "progress" argument. The field's tag keeps
 * the last accepted text, so the watcher can undo bad edits.
 */
package com.bravivia.home.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportProgressDialogFragment extends DialogFragment {
	
	public interface OnReportProgressListener{
		public void onProgressChange(int progress);
	}
	
	private OnReportProgressListener mOnReportProgressListener;
	
	/**
	 * Arguments must be set before the dialog is shown, because getArguments() is read without a
	 * null check. A missing "progress" key starts the field empty.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity()).setTitle("修改进度");
		final EditText et = new EditText(getActivity());
		// The tag starts empty, so the first valid entry always counts as a change.
		et.setTag("");
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				
				Pattern pattern = Pattern.compile("^\\d{1,3}");
				Matcher matcher = pattern.matcher(str);
				// matches() needs the whole text to be one to three digits, so "1000", "12a" and
				// the empty string all take the else branch.
				if(matcher.matches()){
					str = matcher.group(0);
					String old = (String) et.getTag();
					if(!(str.equals(old))){
						et.setTag(str);
						// A value over 100 loses its last digit, so typing "101" gives "10". The
						// replace runs this watcher again, which then sees "10" equal to the tag
						// and stops.
						if(Integer.valueOf(str) > 100){
							str = str.substring(0, str.length() -1);
							et.setTag(str);
							s.replace(0, s.length(), str);
						}
					}
				}else{
					String old = (String) et.getTag();
					// Text is rolled back only when it is longer than the last accepted value, so
					// deleting characters, even down to empty, is left alone.
					if(old != null && old.length() < s.length()){
						s.replace(0, s.length(), old);
					}
				}
				
			}
		});

		String progress = getArguments().getString("progress");
		if(progress == null){
			progress = "";
		}
		et.setText(progress);
		if(progress.length() > 0){
			Selection.setSelection(et.getEditableText(), et.getEditableText().length());
		}
		
		builder.setView(et);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newTopic = et.getText().toString();
				// Empty text confirms as 0; any other text is parsed as an integer.
				int i = TextUtils.isEmpty(newTopic)?0:Integer.valueOf(newTopic);
				if(mOnReportProgressListener != null){
					mOnReportProgressListener.onProgressChange(i);
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Set this before the confirm button is pressed; with no listener the chosen value is dropped.
	 */
	public void setOnReportProgressListener(OnReportProgressListener listener){
		this.mOnReportProgressListener = listener;
	}
}
