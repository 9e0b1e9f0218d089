package com.zaldara.epic.yixin.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Dialog to rename a group chat: an edit box holding the current topic; OK hands a changed,
 * non-empty topic to the listener.
 */
@EFragment
public class ReTopicQunDialogFragment extends DialogFragment {

	public interface OnTopicChangeListener {
		void onTopicChange(String topic);
	}

	/**
	 * Filled from the fragment arguments by ReTopicQunDialogFragment_ before onCreate. It is null
	 * when the builder never set it, and then the edit box starts empty.
	 */
	@FragmentArg
	String topic;

	/**
	 * Held only in memory. A fragment the system recreates starts with none, and then OK reports
	 * nothing.
	 */
	private OnTopicChangeListener onTopicChangeListener;

	public void setOnTopicChangeListener(OnTopicChangeListener listener) {
		this.onTopicChangeListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editText = new EditText(getActivity());
		editText.setSingleLine(true);
		if (topic != null) {
			editText.setText(topic);
			// Puts the caret after the current topic so typing extends it.
			editText.setSelection(topic.length());
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle("修改群聊名称")
				.setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed first, so input of only spaces counts as empty and is dropped. A
						// name equal to the current topic is not reported either.
						String newTopic = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(newTopic) && !newTopic.equals(topic)
								&& onTopicChangeListener != null) {
							onTopicChangeListener.onTopicChange(newTopic);
						}
					}
				})
				.create();
	}
}
