/*
 * Builds text that starts with one space carrying an IconSpan, followed by the given text. The
 * byte constructor picks the IconSpan that loads R.drawable.bt_connected24 and ignores the byte's
 * value.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.Context;
import android.text.SpannableStringBuilder;

public final class IconTextBuilder extends SpannableStringBuilder {

	public IconTextBuilder(Context context, CharSequence text) {
		appendIcon(text, new IconSpan(this, context));
	}
	
	public IconTextBuilder(Context context, CharSequence text, byte limiter) {
		appendIcon(text, new IconSpan(this, context, (byte) 0));
	}

	private void appendIcon(CharSequence text, IconSpan icon) {
		append(" ");
		// The span covers only that space, so the icon is drawn in its place.
		setSpan(icon, length() - 1, length(), 0);
		append(text);
	}
}
