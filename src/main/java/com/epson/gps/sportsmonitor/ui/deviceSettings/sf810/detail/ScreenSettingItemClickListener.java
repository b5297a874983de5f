/*
 * Handles taps on the screen-setting list, where the row id is the setting key that
 * ScreenSettingListAdapter.getItemId returns. A tap first checks AppGlobals.deviceState; if the
 * setting is unsupported, it shows a toast when a code is available and stops. Otherwise the quick
 * view, quick view type, map and time rows open ActivityScreenDetail with SCREEN_INDEX 0 to 3, and
 * the heart rate row opens ActivityScreenLapDetail. Both activities are started for a result with
 * request code 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.SettingState;

final class ScreenSettingItemClickListener extends BlockUIItemClickListener {

    final ActivityScreenSetting screen;

    public ScreenSettingItemClickListener(ActivityScreenSetting screen) {
        super(screen);
        this.screen = screen;
    }

    @Override
    public void onItemClicked(View view, int position, long id) {
        // The row id is narrowed to int because the switch below compares it with R.string key
        // ids.
        SettingState result = AppGlobals.deviceState.getSetting((int) id);
        if (!result.isSupported()) {
            if (result.hasCode()) {
                ApplicationMain.showToast(result.code);
            }
            return;
        }

        switch ( (int)id ) {
            case R.string.pref_key_screen_quick_view: {
                launchScreenSettings(screen, 0);

                break;
            }
            case R.string.pref_key_screen_quick_view_type: {
                launchScreenSettings(screen, 1);

                break;
            }
            case R.string.pref_key_screen_map:  {
                launchScreenSettings(screen, 2);

                break;
            }
            case R.string.pref_key_screen_time: {
                launchScreenSettings(screen, 3);

                break;
            }
            case R.string.pref_key_screen_heartrate: {
                launchScreenLap(screen);
                break;
            }
            // Ids not listed here do nothing, even when the setting is supported.
            default:

        }
    }

    private void launchScreenSettings(ActivityScreenSetting screen, int screenIndex) {
        Intent intent = new Intent(screen, ActivityScreenDetail.class);
        intent.putExtra("SCREEN_INDEX", screenIndex);

        screen.startActivityForResult(intent, 0);
    }

    private void launchScreenLap(ActivityScreenSetting screen) {
        Intent intent = new Intent(screen, ActivityScreenLapDetail.class);

        screen.startActivityForResult(intent, 0);
    }
}
