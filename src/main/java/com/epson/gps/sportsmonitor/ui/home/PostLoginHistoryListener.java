/*
 * Final step after the login history request: it loads user data on HomeFragment.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebResponseListener;

final class PostLoginHistoryListener extends WebResponseListener {
    final HomeFragment controller;

    PostLoginHistoryListener(HomeFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onPostExecute(WebResponseEntity responseEntity) {
        // The response is ignored, so user data loads even when the history request fails or
        // returns null.
        this.controller.loadUserData();
    }
}
