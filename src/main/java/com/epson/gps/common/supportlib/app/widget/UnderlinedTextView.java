/*
 * CustomTextView that shows all of its text underlined. Every setText call ends in the
 * two-argument overload, which HTML-escapes the text, wraps it in u tags and parses it into styled
 * text.
 */
package com.epson.gps.common.supportlib.app.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public final class UnderlinedTextView extends CustomTextView {
    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        super.setText(underline(text), type);
    }

    @Override
    public final void refresh() {
        if (text != null) {
            setText(underline(text));
        }
    }

    private static CharSequence underline(CharSequence text) {
        // Escaping keeps characters such as < and & as plain text, so "a<b" is shown literally,
        // underlined.
        String s = "<u>" + TextUtils.htmlEncode(String.valueOf(text)) + "</u>";
        // The mode-taking fromHtml exists from API 24; older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        }
        //noinspection deprecation
        return Html.fromHtml(s);
    }
}
