/*
 * Information screen. It shows the app's version name formatted into a resource string and routes
 * clicks on four rows to one shared listener. It enables the action-bar up arrow and sends it to
 * the same back handling as the system back key. The base class's hook methods supply the title,
 * the layout and the screen code "0401".
 */
package com.epson.gps.sportsmonitor.ui.information;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.app.widget.TextSettable;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

/**
 * 「情報」画面のアクティビティです。
 */
public final class ActivityInformation extends BaseActivity2 {

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_HOME_02_16_01);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        FormattedText appVersion = new FormattedText(R.string.STR_INFO_01_05_01, AppContext.getVersionName());
        ((TextSettable) findViewById(R.id.app_version)).setTextCharSequence(appVersion);

        // One listener serves all four rows; it decides what to open from the id of the clicked
        // view.
        InformationClickListener listener = new InformationClickListener(this);
        findViewById(R.id.top_palette).setOnClickListener(listener);
        findViewById(R.id.privacy).setOnClickListener(listener);
        findViewById(R.id.tab_onoff_privacy).setOnClickListener(listener);
        findViewById(R.id.opens_source).setOnClickListener(listener);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item) {
        int i = item.getItemId();
        // The up arrow arrives as android.R.id.home. Returning true here consumes it, so the base
        // class never sees it.
        if (i == android.R.id.home) {
            handleBackPress();
            return true;
        }

        return super.handleOptionsItem(item);
    }

    @Override
    public final String getCode() {
        return "0401";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_information;
    }
}
