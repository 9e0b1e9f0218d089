/*
 * Base for native actions requested from a web page. Each subclass receives a Context and the
 * parsed action JSON in its constructor and implements action(). Results go back through an
 * OnActionListener, which stays null until setOnActionListener is called.
 */
package com.bravivia.home.webviewthing.action;

import android.content.Context;

import com.bravivia.home.webviewthing.item.BaseNativeItem;

import org.json.JSONObject;

public abstract class BaseWebAction
{
	protected static String TAG = "BaseWebAction";
	
	private Context mContext;
	private JSONObject action;
	private OnActionListener mActionListener;
	public abstract void action();
	
	public BaseWebAction(Context context, JSONObject action){
		mContext = context;
		this.action = action;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public JSONObject getJsonAction(){
		return action;
	}
	
	public void setOnActionListener(OnActionListener listener){
		mActionListener = listener;
	}
	
	/**
	 * Default no-op overload that subclasses may override to accept extra arguments.
	 */
	public void action(Object... params){
	}
	
	public interface OnActionListener{
		void leftTextChange(String text);
		void rightTextChange(String text);
		public void loadWebfunction(String... params);
		public void titleChange(String title);
		public void totNavItem(BaseNativeItem baseNavItem);
	}
	
	public OnActionListener getActionListener(){
		return mActionListener;
	}
}
