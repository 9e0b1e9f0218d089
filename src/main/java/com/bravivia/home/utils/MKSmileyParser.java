/*
 * Keeps a fixed, ordered table from bracketed smiley codes to emoji strings, in one instance made
 * on first use. addSmileySpans uses a regular expression to find bracketed runs of one to four
 * characters, and covers each known code with a span that draws its emoji in place of the code's
 * characters. displayDiscussText builds a name-and-content line and passes it through the same
 * step. getCodes gives the codes in table order.
 */
package com.bravivia.home.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bravivia.home.info.AtClickSpan;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Smileys in discussion text: codes such as "[微笑]" stay in the text (so they are sent and
 * deleted as a whole) and are drawn as the matching emoji.
 */
public class MKSmileyParser {

	/**
	 * Brackets around one to four characters with no bracket inside. "[OK]" matches, "[[OK]"
	 * matches only from its second bracket, and a code of five or more characters never matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
	private static MKSmileyParser instance;

	private final LinkedHashMap<String, String> smileys = new LinkedHashMap<String, String>();

	private MKSmileyParser() {
		// Codes and emoji alternate, so the array length must stay even for the loop's pairs[i +
		// 1] to exist.
		String[] pairs = {"[微笑]", "\uD83D\uDE0A", "[大笑]", "\uD83D\uDE04", "[哭]", "\uD83D\uDE22", "[生气]", "\uD83D\uDE20",
				"[惊讶]", "\uD83D\uDE2E", "[害羞]", "\uD83D\uDE33", "[调皮]", "\uD83D\uDE1C", "[酷]", "\uD83D\uDE0E",
				"[亲亲]", "\uD83D\uDE18", "[困]", "\uD83D\uDE34", "[流汗]", "\uD83D\uDE13", "[思考]", "\uD83E\uDD14",
				"[赞]", "\uD83D\uDC4D", "[握手]", "\uD83E\uDD1D", "[鼓掌]", "\uD83D\uDC4F", "[玫瑰]", "\uD83C\uDF39",
				"[爱心]", "\u2764", "[OK]", "\uD83D\uDC4C", "[加油]", "\uD83D\uDCAA", "[咖啡]", "\u2615"};
		for (int i = 0; i < pairs.length; i += 2) {
			smileys.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * Synchronized, so threads calling at the same time still share a single instance.
	 */
	public static synchronized MKSmileyParser getInstance() {
		if (instance == null) {
			instance = new MKSmileyParser();
		}
		return instance;
	}

	/** The smiley codes in grid order. */
	public String[] getCodes() {
		return smileys.keySet().toArray(new String[smileys.size()]);
	}

	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			// Bracketed text that is not in the table stays plain text.
			String emoji = smileys.get(matcher.group());
			if (emoji != null) {
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the span.
				builder.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/** "name : content" with the name marked as a person and the smileys drawn. */
	public void displayDiscussText(TextView textView, String name, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(name == null ? "" : name);
		// The span covers only the name, because it is set before the separator and the content
		// are appended.
		builder.setSpan(new AtClickSpan(textView.getContext()), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" : ");
		builder.append(content == null ? "" : content);
		// Smileys are looked for in the whole line, so a code inside the name is drawn as an emoji
		// too.
		textView.setText(addSmileySpans(builder));
	}

	private static class EmojiSpan extends ReplacementSpan {

		private final String emoji;

		EmojiSpan(String emoji) {
			this.emoji = emoji;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				// Fills fm with the paint's own metrics, so the line keeps the height of the
				// surrounding text.
				paint.getFontMetricsInt(fm);
			}
			// The space taken is the emoji's measured width rounded up, not the width of the code
			// it replaces.
			return (int) Math.ceil(paint.measureText(emoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			// Drawn at baseline y with the paint of the surrounding text.
			canvas.drawText(emoji, x, y, paint);
		}
	}

}
