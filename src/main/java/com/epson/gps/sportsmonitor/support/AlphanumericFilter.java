/*
 * Filters edits down to allowed characters, dropping the rest rather than rejecting the whole
 * edit, and always returns a new copy instead of null.
 */
package com.epson.gps.sportsmonitor.support;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * {@link InputFilter} を継承し、半角英数字と空白、'.'、'_'、'-' しか入力できなくするフィルタ。
 */
public final class AlphanumericFilter implements InputFilter {

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Spanned input is rebuilt in a SpannableStringBuilder so spans on kept characters carry
		// over, while plain input becomes a String; for example "a#b" yields "ab".
		if (source instanceof Spanned) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			
			for(int i = start; i < end; ++i) {
				CharSequence ch = source.subSequence(i, i + 1);
				
				if(isAllowedChar(ch)) {
					ssb.append(ch);					
				}
			}
			
			return ssb;
		}
		else {
			StringBuilder sb = new StringBuilder();
			
			for(int i = start; i < end; ++i) {
				CharSequence ch = source.subSequence(i, i + 1);				
				if(isAllowedChar(ch)) {
					sb.append(ch);
				}
			}
			
			return sb.toString();
		}
	}
	
	private static boolean isAllowedChar(CharSequence ch) {
		// Each check sees one UTF-16 unit, so both halves of a surrogate pair fail and such
		// characters are dropped.
		return Pattern.compile("[a-z0-9A-Z\\ ._-]+").matcher(ch).matches();
	}
}
