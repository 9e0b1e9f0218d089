/*
 * Shows a two-button dialog described by the action JSON. Text fields are URL-decoded and fall
 * back to defaults. Each button calls its named web function through the action listener.
 */
package com.bravivia.home.webviewthing.action;

import android.content.Context;
import android.content.DialogInterface;

import com.bravivia.home.utils.Util;

import java.net.URLDecoder;

import org.json.JSONObject;

public class DialogShowAction extends BaseWebAction{

	public DialogShowAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		JSONObject json = getJsonAction();
		String msg;
		// isNull is true both for a missing key and for JSON null, so either case gives an empty
		// message.
		if(json.isNull("message")){
			msg = "";
		}else{
			msg = URLDecoder.decode(json.optString("message"));
		}
		String okBtn;
		if(json.isNull("okbtn")){
			okBtn = "确认";
		}else{
			okBtn = URLDecoder.decode(json.optString("okbtn"));
		}
		String cancleBtn;
		if(json.isNull("cancelbtn")){
			cancleBtn = "取消";
		}else{
			cancleBtn = URLDecoder.decode(json.optString("cancelbtn"));
		}
		// optString returns "" when the key is missing, so the callback name can be empty.
		final String okFouction = json.optString("okbtncb");
		final String cancelFouction = json.optString("cancelbtncb");
		String title;
		if(json.isNull("title")){
			title = "";
		}else{
			title = URLDecoder.decode(json.optString("title"));
		}
		Util.showBaseDialog(getContext(), title, msg, okBtn,  new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener must have been set before a button is tapped. The function is
				// called with an empty second argument.
				getActionListener().loadWebfunction(okFouction, "");
			}
		}, cancleBtn, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActionListener().loadWebfunction(cancelFouction, "");
			}
		});
	}
}
