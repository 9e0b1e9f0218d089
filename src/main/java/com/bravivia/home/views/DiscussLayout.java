/*
 * Builds a discussion input bar from an EditText, a send button, a toggle button and a
 * biaoqingView whose items are written into the text. Toggling the button stores its new selected
 * state in isSoftTypeShowing and posts DiscussReize, which sets the biaoqingView's visibility from
 * that flag and then toggles the soft keyboard. Item clicks either remove the last token before
 * the cursor or insert the parsed item at the cursor. The send button hands the whole text to the
 * registered listener.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivia.home.R;
import com.bravivia.home.utils.MKSmileyParser;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.utils.SmileyParser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_layout_discuss)
public class DiscussLayout extends LinearLayout {
	
	@ViewById(R.id.biaoqaingButton)
	View biaoqingButton;
	
	@ViewById(R.id.editText)
	EditText mEditText;
	
	@ViewById(R.id.biaoqingView)
	DiscussBiaoqingView biaoqingView;
	
	OnDiscussLayoutListener onDiscussLayoutListener;
	
	private  Boolean isSoftTypeShowing = false;
	private DiscussHandler mDiscussHandler = new DiscussHandler();
	/**
	 * One instance is reused for every toggle click. It runs after the click handler returns and
	 * reads isSoftTypeShowing as it is at that moment.
	 */
	private DiscussReize mDiscussResize = new DiscussReize();
	
	class DiscussHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	}
	
	class DiscussReize implements Runnable {

		@Override
		public void run() {
			if (isSoftTypeShowing) {
				biaoqingView.setVisibility(VISIBLE);
			} else {
				biaoqingView.setVisibility(INVISIBLE);
			}
			Util.toggleSoftInput(getContext());
		}
		
	}
	
	@AfterViews
	void init() {
		biaoqingView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is cast to String. An item containing "delete" removes text instead of
				// inserting it.
				String text = (String) parent.getItemAtPosition(position);
				if (text.contains("delete")) {
					deleteLastOne(mEditText);
				} else{
					insertCharSequence(mEditText, MKSmileyParser.getInstance().addSmileySpans(text));
				}
			}
			
		});
	}
	
	public DiscussLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DiscussLayout(Context context) {
		super(context);
	}
	
	@Click(R.id.biaoqaingButton)
	void biaoqingButtonClick(View v) {
		// The button's selected state acts as the toggle, and it is flipped first so that
		// isSoftTypeShowing gets the new value.
		v.setSelected(!v.isSelected());
		isSoftTypeShowing = v.isSelected();
		mDiscussHandler.post(mDiscussResize);
	}
	
	@Click(R.id.sendButton)
	void sendButtonClick(View v) {
		if (onDiscussLayoutListener != null) {
			onDiscussLayoutListener.onSendClick(mEditText.getText().toString());
		}
	}
	
	public void setOnDiscussLayoutListener(OnDiscussLayoutListener l) {
		onDiscussLayoutListener = l;
	}
	
	public interface OnDiscussLayoutListener {
		
		public void onSendClick(String content);
		
	}
	
	public void setText(CharSequence text) {
		mEditText.setText(text);
		if (!TextUtils.isEmpty(text)) {
			Selection.setSelection(mEditText.getEditableText(), mEditText.getEditableText().length());
		}
	}
	
	public void requestEditfocus() {
		mEditText.requestFocus();
	}
	
	//判断用户是否点击其他
	public static <T extends DiscussLayout>boolean isShouldHideInputForDiscussLayout(T v, MotionEvent event) {
		// Returns true when the touch lies outside this layout's rectangle in the window, and
		// false when it is inside or the layout is null. The bounds are exclusive, so a touch on
		// an edge counts as outside. Example: with left 0, top 1000, width 720 and height 200,
		// (300, 1100) gives false and (300, 900) gives true.
		if (v != null) {
			int[] leftTop = {0,0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
			    && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		switch (visibility) {
		case View.INVISIBLE:
		case View.GONE:
			// The reset happens only while the toggle is selected, and isSoftTypeShowing is then
			// taken from biaoqingView's own selected state.
			if (biaoqingButton.isSelected()) {
				biaoqingButton.setSelected(false);
				isSoftTypeShowing = biaoqingView.isSelected();
				biaoqingView.setVisibility(View.INVISIBLE);
			}
			break;
		case View.VISIBLE:
			// The text field is focused before the keyboard is toggled so that typing goes to it.
			requestEditfocus();
			Util.toggleSoftInput(getContext());
			break;
		default:
			break;
		}
	}
	
	public static void deleteLastOne(EditText editText) {
		int selectPosition = editText.getSelectionStart();
		// Nothing is removed when the cursor is at position 0.
		if (selectPosition > 0) {
			Editable editable = editText.getEditableText();
			// only the text before the cursor decides what gets deleted
			String textForString = editable.toString().substring(0, selectPosition);
			// For "ab[xy]" with the cursor at 6, index is 2, and the length of the sequence built
			// from "[xy]" sets how many characters before the cursor are deleted. Without a
			// trailing "]" or any "[", one character goes, so "abc" with the cursor at 3 becomes
			// "ab".
			if (textForString.endsWith("]")) {
	    		int index = textForString.lastIndexOf("[");
	    		if (index != -1) {
	    			String tmpString = (String) textForString.subSequence(index, textForString.length());
	    			SmileyParser parser = SmileyParser.getInstance();
	        		CharSequence name = parser.addSmileySpans(tmpString);
	        		editable.delete(selectPosition - name.length(), selectPosition);
	    			return;
	    		} 
	    	}
			editable.delete(selectPosition - 1, selectPosition);
		}
		
	}
	
	public static void insertCharSequence(EditText editText, CharSequence charSequence) {
		// Inserts at the selection start, so any selected text is kept and the new sequence goes
		// before it.
		int index = editText.getSelectionStart();
		Editable editable = editText.getText();
		editable.insert(index, charSequence);
	}

}
