/*
 * Home screen activity with display code 0202 that hosts HomeFragment. After creation, it opens
 * ActivityMigration with display code 0204 when the locale's country is listed in
 * RegionCodes.regionCodes. Back moves the task to the background instead of closing the activity.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.RegionCodes;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

public class ActivityHome
        extends BaseActivity2 {
    @Override
    public final String getCode() {
        return "0202";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_container;
    }

    @Override
    public final void handleBackPress() {
        // moveTaskToBack keeps the activity alive, so returning to the app shows home again.
        moveTaskToBack(true);
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_HOME_02_01_01);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // HomeFragment is added only on first creation, since after a restore the fragment manager
        // already holds the container's fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment().setDisplayCode("0202")).commit();
        }
        // Unlike the fragment setup, this check also runs after a restore. An empty country skips
        // it, and the scan stops at the first match, so migration starts at most once per call.
        String str = getResources().getConfiguration().locale.getCountry();
        if (!str.isEmpty()) {
            String[] arrayOfString = RegionCodes.regionCodes;
            int j = arrayOfString.length;
            int i = 0;
            while (i < j) {
                if (arrayOfString[i].equals(str)) {
                    Intent localIntent = new Intent(this, com.epson.gps.sportsmonitor.ui.home.ActivityMigration.class);
                    localIntent.putExtra("Common:DISPLAY_CODE", "0204");
                    startActivity(localIntent);
                    break;
                }
                i += 1;
            }
        }
    }
}
