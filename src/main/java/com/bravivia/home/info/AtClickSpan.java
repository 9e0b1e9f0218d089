package com.bravivia.home.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravivia.home.utils.Util;

/**
 * Marks an "@name" in a discussion or activity line: drawn in blue without underline; a tap opens
 * the person's detail when the user code and a context are known. Both may be null (a plain
 * marker in the discuss editor).
 */
public class AtClickSpan extends ClickableSpan {

	private final String code;
	private final Context context;

	public AtClickSpan(String code, Context context) {
		this.code = code;
		this.context = context;
	}

	public AtClickSpan(Context context) {
		this(null, context);
	}

	/**
	 * The html for Html.fromHtml with a TagHandler of "at": each span renamed "at", as Html handles
	 * span itself, and the text opened with body, as an unknown tag that starts it would otherwise
	 * hold all of it.
	 */
	public static String atTags(String html) {
		// Example: "a<SPAN x>b</span>" becomes "<body>a<at x>b</at>". The match ignores case, and
		// \b leaves tags such as <spanx> unchanged.
		return "<body>" + html.replaceAll("(?i)<(/?)span\\b", "<$1at");
	}

	public String getCode() {
		return code;
	}

	@Override
	public void onClick(View widget) {
		// Editor markers carry no code or context, so a tap on one does nothing.
		if (context == null || TextUtils.isEmpty(code)) {
			return;
		}
		Util.showPersonDetail(context, code);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A fixed blue replaces the theme's link colour, and the underline is turned off.
		ds.setColor(Color.rgb(0x2b, 0x7c, 0xe9));
		ds.setUnderlineText(false);
	}
}
