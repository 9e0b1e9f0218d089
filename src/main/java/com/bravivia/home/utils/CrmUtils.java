/*
 * Comparator helpers that order records by a primary key a and a tie-break key b, in descending
 * (sortDES) or ascending (sortASC) order. Keys are compared either as numbers or by one letter
 * taken from the first character, where a Chinese character maps to the first letter of its pinyin
 * reading. The type argument chooses numeric comparison: 1 for the a keys, 2 for the b keys,
 * anything else for neither.
 */
package com.bravivia.home.utils;

import android.text.TextUtils;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CrmUtils {
	public static final int TYPE_MONEY_FIRST = 1;
	public static final int TYPE_MONEY_SECOND = 2;

	/**
	 * Returns a negative value when record a should come first. Example with type 1: a1 "12.5" and
	 * a2 "3" differ by 9.5, current becomes 1 and the result is -1, so the larger amount leads. A
	 * record whose a1 is empty sorts after one whose a1 is set.
	 */
	public static int sortDES(String a1, String a2, String b1, String b2, Integer type) {
		int current = 0;
		if (isNotNull(a1, a2)) {
			if (null != type && type == 1) {
					// Equal amounts fall through to the b tie-break; a non-numeric string
					// throws NumberFormatException.
					if (Double.valueOf(a1)-Double.valueOf(a2) < 0) current = -1;
					else if (Double.valueOf(a1)-Double.valueOf(a2) > 0) current = 1;
			} else {
				current = compareChinese(a1, a2);
			}
			if (current > 0) {
				return -1;
			} else if (current < 0) {
				return 1;
			} else if (current == 0 && isNotNull(b1, b2)) {
				if(null != type && type == 2) {
						if (Double.valueOf(b1)-Double.valueOf(b2) > 0) current = 1;
						else current = -1;
				} else {
					current = compareChinese(b1, b2);
				}
				if (current > 0) {
					return -1;
				} else if (current < 0) {
					return 1;
				}
			}
		} else if (isNotNull(a1)) {
			if (isNotNull(a2)) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
		return 0;
	}

	public static int sortASC(String a1, String a2, String b1, String b2, Integer type) {
		int current = 0;
		if (isNotNull(a1, a2)) {
			if (null != type && type == 1) {
					if (Double.valueOf(a1) - Double.valueOf(a2) > 0) current = 1;
					else if (Double.valueOf(a1) - Double.valueOf(a2) < 0) current = -1;
			} else {
				current = compareChinese(a1, a2);
			}
			if (current > 0) {
				return 1;
			} else if (current < 0) {
				return -1;
			} else if (current == 0 && isNotNull(b1, b2)) {
				if(null != type && type == 2) {
						if (Double.valueOf(b1)-Double.valueOf(b2) > 0) current = -1;
						else current = 1;
				} else {
					current = compareChinese(b1, b2);
				}
				if (current > 0) {
					return 1;
				} else if (current < 0) {
					return -1;
				}
			}
		} else if (isNotNull(a1)) {
			if (isNotNull(a2)) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * True only when every argument is non-null and non-empty.
	 */
	private static boolean isNotNull(String... e) {
		boolean bool = true;
		for (String ee : e) {
			if (TextUtils.isEmpty(ee))
				bool = false;
		}
		return bool;
	}

	private static int compareChinese(String current, String next) {
		int ret=getSortKey(current)-getSortKey(next);
		return ret;
	}

	/**
	 * Only the first character counts, so "Apple" and "avocado" both give 'A' and fall to the
	 * tie-break. Characters with no pinyin reading, such as digits, give '#', which is below 'A'
	 * and so comes first in ascending order.
	 */
	private static char getSortKey(String name) {
		char key = 0;
		char[] charArray={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
		boolean bool=false;
		for(int i=0;i<charArray.length;i++){
			if(name.toUpperCase(Locale.getDefault()).charAt(0)==charArray[i]){
				bool=true;
				key = name.toUpperCase(Locale.getDefault()).charAt(0);
				break;
			}
		}

		if(!bool){
			String[] pinyinStrings = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
			if (pinyinStrings != null) {
				String mString = pinyinStrings[0].substring(0, 1).toUpperCase(Locale.getDefault());
				key=mString.charAt(0);
			} else {
				if (pinyinStrings == null) {
					key = '#';
				}
			}
		}
		return key;
	}
}
