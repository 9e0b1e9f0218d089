/*
 * A row that inflates its own layout and shows a title with either a bind button, or unbind and
 * change buttons. setButtonsText sets all texts and which buttons show. The view itself handles
 * clicks on all three buttons and passes them on to one listener.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

/**
 * One bindable account row: its title, and a bind button while unbound, or unbind and change
 * buttons while bound. Change binds anew, so it is reported as the bind button.
 */
public class BindAccountInfoView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the tapped button, except that a tap on change is reported as the bind button.
	 */
	public interface OnViewItemClickListener {
		void itemClick(View view);
	}

	private TextView mTitle;
	private Button mBindButton;
	private Button mDisBindButton;
	private Button mChangeButton;
	private OnViewItemClickListener mListener;

	public BindAccountInfoView(Context context) {
		this(context, null);
	}

	public BindAccountInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_bind_account_info, this);
		mTitle = (TextView) findViewById(R.id.bindTitle);
		mBindButton = (Button) findViewById(R.id.bindButton);
		mDisBindButton = (Button) findViewById(R.id.disBindButton);
		mChangeButton = (Button) findViewById(R.id.changeButton);
		mBindButton.setOnClickListener(this);
		mDisBindButton.setOnClickListener(this);
		mChangeButton.setOnClickListener(this);
	}

	/**
	 * isUnbind true means not yet bound: only bind shows; false shows unbind and change. Being a
	 * Boolean, a null value throws when unboxed.
	 */
	public void setButtonsText(String title, String bind, String unbind, String change, Boolean isUnbind) {
		mTitle.setText(title);
		mBindButton.setText(bind);
		mDisBindButton.setText(unbind);
		mChangeButton.setText(change);
		mBindButton.setVisibility(isUnbind ? VISIBLE : GONE);
		mDisBindButton.setVisibility(isUnbind ? GONE : VISIBLE);
		mChangeButton.setVisibility(isUnbind ? GONE : VISIBLE);
	}

	public void setOnViewItemClickListener(OnViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if (mListener != null) {
			// Change is mapped to the bind button, so a listener handles rebinding and first
			// binding the same way.
			mListener.itemClick(v == mChangeButton ? mBindButton : v);
		}
	}
}
