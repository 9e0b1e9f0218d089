/*
 * Shows a dialog with a title, a message and up to two buttons, all read from a Builder that
 * builde() hands to a new fragment. onCreateDialog inflates the custom layout once and caches the
 * AlertDialog, then applies the builder's back-key and cancel flags on each call. Button taps are
 * routed through onClick to the builder's listeners, which receive the dialog and 1 for left or 2
 * for right.
 */
package com.bravivia.home.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravivia.home.R;

/**
 * Two-button dialog set up from a Builder; a fragment made other than through Builder.builde(), as
 * the system does when it recreates the screen, has a null mBuilder and closes without showing.
 */
public class NeoBraviviaDialogFragment extends DialogFragment implements View.OnClickListener{

	private AlertDialog mDailog;
	private Builder mBuilder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system (rotation or restore): the builder's texts and listeners are gone.
		if(mBuilder == null){
			setShowsDialog(false);
			dismiss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built only once per fragment; later calls reuse it and only re-apply the
		// key listener and cancel flags below.
		if(mDailog == null){
			View view = getActivity().getLayoutInflater().inflate(R.layout.view_neo_dilaog, null);
			mDailog = new AlertDialog.Builder(getActivity())
					.setView(view)
					.create();
			TextView titleView = (TextView) view.findViewById(R.id.title);
			TextView contentView = (TextView) view.findViewById(R.id.content);
			Button leftButton = (Button) view.findViewById(R.id.leftButton);
			Button rightButton = (Button) view.findViewById(R.id.rightButton);
			View vetricalLine = view.findViewById(R.id.vetricalLine);
			// An empty text hides its button and the divider between the buttons, so the divider
			// stays only when both texts are set.
			if(TextUtils.isEmpty(mBuilder.leftText)){
				leftButton.setVisibility(View.GONE);
				vetricalLine.setVisibility(View.GONE);
			} 
			if(TextUtils.isEmpty(mBuilder.rightText)){
				rightButton.setVisibility(View.GONE);
				vetricalLine.setVisibility(View.GONE);
			} 
				if(mBuilder != null){
					titleView.setText(mBuilder.title);
					contentView.setText(mBuilder.content);
					leftButton.setText(mBuilder.leftText);
					// A color is applied only when it is non-zero; a zero color keeps the layout
					// color.
					if(mBuilder.leftTextColor != 0)
						leftButton.setTextColor(mBuilder.leftTextColor);
					leftButton.setOnClickListener(this);
					rightButton.setText(mBuilder.rightText);
					if(mBuilder.rightTextColor != 0)
						rightButton.setTextColor(mBuilder.rightTextColor);
					rightButton.setOnClickListener(this);
				}
		}
		mDailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
				  // Returning true consumes the first back press, so with cancelKeyBack false back
				  // does nothing; with it true the event goes on to the dialog's normal handling.
				  return !mBuilder.cancelKeyBack;
				} 
				return false;
			}
		});
		//设置点击是否消失
		mDailog.setCanceledOnTouchOutside(mBuilder.cancelTouchOutSide);
		// Cancelability also follows cancelTouchOutSide, so when it is false the dialog's own back
		// handling does not cancel either, whatever cancelKeyBack says.
		mDailog.setCancelable(mBuilder.cancelTouchOutSide);
		return mDailog;
	}
	
	private void setBuilder(Builder mBuilder){
		this.mBuilder = mBuilder;
	}
	
	/**
	 * Holds every dialog setting in public fields; the fragment keeps a reference to this builder
	 * rather than a copy, so changes made before the dialog is created still take effect.
	 */
	public static class Builder{
		
		public CharSequence title;
		public CharSequence content;
		public CharSequence leftText;
		public int leftTextColor;
		public CharSequence rightText;
		public int rightTextColor;
		public OnButtonClickListener rightButtonClickListener;
		public OnButtonClickListener leftButtonClickListener;
		public boolean cancelTouchOutSide = true;//点击外部是否消失
		public boolean cancelKeyBack = true;
		
		public Builder(){
			
		}
		
		public Builder setTitle(CharSequence title){
			this.title = title;
			return this;
		}
		public Builder setContent(CharSequence content){
			this.content = content;
			return this;
		}
		public Builder setLeftButton(CharSequence leftText, int leftTextColor, OnButtonClickListener mOnButtonClickListener){
			this.leftText = leftText;
			this.leftTextColor = leftTextColor;
			this.leftButtonClickListener = mOnButtonClickListener;
			return this;
		}
		public Builder setRightButton(CharSequence rightText, int rightTextColor, OnButtonClickListener mOnButtonClickListener){
			this.rightText = rightText;
			this.rightTextColor = rightTextColor;
			this.rightButtonClickListener = mOnButtonClickListener;
			return this;
		}
		public Builder setCancelTouchOutSide(boolean cancelTouchOutSide){
			this.cancelTouchOutSide = cancelTouchOutSide;
			return this;
		}
		public Builder setCancelKeyBack(boolean cancelKeyBack){
			this.cancelKeyBack = cancelKeyBack;
			return this;
		}
		/**
		 * Each call makes a new fragment sharing this same builder.
		 */
		public DialogFragment builde(){
			NeoBraviviaDialogFragment fragment = new NeoBraviviaDialogFragment();
			fragment.setBuilder(this);
			return fragment;
		}
	}
	
	public static interface OnButtonClickListener{
		public void onClick(DialogInterface dialog, int which);
	}

	@Override
	public void onClick(View v) {
		// Neither branch dismisses the dialog; a listener that wants it closed can call dismiss on
		// the DialogInterface it receives.
		switch(v.getId()){
		case R.id.leftButton:
			if(mBuilder!=null&&mBuilder.leftButtonClickListener!=null)
				mBuilder.leftButtonClickListener.onClick(mDailog, 1);
			break;
		case R.id.rightButton:
			if(mBuilder!=null&&mBuilder.rightButtonClickListener!=null)
				mBuilder.rightButtonClickListener.onClick(mDailog, 2);
			break;
		default:
			break;
		}
	}
	
	
}
