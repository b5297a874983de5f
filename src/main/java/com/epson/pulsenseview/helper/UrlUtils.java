/*
 * Builds a URL by formatting baseUrl with formatArgs under Locale.US, then appending each non-null
 * parameter as &key=value, as given and in map order, so baseUrl must already hold a query.
 */
package com.epson.pulsenseview.helper;

import java.util.Locale;
import java.util.Map;

class UrlUtils {
    public static String buildUrl(String baseUrl, Object[] formatArgs, Map<String, String> params) {
        String url = String.format(Locale.US, baseUrl, formatArgs);
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() != null) {
                    url += "&" + p.getKey() + "=" + p.getValue();
                }
            }
        }
        return url;
    }
}
