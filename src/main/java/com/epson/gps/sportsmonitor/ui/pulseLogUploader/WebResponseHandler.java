/*
 * Forwards each web response entity from WebResponseListener's onPostExecute, unchanged, to the
 * fragment's handleWebResponse.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebResponseListener;

final class WebResponseHandler extends WebResponseListener {
    final PulseLogUploadFragment fragment;

    WebResponseHandler(final PulseLogUploadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPostExecute(WebResponseEntity entity) {
        fragment.handleWebResponse(entity);
    }
}
