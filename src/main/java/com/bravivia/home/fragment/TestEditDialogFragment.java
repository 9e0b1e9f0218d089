/*
 * Asks for one line of text in an AlertDialog and passes it to a listener when OK is pressed.
 */
package com.bravivia.home.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * A dialog with one text field, prefilled from the "str" argument under the "message" line; OK
 * hands the text to the listener.
 */
public class TestEditDialogFragment extends DialogFragment {

	public interface OnEditTextChangeListener {
		void onEdtTextChangeClick(CharSequence chs);
	}

	private OnEditTextChangeListener mListener;

	public void setOnEditTextClickListener(OnEditTextChangeListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editText = new EditText(getActivity());
		// Arguments must be set before the dialog is shown, as both "str" and "message" are read
		// from them.
		editText.setText(getArguments().getString("str"));
		// The cancel button has no listener and only closes the dialog.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("message"))
				.setView(editText).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener, OK just closes the dialog. The listener gets the
						// field's Editable, not a copied string.
						if (mListener != null) {
							mListener.onEdtTextChangeClick(editText.getText());
						}
					}
				}).create();
	}
}
