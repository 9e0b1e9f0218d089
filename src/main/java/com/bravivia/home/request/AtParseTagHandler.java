/*
 * Tag handler for Html parsing that makes the text inside each span element clickable: the opening
 * tag records the output length, and the closing tag covers from there to the current end with an
 * AtClickSpan.
 */
package com.bravivia.home.request;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.bravivia.home.info.AtClickSpan;

import org.xml.sax.XMLReader;

public class AtParseTagHandler implements Html.TagHandler {
	int contentStart;
	private Context mContext;
	
	public AtParseTagHandler(Context context){
		mContext = context;
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if ("span".equalsIgnoreCase(tag)) {
			if (opening) {
				contentStart = output.length();
			} else {
				output.setSpan(new AtClickSpan(mContext), contentStart,
						output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
