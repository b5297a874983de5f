/*
 * Reacts to a dashboard upload result by toggling the shared HomeFragment.menuDisabled flag that
 * ButtonClickListener checks. A success that reports an error locks the menu and opens the
 * dashboard screen with display code 0301. A clean success unlocks the menu, while start and
 * failure leave the flag unchanged.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Intent;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.ui.webview.ActivityDashboard;

final class DashboardCallback implements UploadListener {
    final HomeFragment fragment;

    DashboardCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(AuthResult authResult) {
        if (authResult.errorReported) {
            HomeFragment.menuDisabled = true;
            Intent intent = new Intent(this.fragment.getActivity(), ActivityDashboard.class);
            intent.putExtra("Common:DISPLAY_CODE", "0301");
            this.fragment.startActivity(intent);
            return;
        }
        HomeFragment.menuDisabled = false;
    }

    @Override
    public final void onFailure(WebException webException) {
    }
}
