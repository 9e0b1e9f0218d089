/*
 * Verification-code input with a button that can count down before it is usable again.
 * setButtonEnable(false, true) disables the button and starts a background thread that posts the
 * remaining seconds to mHandler once a second. The handler then updates the button on its own
 * thread until a final message re-enables it. The @ViewById fields are filled only once the layout
 * is bound, so methods that use them must wait until then.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_register_indifyc)
public class RegisterIndifycView extends LinearLayout {
	
	@ViewById Button indifycButton;
	
	@ViewById EditText indifycInput;
	
	private OnClickListener mIndifycButtonClickListener;

	public static final int COUNT_DOWN = 1;

	private String tempButtonText;
	
	public RegisterIndifycView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterIndifycView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterIndifycView(Context context) {
		super(context);
	}
	
	@AfterViews
	void afterView() {
		
	}
	
	public void setOnIndifycButtonClickListenr(OnClickListener onClickListener) {
		mIndifycButtonClickListener = onClickListener;
		indifycButton.setOnClickListener(mIndifycButtonClickListener);	
	}
	
	public Editable getIndifyCode() {
		return indifycInput.getText();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, normally the
	 * main thread. The countdown thread only sends it messages and never touches the button
	 * itself.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// COUNT_DOWN carries the remaining seconds as a String in obj. COUNT_DOWN_SUCCESS
			// restores the default label and COUNT_DOWN_ERROR restores tempButtonText, and both
			// re-enable the button.
			if (msg.what == COUNT_DOWN) {
				indifycButton.setText((String) msg.obj);
			} else if (msg.what == COUNT_DOWN_SUCCESS) {
				indifycButton.setEnabled(true);
				indifycButton.setText(getResources().getString(
						R.string.get_identifying_code));
			} else if (msg.what == COUNT_DOWN_ERROR) {
				indifycButton.setEnabled(true);
				indifycButton.setText(tempButtonText);
			}
		}

	};
	
	public void setButtonEnable(boolean enable, boolean needCountdown) {
		indifycButton.setEnabled(enable);
		// A countdown starts only when disabling with needCountdown set; any other call just sets
		// the enabled state.
		if(needCountdown && (!enable)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Sends 60, 59, ..., 1, each after a one-second sleep, so the first number
						// appears after a second and success arrives about 60 seconds after the
						// call; an interrupt sends COUNT_DOWN_ERROR instead.
						for (int i = 60; i > 0; i--) {
							Thread.sleep(1000);
							mHandler.obtainMessage(COUNT_DOWN, "" + i)
									.sendToTarget();
						}
						mHandler.sendEmptyMessage(COUNT_DOWN_SUCCESS);
					} catch (InterruptedException e) {
						mHandler.sendEmptyMessage(COUNT_DOWN_ERROR);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public static final int COUNT_DOWN_SUCCESS = 0;

	/**
	 * 发生错误
	 */
	public static final int COUNT_DOWN_ERROR = -1;
	
	public void setButtonText(String text) {
		assert (text != null);
		indifycButton.setText(text);
	}

}
