package com.zaldara.epic.yixin.utils;

import com.bravivia.home.utils.MKSmileyParser;

/**
 * The messaging module's smiley parser; the codes are those of MKSmileyParser.
 */
public class SmileyParser {

	private static SmileyParser instance;

	/**
	 * Synchronized so that two threads calling first still get one shared instance.
	 */
	public static synchronized SmileyParser getInstance() {
		if (instance == null) {
			instance = new SmileyParser();
		}
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		// Only delegates, so both parsers always give the same result.
		return MKSmileyParser.getInstance().addSmileySpans(text);
	}
}
