/*
 * Runs the wristband sync screen: it loads the device, checks the stored web login, reads pulse
 * and sleep record indices and records from the wristband, and uploads the sleep records one by
 * one. Each step hands a helper object built with this fragment to appState, AuthTask or a
 * WebBroadcastReceiver, and that helper calls back into a package-private method here to start the
 * next step. The step field marks the phase, and startSync uses it to choose between the pulse
 * path and the sleep path. The index lists and record fields are shared state that those helpers
 * fill between calls.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.app.ProgressDialogFragment;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.core.data.record.ExtendedTimestampRecordBase;
import com.epson.gps.core.data.record.TimestampRecordBase;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.errors.LocalErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.DeviceLoader;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.loginHistory.LoginHistoryApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the wristband's pulse records (commandB summaries, commandA data) and sleep records
 * (commandC) and uploads them to the web platform, after checking the web login.
 */
public final class PulseLogUploadFragment extends DeviceLoader {

    /**
     * Static, so every instance shares it; onReady sets it to the package versionName, or to ""
     * when the package can't be found.
     */
    static String clientVersion = "";

    // Device values, set by ActivityDataReceiver.
    String productName;
    String firmwareVersion;
    String locale;
    String region;
    String deviceName;
    String serialNumber;
    /**
     * commandA, C, D and E start at -1 and commandB at 0 until the device load sets them; commandB
     * and commandC are the ids passed to the appState requests below.
     */
    int commandA = -1;
    int commandB;
    int commandC = -1;
    int commandD = -1;
    int commandE = -1;

    /**
     * finishCheck reads syncModeMap[syncMode - 1], so this must stay within the SyncMode values 1
     * to 3.
     */
    int syncMode = SyncMode.FIRST;
    /**
     * Set to UploadStage.FIRST by the retry and error paths, and back to SECOND by
     * startDataValidation.
     */
    int uploadState = UploadStage.SECOND;
    /**
     * Phase marker: 1 while the device loads, 5 for the index lists, 3 for the date search, 4 for
     * the record check, 7 for the first sleep record and 12 for the sleep list; startSync takes
     * the sleep path from 12 on.
     */
    int step;
    /**
     * Read by onPositiveClick to decide whether OK starts the web login again.
     */
    LocalError lastError = LocalError.ERROR_NONE;
    /**
     * Null while no receiver is registered; authenticate and fetchProfileInfo create and register
     * it on demand.
     */
    WebBroadcastReceiver webReceiver;

    /**
     * A Handler made with no looper argument binds to the looper of the thread that constructs the
     * fragment; error reports and the main screen launch are posted to it.
     */
    final Handler handler = new Handler();
    /**
     * One thread runs the cache cleanup and each sleep upload, one after another in submit order.
     */
    final ExecutorService uploader = Executors.newSingleThreadExecutor();
    final SyncState progressTracker = new SyncState();

    // Pulse record indices (commandB/commandA) and sleep record indices (commandC).
    final List<Integer> indexList = new ArrayList<>();
    final List<Integer> secondIndexList = new ArrayList<>();
    /**
     * Holds the sleep records read at step 12; it is cleared before each list request and walked
     * by index during the upload.
     */
    final List<ExtendedTimestampRecordBase> recordList = new ArrayList<>();

    TimestampRecordBase pendingRecord;
    TimestampRecordBase currentRecord;
    ExtendedTimestampRecordBase pendingLastRecord;
    ExtendedTimestampRecordBase lastRecord;
    Date startDate;
    Date boundDate;
    /**
     * Position in indexList where the date search begins, set to its last element.
     */
    int listOffset;
    /**
     * -1 means no pending index; clearIndices puts it back.
     */
    int pendingIndex = -1;
    /**
     * Position in recordList of the sleep record being uploaded.
     */
    int index;

    /**
     * stopped is set by onDestroy and cancelled by cancelProgress; isBlocked reports either one.
     */
    private boolean stopped;
    private boolean cancelled;
    private boolean previewRequested;
    /**
     * Both arrays are indexed by ScreenTitleMap, with CONNECTION at 0 and SYNC at 1.
     */
    private final ProgressBar[] stageProgress = new ProgressBar[2];
    private final View[] stageViews = new View[2];

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_activity_data, container, false);
    }

    @Override
    public final void onReady(final Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        final View view = getView();
        final ButtonClickListener listener = new ButtonClickListener(this);
        view.findViewById(R.id.buttonBack).setOnClickListener(listener);
        view.findViewById(R.id.buttonRetry).setOnClickListener(listener);
        stageViews[ScreenTitleMap.CONNECTION] = view.findViewById(R.id.stageConnection);
        stageViews[ScreenTitleMap.SYNC] = view.findViewById(R.id.stageSync);
        stageProgress[ScreenTitleMap.CONNECTION] = (ProgressBar) view.findViewById(R.id.progressConnection);
        stageProgress[ScreenTitleMap.SYNC] = (ProgressBar) view.findViewById(R.id.progressSync);
        try {
            clientVersion = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            clientVersion = "";
        }
        // Called last because showStage needs the stage views found above.
        loadDevice();
    }

    @Override
    public final void onDestroy() {
        // stopped is set first so isStopped and isBlocked read true during the rest of teardown;
        // after shutdown the executor finishes queued tasks but refuses new submissions.
        stopped = true;
        unregisterWebReceiver();
        uploader.shutdown();
        super.onDestroy();
    }

    /**
     * OK on a missing web profile opens the web login again; OK on a failed login opens its error
     * page.
     */
    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        final String tag = dialog.getTag();
        if ("FragmentActivityData:ERROR_WEB_PULSENSE".equals(tag)) {
            // OK restarts the login only when the switch map gives 1 for the last error; lastError
            // is cleared first so the same error cannot start another login.
            if (lastError != null
                    && SwitchMapHolder.$SwitchMap$com$epson$pulsenseview$constant$LocalError[lastError.ordinal()] == 1) {
                lastError = LocalError.ERROR_NONE;
                startAuthentication();
            }
        } else if ("FragmentActivityData:ERROR_WEB_AUTH_NEORUN".equals(tag)) {
            handleWebFailure(dialog);
        } else {
            super.onPositiveClick(dialog);
        }
    }

    final boolean isStopped() {
        return stopped;
    }

    final boolean isBlocked() {
        return stopped || cancelled;
    }

    final boolean isRequestingPreview() {
        return previewRequested;
    }

    /**
     * Reads the device information, then goes on in ActivityDataReceiver.
     */
    private void loadDevice() {
        // Clears an earlier cancel so the new load isn't blocked; step 1 marks the device load.
        cancelled = false;
        step = 1;
        showStage(ScreenTitleMap.CONNECTION);
        final ActivityDataReceiver receiver = new ActivityDataReceiver(this);
        // The receiver is passed for both listener roles of load.
        load(receiver, receiver);
    }

    final void restartSync() {
        authenticate();
    }

    /**
     * Goes on with the next record: a sleep record while sleep records are uploaded, else a pulse
     * record.
     */
    final void startSync() {
        // step reaches 12 only in loadLastRecord, so from then on each call moves to the next
        // sleep record; before that, each call drops the finished pulse index.
        if (step >= 12) {
            loadPreviousRecord();
        } else {
            requestNextRecord();
        }
    }

    final ProgressDialogFragment showProgress(final String tag) {
        return createNamedProgressFragment(tag);
    }

    final void stopProgress() {
        clearFragments();
    }

    final void cancelProgress() {
        // Marks the sequence cancelled so isBlocked turns true, then closes the dialogs and hides
        // both stage spinners.
        cancelled = true;
        appState.setFlag(false);
        stopProgress();
        stopStageProgress(ScreenTitleMap.CONNECTION);
        stopStageProgress(ScreenTitleMap.SYNC);
    }

    final void showStage(final int stage) {
        stageViews[stage].setVisibility(View.VISIBLE);
        stageProgress[stage].setVisibility(View.VISIBLE);
    }

    final void stopStageProgress(final int stage) {
        stageProgress[stage].setVisibility(View.INVISIBLE);
    }

    final void showRetryStage(final int stage) {
        // Marks the retry path before showing the stage row.
        uploadState = UploadStage.FIRST;
        showStage(stage);
    }

    final void stopRetryProgress(final int stage) {
        stopStageProgress(stage);
    }

    final void showMessage(final CharSequence url) {
        openUrlFromText(url);
    }

    final void showError(final String tag, final int messageId, final CharSequence detail,
            final String argKey, final Parcelable arg) {
        createFragmentWithMessageArgs(tag, messageId, String.valueOf(detail), argKey, arg);
    }

    final void reportError(final String tag, final int messageId, final String code) {
        createFragmentWithMessage(tag, messageId, code);
    }

    final void reportError(final String tag, final int messageId, final String code,
            final String argKey, final Parcelable arg) {
        // Unlike the three-argument form, this one closes any progress dialog first.
        stopProgress();
        createFragmentWithMessageArgs(tag, messageId, code, argKey, arg);
    }

    /**
     * A device error ends the sequence with the device error code.
     */
    final void onReceiveResult(final BleCallbacks ret) {
        stopProgress();
        reportError("FragmentActivityData:ERROR_ACTIVITY_DATA", ErrorResourceLookup.getCodeResourceId(ret),
                ErrorCodeFormatter.errorCodeFor(this, ret));
    }

    final void reportLocalError(final LocalError error, final int group) {
        stopProgress();
        // group must be 1 to 3 (ErrorKind); for example, ErrorGroup.WEB is 3 and reads
        // errorKindMap[2]. Any result other than 1 detaches the web receiver. The report is
        // posted, so it runs after the current callback returns.
        switch (SwitchMapHolder.errorKindMap[group - 1]) {
            case 1:
                // Errors of uploaded device data: the records stay on the device for a retry.
                uploadState = UploadStage.FIRST;
                break;
            default:
                unregisterWebReceiver();
                break;
        }
        handler.post(new ErrorReportTask(this, error));
    }

    final void handleError(final LocalError error) {
        reportLocalError(error, ErrorGroup.WEB);
    }

    final void handleWebResponse(final WebResponseEntity entity) {
        // A null entity reports UNKNOWN_ERROR and a failed one reports its own local error, both
        // in the web group; only an OK response goes on to the profile fetch.
        if (entity == null || !entity.isOk()) {
            reportLocalError(entity == null ? LocalError.UNKNOWN_ERROR : entity.getLocalError(), ErrorGroup.WEB);
            return;
        }
        fetchProfileInfo();
    }

    // Web login.

    final void startAuthentication() {
        // AuthTask delivers its result to WebAuthListener on the calling thread's looper.
        new AuthTask(new WebAuthListener(this), Looper.myLooper()).execute(new DefaultKeySource());
    }

    /**
     * Checks the stored tokens with a profile request; WebAuthHandler gets the answer.
     */
    final void authenticate() {
        // The receiver is registered once; later calls only swap the listener, so one receiver
        // serves the login check and then the profile fetch.
        if (webReceiver == null) {
            webReceiver = new WebBroadcastReceiver(getActivity());
            com.epson.pulsenseview.Common.registerReceiver(getActivity(), webReceiver);
        }
        webReceiver.setWebDataMainListener(new WebAuthHandler(this));
        // loadData(true) sends the request asynchronously and returns null; the answer arrives as
        // a broadcast to webReceiver.
        new WebAppUsers(getActivity()).loadData(true);
    }

    final void finishWebAuth() {
        unregisterWebReceiver();
        stopProgress();
    }

    /**
     * The stored login holds: the login is recorded, then WebResponseHandler goes on with
     * fetchProfileInfo (as Home does after its login).
     */
    final void doSyncDone() {
        new LoginHistoryApp(getActivity()).addData(new WebResponseHandler(this));
    }

    /**
     * Loads profile, weight, fat, basic info and account in turn through WebDataGetHandler.
     */
    final void fetchProfileInfo() {
        // Same receiver setup as authenticate, with WebDataGetHandler taking the answers.
        if (webReceiver == null) {
            webReceiver = new WebBroadcastReceiver(getActivity());
            com.epson.pulsenseview.Common.registerReceiver(getActivity(), webReceiver);
        }
        webReceiver.setWebDataMainListener(new WebDataGetHandler(this));
        new WebAppUsers(getActivity()).loadData(true);
    }

    final void initSyncDevice() {
        // The receiver is unregistered before the device work; startDataValidation is the
        // continuation handed to the cleaner, which runs on the executor.
        unregisterWebReceiver();
        uploader.submit(new CacheExpirationCleaner(this, new Runnable() {
            @Override
            public void run() {
                startDataValidation();
            }
        }));
    }

    private void unregisterWebReceiver() {
        if (webReceiver != null) {
            // The listener is detached and the field cleared, so the next authenticate or
            // fetchProfileInfo registers a fresh receiver.
            webReceiver.setWebDataMainListener(null);
            getActivity().unregisterReceiver(webReceiver);
            webReceiver = null;
        }
    }

    // Pulse records.

    /**
     * Reads the index lists: pulse indices (commandB) into indexList, then sleep indices
     * (commandC) into secondIndexList.
     */
    final void startDataValidation() {
        // Resets uploadState to the normal path; the request reads commandB with argument 1.
        step = 5;
        uploadState = UploadStage.SECOND;
        showStage(ScreenTitleMap.CONNECTION);
        final ListUpdateHandler handler = new ListUpdateHandler(this);
        appState.addIntPairCallback(handler, handler, Looper.myLooper(), commandB, 1);
    }

    /**
     * With the first (oldest unsent) and last pulse records read, searches back from the last
     * index for a record no later than the first one's end.
     */
    final void onIndexRecordsLoaded() {
        stopStageProgress(ScreenTitleMap.CONNECTION);
        showStage(ScreenTitleMap.SYNC);
        // With no unsent pulse record, the pulse path is skipped and the sleep records go next.
        if (currentRecord == null) {
            startUpload();
            return;
        }
        startDate = currentRecord.getTruncatedDateTime();
        boundDate = pendingRecord.getTruncatedDateTime();
        // The search starts at the newest pulse index and reads that record at step 3.
        listOffset = indexList.size() - 1;
        step = 3;
        final DateRangeHandler handler = new DateRangeHandler(this);
        appState.addDataListener(handler, handler, Looper.myLooper(), commandB, indexList.get(listOffset));
    }

    final boolean isTargetDate(final Date date) {
        // True when date equals or follows boundDate; a date one second before it gives false.
        return !date.before(boundDate);
    }

    final void onRangeChecked() {
        // When every pulse index is done, the sleep upload starts.
        if (indexList.isEmpty()) {
            startUpload();
            return;
        }
        step = 4;
        final DataCheckHandler handler = new DataCheckHandler(this);
        // Step 4 checks the record at the last remaining index.
        appState.addDataListener(handler, handler, Looper.myLooper(), commandB, indexList.get(indexList.size() - 1));
    }

    /**
     * Drops the last pulse index, which is done, and checks the next one.
     */
    final void requestNextRecord() {
        // For example, [4, 7, 9] becomes [4, 7] and onRangeChecked checks index 7; once the list
        // is empty, it moves on to startUpload.
        if (!indexList.isEmpty()) {
            indexList.remove(indexList.size() - 1);
        }
        onRangeChecked();
    }

    final void onSyncSuccess() {
        requestNextRecord();
    }

    final void clearIndices() {
        pendingIndex = -1;
        listOffset = 0;
    }

    final void resetRecords() {
        recordList.clear();
        pendingRecord = null;
        pendingLastRecord = null;
    }

    // Sleep records.

    /**
     * Reads the first and last sleep records, then every sleep record, and uploads them.
     */
    final void startUpload() {
        // No sleep indices means nothing is left to upload.
        if (secondIndexList.isEmpty()) {
            finishCheck();
            return;
        }
        step = 7;
        final DataSizeHandler handler = new DataSizeHandler(this);
        // Step 7 reads the record at the first sleep index.
        appState.addDataListener(handler, handler, Looper.myLooper(), commandC, secondIndexList.get(0));
    }

    final void prepareRetry() {
        uploadState = UploadStage.FIRST;
        resetRecords();
    }

    final void loadLastRecord() {
        // Setting step 12 routes later startSync calls to loadPreviousRecord.
        step = 12;
        recordList.clear();
        // Builds parallel arrays with one commandC id per sleep index: [2, 5] gives ids [commandC,
        // commandC] and indices [2, 5].
        final int[] ids = new int[secondIndexList.size()];
        final int[] indices = new int[secondIndexList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = commandC;
            indices[i] = secondIndexList.get(i);
        }
        final DataListLoadedHandler handler = new DataListLoadedHandler(this);
        appState.addListRequest(handler, null, handler, Looper.myLooper(), ids, indices, false);
    }

    final void loadDataList() {
        index = 0;
        uploadSleepRecord();
    }

    final void loadPreviousRecord() {
        index++;
        uploadSleepRecord();
    }

    private void uploadSleepRecord() {
        // With three records, the uploads go at index 0, 1 and 2, and index 3 ends the loop; an
        // empty list finishes at once.
        if (index >= recordList.size()) {
            finishCheck();
            return;
        }
        // Each upload runs on the single executor thread, with ActivityListCallback as its
        // callback.
        uploader.submit(new SleepRecordUploadTask(this, new ActivityListCallback(this), recordList.get(index)));
    }

    final void startFallbackSync() {
        loadPreviousRecord();
    }

    /**
     * Everything is uploaded: the wristband screens open, or with SyncMode.SECOND the screen
     * closes.
     */
    final void finishCheck() {
        // Cleared so a later startUpload finds nothing left; syncModeMap[syncMode - 1] then
        // chooses between closing the screen and posting the main screen launch.
        secondIndexList.clear();
        finishSync();
        switch (SwitchMapHolder.syncModeMap[syncMode - 1]) {
            case 1:
                getActivity().finish();
                break;
            default:
                handler.post(new MainActivityLauncher(this));
                break;
        }
    }

    final void showNoData() {
        stopProgress();
        createFragment("FragmentActivityData:NO_DATA", R.string.activity_data_no_data);
    }

    final void showConnectionError() {
        // Reported in group ErrorKind.PRIMARY, which is 1.
        reportLocalError(LocalError.UNKNOWN_ERROR, ErrorKind.PRIMARY);
    }

    final void showRetryConnectionError() {
        uploadState = UploadStage.FIRST;
        showConnectionError();
    }

    final void finishSync() {
        stopProgress();
        stopStageProgress(ScreenTitleMap.CONNECTION);
        stopStageProgress(ScreenTitleMap.SYNC);
    }

    final void onMainActivityStarted() {
        // Set before finish so isRequestingPreview reads true while the activity closes.
        previewRequested = true;
        getActivity().finish();
    }
}
