package com.bravivia.home.info;

import android.view.View;

/**
 * An entry of the CRM statistics screen: content is the label, code and value what it adds to
 * the chart request; subclasses say what a tap does.
 */
public abstract class CrmStaticsItem {

	public String content;
	public String code;
	public String value;

	public CrmStaticsItem(String content, String code, String value) {
		this.content = content;
		this.code = code;
		this.value = value;
	}

	public abstract void todo(View v);
}
