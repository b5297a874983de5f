/*
 * Menu screen for syncing settings that lists two entries built from string resource ids, with a
 * state field that decides whether back presses are handled. onActivityResult for request code
 * 65535 starts loading on OK and otherwise resets to idle. startReadForDevice syncs settings for
 * the pair held in activityParams. Each show…Error method shows a fixed message with the listener
 * it is given. A back or home press while idle marks the screen as closing and asks the
 * communicator to post a completion on this thread's looper.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.StringPair;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeviceSettingMenu extends PresetSyncBaseActivity {
    /**
     * Values of state: back presses are handled only in STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CLOSING = Integer.MAX_VALUE;
    DeviceCommunicator settingsManager;
    /**
     * Passed to loadData on every load, and set to false by clearLoading.
     */
    boolean loading;
    /**
     * Its first and second values are passed to syncSettings by startReadForDevice, so it must be
     * set before that call.
     */
    StringPair activityParams;
    int state = STATE_IDLE;
    /**
     * Integer.MIN_VALUE means no pending result, and resetState puts it back to that value.
     */
    int pendingResult = Integer.MIN_VALUE;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_menu;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.settings_title_sync);
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        settingsManager = ((ApplicationMain) getApplication()).communicator;
        ListView listView = (ListView) findViewById(R.id.menu_list);
        // The adapter and click listener are set only when the layout contains the list view.
        if (listView != null) {
            List<Integer> menuIds = new ArrayList<>();
            menuIds.add(Integer.valueOf(R.string.menu_sync_device));
            menuIds.add(Integer.valueOf(R.string.menu_sync_pc));
            PresetMenuAdapter adapter = new PresetMenuAdapter(this, this, menuIds);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new MenuItemClickWidget(this));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 65535) {
            if (resultCode == RESULT_OK) {
                startLoading();
            } else {
                resetState();
            }
        }
    }

    @Override
    public final void handleBackPress() {
        // Moving to closing first makes further presses do nothing while the completion is
        // pending, because nothing in this handler resets the state.
        if (state == STATE_IDLE) {
            state = STATE_CLOSING;
            settingsManager.postCompletion(new MenuFinishListener(this), Looper.myLooper());
        }
    }

    @Override
    public final boolean handleOptionsItem(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            handleBackPress();
            return true;
        default:
            return super.handleOptionsItem(item);
        }
    }

    /**
     * Returns to idle so that back works again, and closes both the dialog and the progress
     * indicator.
     */
    final void resetState() {
        state = STATE_IDLE;
        pendingResult = Integer.MIN_VALUE;
        dismissDialog();
        dismissProgress();
    }

    final void startLoading() {
        state = STATE_LOADING;
        showLoadingDialog();
        loadData(new MenuDeviceSelectListener(this), new MenuResultListener(this), loading);
    }

    /**
     * Shows a progress indicator with a cancel listener, unlike startLoading, which shows the
     * loading dialog.
     */
    final void startReadForDevice() {
        state = STATE_LOADING;
        showProgress(new MenuCancelClickListener(this));
        syncSettings(new MenuSettingChangeListener(this), new MenuResultListener(this), activityParams.first, activityParams.second);
    }

    final void clearLoading() {
        loading = false;
    }

    final void showCommunicationError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_DEVICE_06, listener);
    }

    final void showErrorWithCode(String code, DialogInterface.OnClickListener listener) {
        showFormattedMessage(R.string.MSG_ERR_DEVICE_01, code, listener);
    }

    /**
     * Shows the same message as showDeviceReadError.
     */
    final void showReadError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_DEVICE_07, listener);
    }

    final void showSettingsError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_NOTIFY_SETTING_09, listener);
    }

    final void showDeviceReadError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_DEVICE_07, listener);
    }
}
