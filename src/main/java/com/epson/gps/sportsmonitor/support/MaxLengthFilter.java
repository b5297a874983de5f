/*
 * Limits a field by returning a cut-down source, an empty string to reject the input, or null to
 * accept it unchanged.
 */
package com.epson.gps.sportsmonitor.support;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * {@link InputFilter} を継承し、入力済みの文字数をコードポイント数で数えて 20 文字までに制限するフィルタ。<br>
 * 上位サロゲートで切れる場合は、続く1文字も含める。
 */
public final class MaxLengthFilter implements InputFilter {
	private final int maxLength;
	
	public MaxLengthFilter() {
		this.maxLength = 20;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String destString = dest.toString();
		int docLength = destString.codePointCount(0, destString.length());
		// Room left once the replaced range is removed; example: 18 code points in dest, nothing
		// replaced, source "abcd" gives keep 2, so "ab" is returned.
		int keep = this.maxLength - (docLength - (dend - dstart));
		
		if (keep <= 0) {
			return "";
		}
		else if (keep >= end - start) {
			return null;
		}
		else {
			keep += start;
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				++ keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}
}
