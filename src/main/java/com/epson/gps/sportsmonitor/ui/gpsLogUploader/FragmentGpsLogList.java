/*
 * Lists GPS logs read from a connected device and sends each one to the web service as it is read.
 * A load checks the account with an AuthTask, connects to the device, reads the list of log
 * indices, then reads logs one at a time from the head of indices. Each log is uploaded unless its
 * index is in uploadedIndices, then inserted into the adapter under a day header. The stage field
 * records the current step, so cancelling the progress dialog can stop a running device command,
 * and the pending flag makes the next callback end the sequence. Reading pauses after ATTEMPTS_MAX
 * items or when the queue is empty. Picking a row starts the upload activity, and its result
 * removes the row or reloads the list.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.data.Packet;
import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.app.BaseApplication;
import com.epson.gps.common.app.BaseDialogFragment;
import com.epson.gps.common.app.ProgressDialogFragment;
import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.device.IntArrayListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.download.MultipartUploadRequest;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadTask;
import com.epson.gps.common.download.WebException;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.common.support.ResourceUtils;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.support.DateUtil;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.ParcelableItem;
import com.epson.gps.sportsmonitor.ui.DeviceLoader;
import com.epson.gps.sportsmonitor.ui.widget.MyWebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FragmentGpsLogList extends DeviceLoader {

    // Dialog tags.
    static final String NOTIFY_REQUEST_DEVICE_CONNECTION = "FragmentGpsLogList:NOTIFY_REQUEST_DEVICE_CONNECTION";
    /**
     * Its positive button runs finishWithDisconnect; shown when the last entry is removed, or when
     * a listing finishes with removedIndices empty.
     */
    static final String NOTIFY_DISPLAY_FINISH_WITH_DISCONNECT = "FragmentGpsLogList:NOTIFY_DISPLAY_FINISH_WITH_DISCONNECT";
    /**
     * Its positive button opens the error page for the WebException stored under KEY_WEB_FAILED,
     * if there is one, then ends the sequence.
     */
    static final String ERROR_IN_SEQUENCE = "FragmentGpsLogList:ERROR_IN_SEQUENCE";
    /**
     * Its positive button reloads the whole list through restartLoad.
     */
    static final String ERROR_INDEX_MISMATCHING = "FragmentGpsLogList:ERROR_INDEX_MISMATCHING";
    /**
     * Both guidance tags build their content view in createDialogView and have a "don't display
     * again" checkbox that is read on the positive button.
     */
    static final String NOTIFY_GUIDANCE_UPLOAD = "FragmentGpsLogList:NOTIFY_GUIDANCE_UPLOAD";
    static final String NOTIFY_GUIDANCE_BROWSE_WORKOUT = "FragmentGpsLogList:NOTIFY_GUIDANCE_BROWSE_WORKOUT";
    /**
     * Cancellable progress dialog shown during a load; its negative button sets pending and, in
     * device stages, raises the cancel flag.
     */
    static final String PROGRESS_UPDATE_LIST = "FragmentGpsLogList:PROGRESS_UPDATE_LIST";
    /**
     * Argument key under which the WebException is stored on ERROR_IN_SEQUENCE dialogs.
     */
    static final String KEY_WEB_FAILED = "Common:WEB_FAILED";

    // Stages.
    static final int IS_READY = 0;
    /**
     * Stage values are only compared for equality; onNegativeClick uses them to tell whether a
     * device command is running.
     */
    static final int IS_LISTING_INDICES = 65537;
    static final int IS_REQUESTING_DEVICE_CONNECTION = 65538;
    static final int IS_READING_INDICES = 131073;
    static final int IS_LOADING_DATA = 131074;
    static final int IS_UPLOADING_ITEM = 131075;
    static final int IS_SENDING_ITEM = 131076;
    static final int IS_CHECKING_GUIDANCE = 196608;

    // Load modes.
    static final int RETRY_LIST = 0;
    /**
     * RETRY_LIST comes from restartLoad and ends a finished batch with checkGuidance; RETRY_UPLOAD
     * comes from retryLoad and ends it with endSequence or FinishRunnable2.
     */
    static final int RETRY_UPLOAD = 1;

    // Request codes.
    private static final int GUIDANCE_POPUP = 65535;

    /**
     * Receives the device reply to the request sent by checkGuidance.
     */
    final GpsLogUploadListener listener = new GpsLogUploadListener(this);

    String productName;
    String locale;
    String serialNumber;
    /**
     * firmwareVersion, type, modelType and destination are copied into every upload request built
     * by sendData.
     */
    String firmwareVersion;
    String type;
    String modelType;
    String destination;
    /**
     * Stored by GpsLogUploadCallback.onSuccess and cleared on failure; sendData puts it on each
     * upload request.
     */
    AuthResult authResult;

    /**
     * Reset in onReady; while set, a finished upload batch posts FinishRunnable2, and every upload
     * activity result goes through IndexRetryHandler.
     */
    private boolean finishRequested;

    // UI values.
    LogListAdapter adapter;

    /**
     * Footer holding the browse button; it is attached only while indices still has unread entries
     * (see updateFooter).
     */
    private View footerView;
    private Button uploadButton;

    ListView logListView;

    /**
     * Rebuilt in onReady and onConfigurationChanged from resource patterns and the current default
     * locale.
     */
    DateFormat dateFormat;
    DateFormat timeFormat;

    /**
     * Sent to the device with the index request and with each data request.
     */
    int dataType;
    PopupMenu popupMenu;
    /**
     * Adapter position used by the guidance dialogs and by onActivityResult; -1 until assigned.
     */
    int selectedIndex = -1;

    // Model values.
    /**
     * Which load is running: RETRY_LIST or RETRY_UPLOAD.
     */
    int retryMode;
    /**
     * Set when the list progress dialog is cancelled.
     */
    boolean pending;

    /**
     * Indicates the stage of communication in the current sequence.
     */
    int stage = IS_READY;

    // List values.
    IntegerHeadList indices = null;
    // Indices already sent to the server.
    IntegerHeadList uploadedIndices = null;
    /**
     * finishSequence shows the finish dialog only when this list is empty; removeEntry takes a
     * removed row's device position out of it.
     */
    IntegerHeadList removedIndices = null;
    IntegerHeadList queuedIndices;


    // Number of items read in one batch before the batch ends.
    private static final int ATTEMPTS_MAX = 6;

    /**
     * Reset by resetRetryState and resetState, so each load or retry starts a fresh batch.
     */
    private int attempts = 0; // Number of items read in the current batch
    /**
     * Selects the packet parser that addEntry uses.
     */
    int deviceId;

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_gps_log_upload, container, false);
    }

    @Override
    public final void onReady(final Bundle savedInstanceState) {
        super.onReady(savedInstanceState);

        final View view = getView();
        final ActivityGpsLogList activity = (ActivityGpsLogList) getActivity();

        //
        logListView = (ListView) view.findViewById(R.id.list);

        final LayoutInflater inflater = activity.getLayoutInflater();

        View header = inflater.inflate(R.layout.f_gps_log_upload_item_header, null);
        // The header row holds the upload button and stays for the life of the list; the footer is
        // only inflated here and is attached later by updateFooter.
        logListView.addHeaderView(header);

        footerView = inflater.inflate(R.layout.f_gps_log_upload_item_footer, null);

        // One handler serves both the upload and the browse buttons.
        final ButtonClickHandler clickHandler = new ButtonClickHandler(this);
        uploadButton = (Button) header.findViewById(R.id.l_gps_log_upload_icon);
        uploadButton.setOnClickListener(clickHandler);

        final Button browseButton = (Button) footerView.findViewById(R.id.l_gps_log_browse_icon);
        browseButton.setOnClickListener(clickHandler);

        adapter = new LogListAdapter(this, activity);
        logListView.setAdapter(adapter);
        logListView.setOnItemClickListener(new ItemClickHandler(this));

        //
        final Locale locale = Locale.getDefault();
        dateFormat = new SimpleDateFormat(ResourceUtils.getAppString(R.string.DATE_FORMAT_0), locale);
        timeFormat = new SimpleDateFormat(ResourceUtils.getAppString(R.string.DATE_FORMAT_1), locale);

        getActivity();
        finishRequested = false;
        // Each time the fragment becomes ready, the list is cleared and read again from the
        // device.
        restartLoad();
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (null != popupMenu) {
            popupMenu.dismiss();
        }

        //
        final Locale locale = Locale.getDefault();
        dateFormat = new SimpleDateFormat(ResourceUtils.getAppString(R.string.DATE_FORMAT_0), locale);
        timeFormat = new SimpleDateFormat(ResourceUtils.getAppString(R.string.DATE_FORMAT_1), locale);

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        final String tag = dialog.getTag();

        // Routes the positive button by dialog tag; tags not handled here go to the superclass.
        switch (tag) {
            case NOTIFY_REQUEST_DEVICE_CONNECTION: {
                // With Bluetooth off, the user is asked to enable it instead, and no connection is
                // attempted.
                if (appState.isBluetoothEnabled()) {
                    requestDeviceConnection();
                } else {
                    requestBluetoothEnable();
                }
                break;
            }
            case NOTIFY_DISPLAY_FINISH_WITH_DISCONNECT: {
                finishWithDisconnect();
                break;
            }
            case ERROR_IN_SEQUENCE: {
                final BaseDialogFragment dialogFragment = (BaseDialogFragment) dialog;
                final WebException exception =
                        (WebException) dialogFragment.getParcelableArgument(KEY_WEB_FAILED);
                // With no stored exception, only endSequence runs.
                if (null != exception) {
                    final CharSequence error = ErrorResourceLookup.getErrorMessage(exception);
                    if (!StringUtils2.isBlank(error)) {
                        openUrlFromText(error);
                    }
                }
                endSequence();
                break;
            }
            case ERROR_INDEX_MISMATCHING: {
                restartLoad();
                break;
            }
            case NOTIFY_GUIDANCE_UPLOAD: {
                final AlertDialogFragment alertDialogFragment = (AlertDialogFragment) dialog;
                final View contentView = alertDialogFragment.getContentView();
                final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.l_gps_log_dont_display_again);
                final boolean checked = checkBox.isChecked();
                // A ticked box saves a preference; the upload activity starts either way.
                if (checked) {
                    PreferenceHelper.putBooleanPreference(R.string.prefkey_no_show_upload_help);
                }

                startUploadActivity(selectedIndex);
                break;
            }
            case NOTIFY_GUIDANCE_BROWSE_WORKOUT: {
                final AlertDialogFragment alertDialogFragment = (AlertDialogFragment) dialog;
                final View contentView = alertDialogFragment.getContentView();
                final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.l_gps_log_dont_display_again);
                final boolean checked = checkBox.isChecked();
                if (checked) {
                    PreferenceHelper.putBooleanPreference(R.string.prefkey_no_show_NeoRun_help);
                }

                // selectedIndex must still point at the chosen row; the entry goes through the
                // account check in uploadEntry.
                final LogListItem entry = adapter.getEntry(selectedIndex);
                uploadEntry(entry);
                break;
            }
            default: {
                super.onPositiveClick(dialog);
            }
        }
    }

    @Override
    public final void onNegativeClick(final DialogFragment dialog) {
        final String tag = dialog.getTag();

        switch (tag) {
            case PROGRESS_UPDATE_LIST: {
                // Mark the sequence as cancelled.
                pending = true;
                // Only these device stages have a command that setFlag can cancel; in the listing,
                // sending or guidance stages, pending is left for later callbacks such as
                // GpsLogUploadCallback and addEntry to check.
                switch (stage) {
                    case IS_REQUESTING_DEVICE_CONNECTION:
                    case IS_READING_INDICES:
                    case IS_LOADING_DATA:
                    case IS_UPLOADING_ITEM:
                        // Cancel command in progress.
                        appState.setFlag(true);
                    default:
                }
                break;
            }
            default: {
                super.onNegativeClick(dialog);
            }
        }
    }

    @Override
    public final View createDialogView(final DialogFragment dialog, final LayoutInflater inflater) {
        final View view;

        final String tag = dialog.getTag();

        switch (tag) {
            case NOTIFY_GUIDANCE_UPLOAD: {
                // Both guidance dialogs use the same help layout and differ only in the local HTML
                // page loaded.
                view = inflater.inflate(R.layout.f_prefs_general_help, null, false);
                final MyWebView webview = (MyWebView) view.findViewById(R.id.l_prefs_help_webview);
                webview.configureWebView();
                // The transparent background with a software layer lets the dialog background show
                // through the web view.
                webview.setBackgroundColor(0x00000000);
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webview.loadUrlWithLocale("file:///android_res/raw/upload_popup.html");
                break;
            }
            case NOTIFY_GUIDANCE_BROWSE_WORKOUT: {
                view = inflater.inflate(R.layout.f_prefs_general_help, null, false);
                final MyWebView webview = (MyWebView) view.findViewById(R.id.l_prefs_help_webview);
                webview.configureWebView();
                webview.setBackgroundColor(0x00000000);
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webview.loadUrlWithLocale("file:///android_res/raw/neorun_popup.html");
                break;
            }
            default:
                view = super.createDialogView(dialog, inflater);
        }
        return view;
    }

    /**
     * Called on normal ends, on cancels and, through createFragmentWithMessageArgs, before error
     * dialogs; it sets the footer by whether indices remain, then calls clearFragments.
     */
    public final void endSequence() {
        updateFooter();
        clearFragments();
    }

    /**
     * Dismissal is always blocked, and the screen is closed through finishWithDisconnect instead.
     */
    @Override
    public final boolean isDismissBlocked() {
        finishWithDisconnect();
        return true;
    }

    /**
     * Clears the batch counter and the cancel flag but keeps the rows and index queues, so
     * retryLoad can resume where reading stopped.
     */
    final void resetRetryState() {
        attempts = 0;
        pending = false;
    }

    /**
     * Full reset for a new listing: with the adapter empty and indices null, startReadIndices asks
     * for a fresh index list.
     */
    private void resetState() {
        adapter.clear();
        attempts = 0;

        indices = null;
        uploadedIndices = null;
    }

    final void restartLoad() {
        retryMode = RETRY_LIST;
        resetRetryState();

        resetState();
        startLoad();
    }

    /**
     * Every load starts with the account check; GpsLogUploadCallback continues it on success.
     */
    final void startLoad() {
        stage = IS_LISTING_INDICES;
        createKeyedProgressFragment(PROGRESS_UPDATE_LIST, R.string.CONTENTS_MENU_MSO, true);

        // Show dialog while we confirm login and start reading list.

        final Looper looper = Looper.myLooper();
        final UploadListener callback = new GpsLogUploadCallback(this);
        final AuthTask task = new AuthTask(callback, looper);
        task.execute(new DefaultKeySource());
    }

    final void requestDeviceConnection() {
        stage = IS_REQUESTING_DEVICE_CONNECTION;
        // FilesReceiver serves as both listeners passed to load.
        final FilesReceiver receiver = new FilesReceiver(this);
        super.load(receiver, receiver);
    }

    /**
     * Requests the log at the head of indices without removing it; the head is removed only in
     * addEntry, once the data is handled.
     */
    final void startUploadSequence() {
        stage = IS_UPLOADING_ITEM;

        final DataReceiver receiver = new DataReceiver(this);
        appState.addDataListener(
                receiver,
                receiver,
                Looper.myLooper(),
                dataType,
                indices.peekHead());
    }

    /**
     * Request code 1 is what onActivityResult matches to handle this result against selectedIndex.
     */
    void startUploadActivity(final int i) {
        final LogListItem entry = adapter.getEntry(i);

        final Intent intent = new Intent(getActivity(), ActivityGpsLogUpload.class);
        intent.putExtra("Common:DISPLAY_CODE", "0702");
        intent.putExtra(
                "INTENT_KEY_TARGET_SUMMARY",
                new ParcelableItem(entry.position, entry.log));
        startActivityForResult(intent, 1);
    }

    /**
     * Result code 2 does nothing and 4 reloads the whole list; 1 and 3 remove the row and, if no
     * indices remain and the list is empty, offer to finish. Other codes are ignored.
     */
    void handleResult(final int i, final int resultCode) {
        switch (resultCode) {
            case 2:
                return;
            case 4:
                restartLoad();
                return;
            case 1:
            case 3:
                removeEntry(i);
                if (ArrayUtils.isListEmpty(indices) && adapter.isEmpty()) {
                    createFragment(NOTIFY_DISPLAY_FINISH_WITH_DISCONNECT, R.string.MSG_05_02_01);
                }
            default:
        }
    }

    /**
     * The index lists hold the entry's device position, not the adapter position i, so the entry
     * is read before its row is removed.
     */
    private void removeEntry(final int i) {
        final LogListItem entry = adapter.getEntry(i);
        removedIndices.removeValue(entry.position);
        uploadedIndices.removeValue(entry.position);
        adapter.removeWithNeighbors(i);
    }

    /**
     * Checks the account before browsing the given entry.
     *
     * @param entry entry to browse
     */
    void uploadEntry(final LogListItem entry) {
        // BrowseCallback keeps the entry so it can go on with it after the account check.
        final UploadListener callback = new BrowseCallback(this, entry);
        Looper looper = Looper.myLooper();
        final AuthTask task = new AuthTask(callback, looper);
        task.execute(new DefaultKeySource());
    }

    /**
     * Returns true and ends the sequence when the load was cancelled; callers stop their step on
     * true.
     */
    final boolean isSequenceDone() {
        boolean handled = finishIf(pending);
        return handled;
    }

    final boolean finishIf(final boolean condition) {
        if (!condition) {
            return false;
        }

        endSequence();
        return true;
    }

    /**
     * Every message dialog with arguments ends the running sequence first, so the footer and
     * dialogs are settled before the message shows.
     */
    @Override
    public final AlertDialogFragment createFragmentWithMessageArgs(
            final String tag, final int title, final String message, final String key, final Parcelable value) {
        endSequence();
        return super.createFragmentWithMessageArgs(tag, title, message, key, value);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1: {
                // Result 1 with no finish requested is handled at once; every other case is posted
                // as an IndexRetryHandler through appState.postCompletion.
                if (finishRequested || resultCode != 1) {
                    appState.postCompletion(
                            new IndexRetryHandler(this, selectedIndex, resultCode),
                            Looper.myLooper());
                } else {
                    handleResult(selectedIndex, resultCode);
                }
                break;
            }
            case GUIDANCE_POPUP: {
                // If the guidance screen is confirmed, the device connection goes ahead; otherwise
                // an ERROR_IN_SEQUENCE dialog shows a formatted error code.
                if (resultCode == Activity.RESULT_OK) {
                    requestDeviceConnection();
                } else {
                    createFragmentWithMessage(
                            ERROR_IN_SEQUENCE,
                            R.string.MSG_06_03_10,
                            ErrorCodeFormatter.formatCode("21", getCode(), "2002"));
                }
                break;
            }
        }
    }

    /**
     * The footer is present only while indices has unread entries; addFooter and removeFooter
     * check the footer count, so repeated calls change nothing.
     */
    private void updateFooter() {
        if (ArrayUtils.isListEmpty(indices)) {
            removeFooter();
        } else {
            addFooter();
        }
    }

    final void removeFooter() {
        int footerViewsCount = logListView.getFooterViewsCount();

        if (footerViewsCount > 0) {
            logListView.removeFooterView(footerView);
        }
    }

    private void addFooter() {
        int footerViewsCount = logListView.getFooterViewsCount();

        if (footerViewsCount <= 0) {
            WidgetUtils.refreshView(footerView);
            logListView.addFooterView(footerView);
        }
    }

    /**
     * Ends a listing; the finish dialog appears only when removedIndices is empty.
     */
    final void finishSequence() {
        if (ArrayUtils.isListEmpty(removedIndices)) {
            showFinishDialog();
        }
        endSequence();
    }

    private void showFinishDialog() {
        createFragment(NOTIFY_DISPLAY_FINISH_WITH_DISCONNECT, R.string.MSG_06_07_00);
    }

    /**
     * Blocks the UI first, so no further input is taken while FinishHandler is posted through
     * appState.postCompletion.
     */
    private void finishWithDisconnect() {
        blockUiStatus.block(1);

        final FinishHandler handler = new FinishHandler(this);
        appState.postCompletion(handler, Looper.myLooper());
    }

    /**
     * Only the A401 model sends a further request to the device, answered through listener; other
     * models finish the sequence at once.
     */
    final void checkGuidance() {
        stage = IS_CHECKING_GUIDANCE;
        if (DeviceSettingTable.isModelA401()) {
            appState.addIntPairCallback(
                    listener,
                    listener,
                    Looper.myLooper(),
                    20992,
                    1);
        } else {
            finishSequence();
        }
    }

    /**
     * Parses the packet with the parser for deviceId and takes the index off the head of indices.
     * It then inserts a row into adapter.items, which is ordered newest day first, with a header
     * row opening each day and entries newest first within the day.
     */
    void addEntry(byte[] data) {
        final Packet<?> factory = CommandFactory.create(deviceId);
        final EphemerisRecord ephRecord = (EphemerisRecord) factory.parse(data);
        final int i = indices.pollHead();
        final LogListItem entry = new LogListItem(ephRecord, i);

        // Insert the entry under its day header; a new day gets a header row first.
        final List<LogListItem> items = adapter.items;
        int firstSameDay = -1;
        int lastSameDay = -1;
        boolean found = false;
        int lastNewerIndex = -1;
        // The scan stops at the first older day; same-day rows, header included, give firstSameDay
        // and lastSameDay, and rows of newer days give lastNewerIndex.
        for (int index = 0; index < items.size(); index++) {
            final int compared = DateUtil.compareDay(items.get(index).date, entry.date);
            if (compared < 0) {
                break;
            }
            if (compared == 0) {
                if (!found) {
                    firstSameDay = index;
                    lastSameDay = firstSameDay;
                    found = true;
                } else {
                    lastSameDay = index;
                }
            } else {
                lastNewerIndex = index;
            }
        }
        if (found) {
            boolean inserted = false;
            // firstSameDay is the day's header, so the search starts after it and puts the entry
            // before the first row that is not newer than it; if every row is newer, the entry
            // goes after lastSameDay.
            for (int index = firstSameDay + 1; index <= lastSameDay; index++) {
                if (entry.date.compareTo(items.get(index).date) >= 0) {
                    items.add(index, entry);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                items.add(lastSameDay + 1, entry);
            }
        } else {
            // Example: items [H day 5, a day 5, H day 3, b day 3] and an entry on day 4: rows 0
            // and 1 are newer, so lastNewerIndex is 1, and row 2 is older and stops the scan, so
            // the header goes to 2 and the entry to 3.
            final int headerIndex = lastNewerIndex + 1;
            items.add(headerIndex, new LogListItem(entry.date));
            items.add(headerIndex + 1, entry);
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the last row after each insertion.
        logListView.setSelection(adapter.getCount() - 1);

        // A cancel raised while this item was read stops here, after the row is already added.
        if (isSequenceDone()) {
            return;
        }

        // Example: with 10 indices queued, the batch ends after the 6th row and leaves 4 in
        // indices; endSequence then keeps the footer shown.
        attempts++;
        if (attempts >= ATTEMPTS_MAX || ArrayUtils.isListEmpty(indices)) {
            if (retryMode == RETRY_LIST) {
                checkGuidance();
                return;
            } else if (finishRequested) {
                appState.postCompletion(
                        new FinishRunnable2(this), Looper.myLooper());
                return;
            } else {
                endSequence();
                return;
            }
        }

        // Reads the next log, which is now at the head of indices.
        startUploadSequence();
    }

    /**
     * Dialog helpers for this package's callbacks; each pairs the given tag with a fixed message
     * resource.
     */
    AlertDialogFragment showConnectDeviceAlert(final String tag) {
        return createFragment(tag, R.string.connect_device);
    }

    AlertDialogFragment showUploadFailedAlert(final String tag, final String code) {
        return createFragmentWithMessage(tag, R.string.MSG_05_05_12, code);
    }

    ProgressDialogFragment showSendingProgress(final String tag) {
        return createKeyedProgressFragment(tag, R.string.MSG_NML_RUNNING_DEVICE_05, false);
    }

    AlertDialogFragment showNoticeAlert(final String tag) {
        return createFragment(tag, R.string.MSG_NML_NOTIFY_ACTIVITY_02);
    }

    ProgressDialogFragment showWaitingProgress(final String tag) {
        return createKeyedProgressFragment(tag, R.string.MSG_06_15_00, false);
    }

    /**
     * Continues without clearing the list: indices stays set, so startReadIndices uses
     * IndexMatchReceiver, and a finished batch ends with endSequence or FinishRunnable2 rather
     * than checkGuidance.
     */
    void retryLoad() {
        retryMode = RETRY_UPLOAD;
        resetRetryState();
        startLoad();
    }

    /**
     * A null indices means a first listing, handled by IndexListReceiver; otherwise
     * IndexMatchReceiver handles the reply for the queue already held.
     */
    void startReadIndices() {
        stage = IS_READING_INDICES;
        final PositionListener errorListener;
        final IntArrayListener responseListener;
        if (indices == null) {
            final IndexListReceiver receiver = new IndexListReceiver(this);
            errorListener = receiver;
            responseListener = receiver;
        } else {
            final IndexMatchReceiver receiver = new IndexMatchReceiver(this);
            errorListener = receiver;
            responseListener = receiver;
        }
        appState.addIntPairCallback(responseListener, errorListener, Looper.myLooper(), dataType, 1);
    }

    /**
     * Device, upload and account errors are each handled by a runnable posted through
     * appState.postCompletion, not inline.
     */
    void handleDeviceResult(final BleCallbacks result) {
        appState.postCompletion(new SequenceErrorHandler(this, result), Looper.myLooper());
    }

    /**
     * Sends the data to the server unless its index was already sent, then adds it to the list.
     */
    void sendData(final byte[] data) {
        // The head index is only peeked here; addEntry removes it, reached directly when the index
        // was already sent.
        final Integer index = indices.peekHead();
        if (!uploadedIndices.contains(index)) {
            // This stage is not one that onNegativeClick cancels with setFlag.
            stage = IS_SENDING_ITEM;
            final MultipartUploadRequest request = new MultipartUploadRequest();
            request.setSettings(authResult);
            request.setUrl(ServiceUrls.getUploadUrl());
            request.setFileName("gpsdata.bin");
            request.setBinary(data);
            request.setFirmwareVersion(firmwareVersion);
            request.setDestination(destination);
            request.setModelType(modelType);
            request.setType(type);
            new UploadTask(new UploadCallback2(this, data), Looper.myLooper())
                    .execute(new MultipartUploadRequest[]{request});
            return;
        }
        addEntry(data);
    }

    void handleUploadError(final WebException exception) {
        appState.postCompletion(new ShowDefaultErrorRunnable(this, exception), Looper.myLooper());
    }

    AlertDialogFragment showDefaultAlert() {
        return createFragment("MyFragmentBase:DEFAULT", R.string.MSG_NML_NOTIFY_ACTIVITY_01);
    }

    void handleAuthError(final WebException exception) {
        appState.postCompletion(new ShowErrorRunnable(this, exception), Looper.myLooper());
    }

    /**
     * The key is the record's date formatted as a timestamp string.
     */
    static String getRecordKey(final EphemerisRecord record) {
        return DateUtil.formatTimestamp(DateUtil.toDate(record));
    }

    String formatDate(final Date date) {
        return dateFormat.format(date);
    }

    /**
     * Formats a distance in meters as kilometers (unit 0) or miles (unit 1).
     */
    static ChunkInfo formatDistance(final long meters, final int unit) {
        float value;
        int unitResId;
        switch (unit) {
            case 0:
                value = meters / 1000.0F;
                unitResId = R.string.STR_06_05_03;
                break;
            case 1:
                // Example: 12345 m gives 12345 / 1.609344 = 7670.8, rounded to 7671, so 7.671
                // miles; unit 0 gives 12.345 km.
                value = Math.round(meters / 1.609344F) / 1000.0F;
                unitResId = R.string.STR_06_05_04;
                break;
            default:
                value = 0.0F;
                unitResId = -1;
                break;
        }
        // The text goes in path and the unit resource id in length; an unknown unit gives 0.000
        // with id -1, formatted in the default locale.
        final ChunkInfo text = new ChunkInfo();
        text.path = String.format("%1$.3f", Float.valueOf(value));
        text.length = unitResId;
        return text;
    }

    /**
     * Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, passed in that order to the format
     * resource.
     */
    static String formatDuration(final long seconds) {
        final long hours = seconds / 3600L;
        final long rest = seconds - 3600L * hours;
        final long minutes = rest / 60L;
        final Object[] args = {hours, minutes, rest - 60L * minutes};
        return BaseApplication.getInstance().getResources().getString(R.string.STR_06_05_05, args);
    }

    /**
     * Picks the label for the number of started hours, capped at the last label.
     */
    static String getDurationLabel(final long seconds) {
        // Steps of 3600 s up to 30 hours, then Long.MAX_VALUE, so the loop ends by index 30 at the
        // latest.
        final long[] thresholds = {3600L, 7200L, 10800L, 14400L, 18000L, 21600L, 25200L, 28800L, 32400L, 36000L,
                39600L, 43200L, 46800L, 50400L, 54000L, 57600L, 61200L, 64800L, 68400L, 72000L, 75600L, 79200L,
                82800L, 86400L, 90000L, 93600L, 97200L, 100800L, 104400L, 108000L, Long.MAX_VALUE};
        final int first = 0;
        int index;
        // Example: 3600 s gives index 0, 3601 s gives 1, and 7200 s gives 1.
        for (index = 0; index < 31 && seconds > thresholds[index]; index++) {}
        final TypedArray array = BaseApplication.getInstance().getResources().obtainTypedArray(R.array.training_duration_labels);
        final String label = array.getString(
                index >= 0 ? index > array.length() - 1 ? array.length() - 1 : index : first);
        array.recycle();
        return label;
    }

    String formatTime(final Date date) {
        return timeFormat.format(date);
    }

    static boolean isFeatureEnabled() {
        return true;
    }
}
