/*
 * Connects the activity's SequenceController to the meter-graph screen. The constructor registers
 * two listeners on that controller: one turns sequence notifications into refreshes of the owning
 * fragment's views, button icon, debug labels and BLE enabling dialog, and the other follows sync
 * progress. When the summary is reported ready, the progress listener immediately starts an update
 * sequence. The lifecycle callbacks restore the icon and progress bars on start and set the
 * summary-ready notification flag true on resume and false on pause. onDestroyView detaches both
 * listeners so the controller stops calling into a view that is gone.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog.IBleEnablingListener;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.UpdateButton;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController.IMeterGraphUpdateViewListener;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence.SequenceController.ISyncSequenceProgressListener;

public class SequenceListenerFunctionGroup extends MeterGraphFunctionGroup implements ILifecycle {

    /**
     * Formats the debug progress label, for example 5.0 becomes "(Debug) 5.0%".
     */
    private static final String DEBUG_PROGRESS_FORMAT = "(Debug) %3.1f%%";

    // シーケンス通知リスナ
    private IMeterGraphUpdateViewListener meterGraphUpdateViewListener = new IMeterGraphUpdateViewListener() {

        // The three refresh callbacks pass the force flag straight to the owning fragment without
        // filtering it.
        @Override
        public void onRefreshWellness(boolean force) {
            getOwner().refreshWellness(force);
        }

        @Override
        public void onRefreshMeter(boolean force) {
            getOwner().refreshMeter(force);
        }

        @Override
        public void onRefreshGraph(boolean force) {
            getOwner().refreshGraph(force);
        }

        @Override
        public void onUpdateNewIcon() {
            getOwner().getNavibarFragment().updateNewIcon();
            getOwner().updateSettingBase();
        }

        @Override
        public void onCheckToday() {
            getOwner().checkToday();
        }

        @Override
        public void onUpdateButton(UpdateButton.Icon icon) {
            // An error icon stays put: while BLE_ERROR or WEB_ERROR is shown, this callback
            // ignores every new icon, so some other code must clear the error first.
            if (getOwner().getUpdateButton().getIcon() == UpdateButton.Icon.BLE_ERROR ||
                    getOwner().getUpdateButton().getIcon() == UpdateButton.Icon.WEB_ERROR) {
            } else {
                getOwner().getUpdateButton().setIcon(icon);
                // Only the two error icons switch the operation layer into operation mode. For
                // example, BLE_ERROR arriving while UPDATE is shown sets the icon and calls
                // operationMode(true), and a later UPDATE is then ignored by the check above.
                switch(icon) {
                    case WEB_ERROR:
                    case BLE_ERROR:
                        getOwner().getFunctionGroup(OperationLayerFunctionGroup.class).operationMode(true);
                        break;
                }
            }
        }

        @Override
        public void onDebugProgress(float progress) {
            // Both debug callbacks do nothing unless Global.isDefiniteDebug() is true.
            if (Global.isDefiniteDebug()) {
                AQuery aq = getOwner().getAQuery();
                AQuery against = aq.id(R.id.custom_navibar_debug_progress);
                if (against != null) {
                    // A progress of 0f or less hides the label, and 12.5f shows "(Debug) 12.5%".
                    against.visibility((progress > 0f) ? View.VISIBLE : View.GONE);
                    against.text(String.format(DEBUG_PROGRESS_FORMAT, progress));
                }
            }
        }

        @Override
        public void onDebugError(String errorMsg) {
            if (Global.isDefiniteDebug()) {
                AQuery aq = getOwner().getAQuery();
                AQuery against = aq.id(R.id.custom_navibar_debug_connect_error);
                if (against != null) {
                    // A null message hides the error label, and a non-null one shows it with that
                    // text.
                    if (errorMsg == null) {
                        against.visibility(View.GONE);
                    } else {
                        against.visibility(View.VISIBLE);
                        against.text(errorMsg);
                    }
                }
            }
        }

        @Override
        public void onShowBleEnablingDialog(String tag) {
            FragmentManager fm = null;
            FragmentActivity activity = getOwner().getActivity();
            // A null activity means the fragment is detached, so no dialog is shown.
            if (activity != null) {
                fm = activity.getSupportFragmentManager();

                // 表示中の Dialog を Dismiss
                BleEnablingDialog exist = BleEnablingDialog.findInstance(fm, SequenceController.TAG_BLE_ENABLING_DIALOG_FIRST_BOOT);
                // Any dialog still open under one of the four known tags is dismissed first so it
                // does not stack under the new one.
                if (exist != null) {
                    exist.dismiss();
                }
                exist = BleEnablingDialog.findInstance(fm, SequenceController.TAG_BLE_ENABLING_DIALOG_SCREEN_TRANSITION);
                if (exist != null) {
                    exist.dismiss();
                }
                exist = BleEnablingDialog.findInstance(fm, SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_RESTART);
                if (exist != null) {
                    exist.dismiss();
                }
                exist = BleEnablingDialog.findInstance(fm, SequenceController.TAG_BLE_ENABLING_DIALOG_UPDATE_BUTTON);
                if (exist != null) {
                    exist.dismiss();
                }

                // 新規の Dialog を表示
                BleEnablingDialog newDialog = BleEnablingDialog.newInstance();
                // The listener is read at show time, so setBleEnablingListener must run before
                // this callback for the dialog to report back.
                if (bleEnablingListener != null) {
                    newDialog.addListener(bleEnablingListener);
                }
                newDialog.show(fm, tag);
            }
        }
    };
    IBleEnablingListener bleEnablingListener;

    public void setBleEnablingListener(IBleEnablingListener bleEnablingListener) {
        this.bleEnablingListener = bleEnablingListener;
    }

    // シーケンス進行状況リスナ
    private ISyncSequenceProgressListener syncSequenceProgressListener = new ISyncSequenceProgressListener() {
        @Override
        public void onSummaryReady() {
            // Starts the update sequence with false whenever the controller reports the summary
            // ready.
            SequenceListenerFunctionGroup.this.sequence.startUpdateSequence(false);
        }

        @Override
        public void onStart() {
            getOwner().getUpdateButton().setIcon(UpdateButton.Icon.UPDATE);
        }

        @Override
        public void onProgress(float progress) {
            // The navibar and the bar under it get the same value, with the animate flag set to
            // true.
            getOwner().getNavibarFragment().setProgress(progress, true);
            getOwner().getProgressBarUnderNavibar().setProgress(progress, true);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onResponseWorkout(
                LocalError result
        ) {
            // 現時点では何もしない
        }

        @Override
        public void onResponseSimpleSummary(LocalError result) {
            // 現時点では何もしない
        }

    };

    // このクラスは常にシーケンスを持つ
    SequenceController sequence;

    /**
     * The owner's activity must be a MainActivity, or the cast throws. The meter-graph listener
     * replaces whatever was set before, while the progress listener is added alongside any others.
     */
    public SequenceListenerFunctionGroup(MeterGraphFragment
            owner
    ) {
        super(owner);
        MainActivity activity = (MainActivity)owner.getActivity();
        this.sequence = activity.getSequenceController();
        this.sequence.setMeterGraphUpdateViewListener(meterGraphUpdateViewListener);
        this.sequence.addSyncSequenceProgressListener(syncSequenceProgressListener);
    }

    @Override
    public Bundle onCreateInstanceState() {
        // This group saves no state, so it returns an empty bundle and restore does nothing.
        return new Bundle();
    }

    @Override
    public void onRestoreInstanceState(
            Bundle savedInstanceState
    ) {

    }

    @Override
    public void onStart() {
        // Reads the current state from the controller instead of relying on earlier callbacks.
        // Progress is set with animate false, so the bars jump straight to the value.
        if (sequence.isSyncSequenceRunningWhenSeenFromButton()) {
            getOwner().getUpdateButton().setIcon(UpdateButton.Icon.UPDATE);
        }
        float progress = sequence.getProgress();
        getOwner().getNavibarFragment().setProgress(progress, false);
        getOwner().getProgressBarUnderNavibar().setProgress(progress, false);
    }

    @Override
    public void onResume() {
        // Summary-ready notifications are enabled only from resume until pause.
        sequence.setNotificationSummaryReady(true);
    }

    @Override
    public void onPause() {
        sequence.setNotificationSummaryReady(false);
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in the constructor.
        this.sequence.setMeterGraphUpdateViewListener(null);
        this.sequence.removeSyncSequenceProgressListener(syncSequenceProgressListener);
    }
}
