/*
 * Clickable text span that opens its stored URL through the owning SupportFaqDialog when tapped.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.text.style.ClickableSpan;
import android.view.View;

final class UrlClickSpan extends ClickableSpan {
    final SupportFaqDialog host;
    final String url;

    UrlClickSpan(SupportFaqDialog host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        host.openUrl(url);
    }
}
