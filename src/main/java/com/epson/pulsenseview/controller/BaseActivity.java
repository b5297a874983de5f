/*
 * Base activity that logs each lifecycle entry and calls AndroidUiHelper.forceDefaultConfiguration
 * after super in both onCreate and onResume.
 */
package com.epson.pulsenseview.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedinstancestate) {
        LogUtils.d(LogUtils.m());
        super.onCreate(savedinstancestate);
        AndroidUiHelper.forceDefaultConfiguration(this);
    }

    @Override
    public void onResume() {
        LogUtils.d(LogUtils.m());
        super.onResume();
        // The call is repeated on resume so it runs again each time the activity returns to the
        // foreground, not only at creation.
        AndroidUiHelper.forceDefaultConfiguration(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        super.onDestroy();
    }
}
