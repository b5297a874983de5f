/*
 * Runs the upload of one GPS log record as a chain of asynchronous steps, and the current step is
 * kept in stage. The record is named by the ParcelableItem in the start intent. It starts with an
 * AuthTask. Static helpers that take the activity as an argument let other classes of the package
 * advance the chain: reading the index list, the summary and the full data from the device,
 * reusing cache files when their summary bytes match. On success it opens the workout page in a
 * web view and hands the data to an UploadThread. showCancelDialog and showErrorDialog share
 * cancelPrompted, so at most one of their dialogs ever appears, and finish reports whatever
 * resultCode holds.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomButton;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.download.AuthRequest;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadTask;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.support.DateUtil;
import com.epson.gps.sportsmonitor.sync.ParcelableItem;
import com.epson.gps.sportsmonitor.ui.ConnectedActivityBase;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;

import java.io.File;
import java.util.Arrays;

public final class ActivityGpsLogUpload extends ConnectedActivityBase {

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.TEXT_GPS_LOG_UPLOAD);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_log_upload_and_sync;
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        // These are the cache files for the full data and its summary. readFullData reuses them,
        // and deleteCache removes them together with the saved length.
        fullDataPath = FileUtils2.cacheFilePath("gps_fulldata.bin");
        summaryPath = FileUtils2.cacheFilePath("gps_summary.bin");

        fullProgressBar = (ProgressBar) findViewById(R.id.progressBarWorkoutData);
        summaryProgressBar = (ProgressBar) findViewById(R.id.progressBarAddedWorkouts);

        fullProgressText = (CustomTextView) findViewById(R.id.progressTextWorkoutData);
        summaryProgressText = (CustomTextView) findViewById(R.id.progressTextAddedWorkouts);

        cancelButton = (CustomButton) findViewById(R.id.upload_cancel_button);
        // The cancel button's click goes to ReloadClickListener. markUploadStarted disables the
        // button.
        cancelButton.setOnClickListener(new ReloadClickListener(this));

        Intent startIntent = this.getIntent();
        // The start intent must carry this extra. Its payload gives summaryKey, and its code
        // selects the record in the summary, full-data and count requests.
        targetSummary = (ParcelableItem) startIntent
                .getParcelableExtra("INTENT_KEY_TARGET_SUMMARY");
        summaryKey = DateUtil.formatTimestamp(DateUtil.toDate(targetSummary.payload));

        // Authentication comes first. ShowDialogTask, an UploadCallback, receives the AuthTask
        // result.
        stage = STAGE_LOGIN;
        runTransfer(new ShowDialogTask(this));
    }

    @Override
    public final void handleBackPress() {
        /*
         * Back navigation is ignored on this screen.
         */
    }

    @Override
    public final void finish() {
        // Whatever resultCode holds now becomes the activity result. It is 2 unless changed, for
        // example to 4 by showSummaryMismatch.
        int resultCode = this.resultCode;
        setResult(resultCode);
        super.finish();
    }

    /**
     * onActivityResult matches this request code to recognise the result of the login request.
     */
    private static final int RESULT_FROM_LOGIN = 65535;

    /*
     * Steps of the upload sequence, kept in the stage field.
     */
    static final int STAGE_LOGIN = 1;

    static final int STAGE_DATA_TRANSFER = 2;

    static final int STAGE_UPLOAD = 3;

    static final int STAGE_UPLOAD2 = 4;

    /**
     * stage is also set directly to 5 by readFullData, to 7 by enterStage7 and to 8 by
     * updateRecord.
     */
    private static final int STAGE_DONE = 6;

    int stage = 0;

    /**
     * This value is passed to setResult in finish.
     */
    int resultCode = 2;

    /**
     * markUploadStarted sets this flag. Once it is true, cancelIfPending turns a later web success
     * or login result into the cancel prompt instead of the next step.
     */
    boolean uploadStarted = false;

    String deviceId;

    EphemerisRecord workoutInfo;

    /**
     * These are the full record bytes, filled from the cache in readFullData. startSendOrFinish
     * needs both this and workoutInfo to be non-null before it starts an UploadThread.
     */
    byte[] fullData;

    /**
     * This becomes the saved valid buffer length when the cache is reused, and it stays 0 until
     * then.
     */
    int chunkSize = 0;

    String fullDataPath;

    String summaryPath;

    /**
     * This is timestamp text built from the target summary's payload. It serves as the record key
     * in the workout detail URL.
     */
    String summaryKey;

    String userId;

    ParcelableItem targetSummary;

    String sessionId;

    String locale;

    /**
     * UploadCallback.onSuccess stores this result. Its body feeds the workout detail URL in
     * openWorkoutPage.
     */
    AuthResult workoutData;

    String serialNumber;

    String fileKey;

    /*************************************
     * For widget and controls handling
     *************************************/
    ProgressBar fullProgressBar;

    ProgressBar summaryProgressBar;

    CustomTextView fullProgressText;

    CustomTextView summaryProgressText;

    CustomButton cancelButton;

    private AuthTask transferTask;

    UploadTask serialWriter;

    /**
     * This value goes to the index, data and count requests, and to CommandFactory.create when the
     * cached summary is parsed.
     */
    int commandType;

    /**
     * readSummary passes this value to addDataListener.
     */
    int connectionTimeout;

    /**
     * This flag guards startSendOrFinish, so its upload-or-finish decision runs only once.
     */
    private boolean finishing = false;

    /**
     * showCancelDialog and showErrorDialog share this flag. Whichever is called first shows its
     * dialog, and every later call of either is ignored.
     */
    boolean cancelPrompted = false;

    /**
     * The cancel dialog and the error dialogs raised in this class use this listener.
     * UploadCallback.onFailure passes a WebFailedClickListener instead.
     */
    final FinishDialogListener dialogListener = new FinishDialogListener(this);


    /**
     * handleDeviceError and UploadCallback.onFailure also call this on failure, so after an error
     * any further step stops at cancelIfPending.
     */
    final void markUploadStarted(){
        uploadStarted = true;
        cancelButton.setEnabled(false);
    }

    /**
     * Returns true after prompting when uploadStarted is set. Callers continue their step only
     * when it returns false.
     */
    final boolean cancelIfPending(){
        boolean handled = false;
        if(uploadStarted == true){
            showCancelDialog();
            handled = true;
        }
        return handled;
    }

    private void runTransfer(UploadCallback listener){
        // Each call replaces transferTask with a new AuthTask given the calling thread's Looper.
        // onCreateCompleted and showDoneMessage both call it.
        transferTask = new AuthTask(listener, Looper.myLooper());
        transferTask.execute(new AuthRequest[]{new DefaultKeySource()});
    }

    final void startDownload(){
        stage = STAGE_DATA_TRANSFER;
        // loadData is inherited, and GpsDataListener and ErrorListener take over from here.
        loadData(new GpsDataListener(this), new ErrorListener(this));
    }

    final void showDoneMessage(){
        // This is reached once the full data is available, as on readFullData's cache path. A
        // second AuthTask follows, with UploadStartTask as its listener.
        summaryProgressText.setTextId(R.string.LIST_REFLECTED_SPORTSFIELD);
        stage = STAGE_DONE;
        runTransfer(new UploadStartTask(this));
    }


    final void showCancelDialog(){
        if(cancelPrompted==false){
            cancelPrompted = true;
            showMessage(R.string.MESSAGE_MAIN_UPLOADING, dialogListener);
        }
    }

    final void showErrorDialog(int displayId, String messageId, DialogInterface.OnClickListener listener){
        if(cancelPrompted==false){
            cancelPrompted = true;
            showFormattedMessage(displayId, messageId, listener);
        }
    }

    /**
     * When isOK is true and both fullData and workoutInfo are present, the UploadThread gets the
     * data, its valid length and the summary bytes. Every other case just finishes. A second call
     * does nothing, even with a different isOK.
     */
    private void startSendOrFinish(boolean isOK){
        if(finishing==false){
            finishing = true;
            if(isOK==true) {
                byte[] data = fullData;
                EphemerisRecord info = workoutInfo;
                if ((data != null) && (info != null)) {
                    new UploadThread(this, fullDataPath, data, chunkSize, summaryPath, info.data).start();
                } else {
                    finish();
                }
            }else{
                finish();
            }
        }
    }

    private static final boolean sameWorkout(EphemerisRecord c1, EphemerisRecord c2) {
        // Compares the raw summary bytes, so equal length and content count as the same workout.
        // Both records must be non-null.
        return Arrays.equals(c1.data, c2.data);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login result is dropped once a cancel is pending, because cancelIfPending has
        // already shown the prompt.
        if ((requestCode == RESULT_FROM_LOGIN) && (cancelIfPending()==false)) {
            if (resultCode == Activity.RESULT_OK) {
                startDownload();
            } else {
                String errorCode = ErrorCodeFormatter.formatCode("21", "0702", "2002");
                showErrorDialog(R.string.MESSAGE_INFORM_AUTH_LOGIN_FAILED, errorCode,
                        dialogListener);
            }
        }
    }

    /**
     * Static bridges like this let other classes of the package drive the private steps.
     * sendAndFinish always takes the upload path.
     */
    static void sendAndFinish(ActivityGpsLogUpload upload) {
        upload.startSendOrFinish(true);
    }

    static void showNoticeDialog(ActivityGpsLogUpload upload, DialogInterface.OnClickListener listener) {
        upload.showMessage(R.string.MSG_06_01_00, listener);
    }

    static boolean isSameWorkout(EphemerisRecord c1, EphemerisRecord c2) {
        return sameWorkout(c1, c2);
    }

    static int enterStage7(ActivityGpsLogUpload upload) {
        upload.stage = 7;
        return 7;
    }

    static void readIndexList(ActivityGpsLogUpload upload) {
        // Requests the index list with commandType and 1. ServiceStatusListener and ResultListener
        // receive the answer.
        upload.stage = STAGE_UPLOAD;
        upload.appManager.addIntPairCallback(new ServiceStatusListener(upload), new ResultListener(upload),
                Looper.myLooper(), upload.commandType, 1);
    }

    static void handleDeviceError(ActivityGpsLogUpload upload, BleCallbacks error) {
        // Marking the upload as started first disables the cancel button and makes later steps
        // stop at cancelIfPending.
        upload.markUploadStarted();
        // A user cancel reported by the device layer shows the cancel prompt rather than an error.
        if (error instanceof com.epson.gps.common.device.ErrorCode2 && error == com.epson.gps.common.device.ErrorCode2.CANCEL) {
            upload.showCancelDialog();
            return;
        }
        String errorCode = ErrorCodeFormatter.buildDeviceErrorCode(upload.getCode(), error);
        boolean isBleError = error instanceof com.epson.gps.ble.ErrorCode2;
        // MSG_05_05_10 is the default and is kept for both timeout cases. A busy device gets
        // MSG_05_05_05, the scan and device-information failures get their own texts, and the
        // remaining codes get the login-failed text. For example, COMMAND_ERR_IS_BUSY shows
        // MSG_05_05_05.
        int messageId = R.string.MSG_05_05_10;
        if (isBleError) {
            switch ((com.epson.gps.ble.ErrorCode2) error) {
                case CONNECTION_TIMEOUT:
                    break;
                case COMMAND_ERR_IS_BUSY:
                    messageId = R.string.MSG_05_05_05;
                    break;
                default:
                    messageId = R.string.MESSAGE_INFORM_AUTH_LOGIN_FAILED;
                    break;
            }
        } else {
            // Any error that is not a com.epson.gps.ble.ErrorCode2 must be a com.epson.gps.common.device.ErrorCode2; the cast throws otherwise.
            switch ((com.epson.gps.common.device.ErrorCode2) error) {
                case CANCEL:
                    messageId = R.string.MESSAGE_MAIN_UPLOADING;
                    break;
                case NOT_FOUND_SCAN_DEVICE:
                    messageId = R.string.MSG_05_05_04;
                    break;
                case NOT_FOUND_DEVICE_INFORMATION:
                    messageId = R.string.MSG_05_05_08;
                    break;
                case TIMEOUT:
                    break;
                default:
                    messageId = R.string.MESSAGE_INFORM_AUTH_LOGIN_FAILED;
                    break;
            }
        }
        upload.showErrorDialog(messageId, errorCode, upload.dialogListener);
    }

    static void readSummary(ActivityGpsLogUpload upload) {
        // Reads the target record's summary. DataDecodeListener and ResponseListener receive it.
        upload.stage = STAGE_UPLOAD2;
        upload.appManager.addDataListener(new DataDecodeListener(upload), new ResponseListener(upload),
                Looper.myLooper(), upload.connectionTimeout, upload.targetSummary.code);
    }

    static void showSummaryMismatch(ActivityGpsLogUpload upload) {
        upload.resultCode = 4;
        upload.showErrorDialog(R.string.MSG_05_05_12, ErrorCodeFormatter.formatCode("01", "0702", "2001"),
                upload.dialogListener);
    }

    static void readFullData(ActivityGpsLogUpload upload) {
        byte[] cachedFull = FileUtils2.readBytes(upload.fullDataPath);
        byte[] cachedSummary = FileUtils2.readBytes(upload.summaryPath);
        // This is the saved valid length of the cached full data, or 0 when none is stored.
        int savedLength = PreferenceHelper.getIntPreferenceFrom(R.string.prefkey_buffer_effective_size, upload.preferences, upload.resources, 0);
        // There are three outcomes. The same workout with a complete cache, one whose length
        // equals the saved length, is reused and jumps to showDoneMessage. The same workout with a
        // different length resumes from the cache. A different workout or an empty cache file
        // starts over. For example, a 4096-byte cache with 4096 saved is reused, while with 8192
        // saved it resumes.
        if (cachedFull.length != 0 && cachedSummary.length != 0) {
            EphemerisRecord cachedInfo = (EphemerisRecord) CommandFactory.create(upload.commandType)
                    .parse(cachedSummary);
            // upload.workoutInfo must already be set, because sameWorkout reads its data.
            if (sameWorkout(upload.workoutInfo, cachedInfo)) {
                if (cachedFull.length == savedLength) {
                    upload.fullData = cachedFull;
                    upload.chunkSize = savedLength;
                    upload.showDoneMessage();
                    return;
                }
                // Continue reading after the data already cached.
                upload.stage = 5;
                upload.appManager.addDataListenerWithBuffer(new DataReceiveListener(upload), new DataMismatchListener(upload),
                        Looper.myLooper(), upload.commandType, upload.targetSummary.code, cachedFull, savedLength);
                return;
            }
            // A cache from another workout is not deleted here, and the fresh read starts at stage
            // 5 as in the empty-cache case.
            upload.stage = 5;
            upload.appManager.addDataListener(new DataReceiveListener(upload), new DataMismatchListener(upload),
                    Looper.myLooper(), upload.commandType, upload.targetSummary.code);
            return;
        }
        upload.stage = 5;
        upload.appManager.addDataListener(new DataReceiveListener(upload), new DataMismatchListener(upload),
                Looper.myLooper(), upload.commandType, upload.targetSummary.code);
    }

    static void deleteCache(String fullPath, String summaryFilePath) {
        // Removing the saved length together with both files means a later readFullData reads the
        // default of 0 rather than an old length.
        new File(fullPath).delete();
        new File(summaryFilePath).delete();
        PreferenceHelper.removePreferences(new int[]{R.string.prefkey_buffer_effective_size});
    }

    static void updateRecord(ActivityGpsLogUpload upload, int messageId, String errorCode) {
        // Sends a count request with 0 and false for the target record. Both listeners carry
        // messageId and errorCode on to their handling.
        upload.stage = 8;
        upload.appManager.postCountRequest(new ErrorDialogListener(upload, messageId, errorCode),
                new RetryListener(upload, messageId, errorCode), Looper.myLooper(),
                upload.commandType, upload.targetSummary.code, 0, false);
    }

    static void openWorkoutPage(ActivityGpsLogUpload upload, boolean sendCache, int messageId, String errorCode) {
        // A messageId of 0 with a blank errorCode means no error, so the detail page opens and the
        // activity then uploads or finishes. Any other combination shows the error dialog.
        if (messageId == 0 && StringUtils2.isBlank(errorCode)) {
            String workoutDetail = ServiceUrls.getLoginDetailUrl(upload.workoutData.body, upload.summaryKey,
                    upload.serialNumber);
            WebViewBuilder builder = new WebViewBuilder().withWideView();
            ActivityWebView.start(upload, builder.withUrl(workoutDetail));
            // If sendCache is false, the activity finishes without uploading.
            upload.startSendOrFinish(sendCache);
            return;
        }
        upload.showErrorDialog(messageId, errorCode, upload.dialogListener);
    }

    static boolean isAvailable() {
        return true;
    }
}
