/*
 * Screen for choosing and registering a device. On its first view setup it asks for Bluetooth; on
 * Android 6.0 and later the location permission and location settings are then checked. These
 * steps lead to a start-communication dialog whose OK button begins a scan with a 30-second
 * timeout. Scan results and phase changes arrive through listener objects that read and write
 * pairingState, deviceAdapter and the footer views, so those fields are shared with them. Success
 * notifies the parent fragment and the activity through PairingAction; cancel clears the cached
 * device and calls notifyFinished.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.app.widget.BlockTouchListener;
import com.epson.gps.common.device.MessageHandler;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.info.RegionCodes;
import com.epson.gps.sportsmonitor.support.SportsPrefs;
import com.epson.gps.sportsmonitor.ui.DeviceLoader;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 機器登録で登録する機器を選択する画面
 */
public final class PairingFragment extends DeviceLoader {
    final int requestCode = 0x00BC614E;
    private GoogleApiClient googleApiClient;
    /**
     * Set to false by the first onReady, so the Bluetooth request and the UI block run once per
     * fragment instance even if the view is rebuilt.
     */
    private boolean firstRun;
    /**
     * Holds the id of the model chosen in the model dialog. It stays 0 until then, which is also
     * the id of one listed model.
     */
    int selectedModel;
    /**
     * Holds one of the PairingState constants and is written both here and by the listener
     * classes. Confirming the start dialog moves it from IDLE to SCANNING. A back press during a
     * scan moves it to CANCELING. When a scan ends, it becomes IDLE if devices were found and
     * CANCELING if none were.
     */
    int pairingState;
    /**
     * connectSelectedDevice dereferences this, so it must be set before that call.
     */
    DiscoveredDevice pairingTarget;
    DeviceListAdapter deviceAdapter;
    ListView deviceList;
    View footerView;
    View progressView;
    View emptyView;
    /**
     * context and permissionFragment are set only on API 23 and later. requestLocationPermission
     * uses both and is called only under the same version check.
     */
    private Context context;
    private Fragment permissionFragment;
    private final GoogleApiConnectionCallbacks callbacks;

    /**
     * コンストラクター
     */
    public PairingFragment() {
        this.firstRun = true;
        this.selectedModel = 0;
        this.pairingState = PairingState.IDLE;
        this.context = null;
        this.permissionFragment = null;
        callbacks = new GoogleApiConnectionCallbacks(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pairing, container, false);
    }

    @Override
    public final void onReady(Bundle savedInstanceState) {
        super.onReady(savedInstanceState);

        View root = getView();

        this.deviceList = (ListView) root.findViewById(R.id.list_devices);

        Context ctx = AppContext.getApplication();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the application context and no parent. It is added as a footer before
        // setAdapter, which older Android versions require.
        this.footerView = inflater.inflate(R.layout.list_footer_pairing, null);
        this.footerView.setOnTouchListener(BlockTouchListener.getInstance());
        this.deviceList.addFooterView(this.footerView);

        this.progressView = this.footerView.findViewById(R.id.progress_view);
        this.emptyView = this.footerView.findViewById(R.id.empty);

        // The progress row shows while scanning. PairingStateListener hides it and shows the empty
        // view when a scan ends with devices listed.
        this.progressView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);

        this.deviceAdapter = new DeviceListAdapter(this);
        this.deviceList.setAdapter(this.deviceAdapter);
        this.deviceList.setOnItemClickListener(new DeviceItemClickListener(this));

        if (this.firstRun) {
            this.firstRun = false;
            // The UI stays blocked until onActivityResult handles request code 1 or 65535, both of
            // which call unblock(1).
            this.blockUiStatus.block(1);
            requestBluetoothEnable();
        }

        // Built once per instance. onStart and onStop dereference it without a null check, so it
        // must exist before they run.
        if (this.googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(callbacks)
                    .addOnConnectionFailedListener(callbacks).build();

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API Level 23 (Android 6.0以上)
            context = getContext();
            // On API 23 and later the permission request is made through this fragment, so its
            // results come back to onRequestPermissionsResult here.
            permissionFragment = this;
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // An already connected client is not reconnected on a repeated start.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 65535 are acted on only while pairingState is IDLE. Code 12345678 is acted
        // on in any state, and unknown codes are ignored.
        switch (requestCode) {
            case 1:
                if (this.pairingState == PairingState.IDLE) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // API level 23(Android 6.0)以上では位置情報の許可を確認する
                            if (!requestLocationPermission()) {
                                // requestLocationPermission returns true after it asks for
                                // permission, and onRequestPermissionsResult then continues the
                                // flow. Communication therefore starts here only when both
                                // location permissions are already held.
                                startCommunication();
                            }
                        } else {
                            startCommunication();
                        }
                    } else {
                        // A refusal of this request cancels pairing, and the UI is still unblocked
                        // below.
                        cancelPairing();
                    }

                }
                this.blockUiStatus.unblock(1);
                return;
            case 65535:
                if (this.pairingState == PairingState.IDLE) {
                    if (resultCode == Activity.RESULT_OK) {
                        boolean isMLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                        if (isMLevel) {
                            // API level 23(Android 6.0)以上では位置情報の設定を確認する。
                            ArrayList<LocationRequest> requestList = new ArrayList<>();
                            // An interval of Long.MAX_VALUE at low-power priority: the request is
                            // used only to ask the settings API whether location is usable, and no
                            // updates are requested in this code.
                            requestList.add(new LocationRequest().setInterval(Long.MAX_VALUE).setPriority(LocationRequest.PRIORITY_LOW_POWER));

                            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true).addAllLocationRequests(requestList);
                            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(this.googleApiClient, builder.build());
                            // On this branch LocationSettingsCallback decides what happens next;
                            // startCommunication is not called here.
                            result.setResultCallback(new LocationSettingsCallback(this));
                        } else {
                            startCommunication();
                        }
                    } else {
                        cancelPairing();
                    }
                }
                this.blockUiStatus.unblock(1);
                return;
            case 12345678:
                if (resultCode == Activity.RESULT_OK) {
                    // Unlike the two codes above, this result is used without the IDLE guard.
                    startCommunication();
                } else {
                    cancelPairing();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        String tag = dialog.getTag();
        int id = -1;

        // The tag's hash picks a case and equals confirms it, mapping each known tag to a local
        // action id. An unknown tag or a colliding hash leaves id at -1 and does nothing. The tag
        // must not be null.
        switch (tag.hashCode()) {
            case -1514844638:
                if (tag.equals("FragmentPairing:CONFIRM_CHOOSE_MODEL")) {
                    id = 3;
                }

                break;
            case -408215336:
                if (tag.equals("FragmentPairing:NOTIFY_SUCCESS_PAIRING")) {
                    id = 1;
                }

                break;
            case 656173829:
                if (tag.equals("FragmentPairing:NOTIFY_START_COMMUNICATION")) {
                    id = 0;
                }

                break;
            case 862280890:
                if (tag.equals("FragmentPairing:ERROR_UNSUCCESS_PAIRING")) {
                    id = 2;
                }
        }

        switch (id) {
            case 0:
                if (this.pairingState == PairingState.IDLE) {
                    // Only a confirmation made while IDLE starts a scan, so a repeated tap cannot
                    // start a second one. The scan request carries this fragment's found-device
                    // and phase listeners, the current looper and the model prefixes.
                    this.pairingState = PairingState.SCANNING;
                    // 機器の検索を開始する
                    appState.handler.obtainMessage(MessageHandler.M_STRINGS_REQUEST, new Object[]{new DeviceFoundListener(this), new PairingStateListener(this), Looper.myLooper(), RegionCodes.modelPrefixes()}).sendToTarget();

                    // 30秒後にタイムアウト処理を行う
                    final Timer timer = new Timer();
                    // The timeout task runs on the Timer's own background thread, not the UI
                    // thread. The finally block cancels the Timer so its thread ends even if the
                    // task throws.
                    final PairingTimeoutTask task = new PairingTimeoutTask(this);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                task.run();
                            } finally {
                                timer.cancel();
                            }
                        }
                    }, 30000L);
                }
                break;
            case 1:
                // Confirming the success dialog reports success to the parent fragment and the
                // activity.
                notifyParentSuccess();
                break;
            case 2:
                // Confirming any pairing-error dialog cancels pairing and clears the cached
                // device.
                cancelPairing();
                break;
            case 3:
                // Read the chosen model type from the dialog's list.
                AlertDialogFragment alert = (AlertDialogFragment) dialog;
                // The list was set to single choice with row 0 checked in createDialogView, so a
                // position is always checked here.
                ListView lv = (ListView) alert.getContentView().findViewById(R.id.select_dialog_listview);
                int position = lv.getCheckedItemPosition();
                ListAdapter adapter = lv.getAdapter();

                ModelItem item = (ModelItem) adapter.getItem(position);
                // The id, not the row, is stored: the first row gives model id 2.
                selectedModel = item.id;

                // remember the choice
                SportsPrefs.putIntPreference(R.string.prefkey_pair_device_model_index, this.selectedModel);

                // The model dialog is detached before success is reported.
                alert.detachFragment();
                notifyParentSuccess();
                break;
            default:
                break;
        }
    }

    // Model-type selector
    @Override
    public final View createDialogView(DialogFragment dialog, LayoutInflater inflater) {
        String tag = dialog.getTag();
        int id = -1;

        // Only the model-choice tag gets a custom view; every other tag uses the superclass's
        // view.
        switch (tag.hashCode()) {
            case -1514844638:
                if (tag.equals("FragmentPairing:CONFIRM_CHOOSE_MODEL")) {
                    id = 0;
                }

                break;
        }

        switch (id) {
            case 0:
                Activity context = getActivity();
                PairedModelAdapter adapter = new PairedModelAdapter(context);
                // Rows appear in the order of ids 2, 3, 4, 0, 1; onPositiveClick stores the id,
                // not the position.
                ModelItem[] models = new ModelItem[]{new ModelItem(this, ModelType.labelTwo, 2, R.drawable.model_pictogram_a661), new ModelItem(this, ModelType.labelThree, 3, R.drawable.model_pictogram_fw661), new ModelItem(this, ModelType.labelFour, 4, R.drawable.model_pictogram_fa661), new ModelItem(this, ModelType.labelZero, 0, R.drawable.model_pictogram_a660), new ModelItem(this, ModelType.labelOne, 1, R.drawable.model_pictogram_w660)};
                Collections.addAll(adapter.models, models);

                // Uses the support library's select-dialog layout, which provides the list with id
                // select_dialog_listview that onPositiveClick looks up again.
                View view = inflater.inflate(R.layout.abc_select_dialog_material, null, false);
                ListView lv = (ListView) view.findViewById(R.id.select_dialog_listview);
                lv.setAdapter(adapter);
                // Single choice, so getCheckedItemPosition returns exactly one row.
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Row 0 is pre-checked, so confirming without a tap chooses model id 2.
                lv.setItemChecked(0, true);
                return view;
            default:
                return super.createDialogView(dialog, inflater);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 is the one used by requestLocationPermission.
        if (requestCode == 0) {
            int i = 0;
            // i keeps grantResults aligned with permissions. Because only coarse location is
            // requested, one startCommunication or cancelPairing call results. An empty array, as
            // from an interrupted request, triggers neither.
            for (String permission : permissions) {
                switch (permission) {
                    case "android.permission.ACCESS_COARSE_LOCATION":
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // 位置情報を許可しているのでスキャンを開始する
                            startCommunication();
                        } else {
                            // 位置情報の許可がないのでスキャンを開始しない。元画面に戻す。
                            cancelPairing();
                        }
                        break;
                    default:
                        // 要求していない権限なので元画面に戻す。
                        cancelPairing();
                        break;
                }
                i++;
            }
        }
    }

    /**
     * 位置情報の許可を得るためのダイアログを表示する。
     * @return true パーミッション要求のダイアログが表示される false ダイアログは表示しない。
     */
    @TargetApi(23)
    final boolean requestLocationPermission() {
        // Asks when either coarse or fine location is missing but requests only coarse: with fine
        // denied and coarse granted, the request is still shown. context must be set, which
        // onReady does on API 23 and later.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return true;
        }
        return false;
    }

    final void startCommunication() {
        // Only shows the confirmation dialog; scanning starts from onPositiveClick when the user
        // confirms it.
        this.createFragment("FragmentPairing:NOTIFY_START_COMMUNICATION", R.string.MSG_NML_PAIRING_01);
    }

    private void clearDevice() {
        this.appState.cachedDeviceInfo = null;
    }

    /**
     * Both a parent fragment and the activity are notified when they implement PairingAction, so
     * each may receive onPairingSucceeded.
     */
    private void notifyParentSuccess() {
        // The cached device is cleared before either listener is notified.
        clearDevice();

        Fragment parent = getParentFragment();
        // An instanceof test is already false for null, so the separate null check adds nothing to
        // the result.
        if ((parent != null) && ((parent instanceof PairingAction))) {
            ((PairingAction) parent).onPairingSucceeded();
        }

        Activity activity = getActivity();
        if ((activity instanceof PairingAction)) {
            ((PairingAction) activity).onPairingSucceeded();
        }
    }

    final void cancelPairing() {
        // Clears the cached device, then calls the inherited notifyFinished.
        clearDevice();
        this.notifyFinished();
    }

    @Override
    public final boolean isDismissBlocked() {
        // The hosting activities call this on every back press. IDLE clears the cached device and
        // allows leaving. SCANNING blocks leaving, moves to CANCELING and raises the app-state
        // flag; PairingStateListener then cancels pairing when the scan reports. Any other state
        // just blocks.
        switch (this.pairingState) {
            case PairingState.IDLE:
                clearDevice();
                return false;
            case PairingState.SCANNING:
                this.pairingState = PairingState.CANCELING;
                this.appState.setFlag(true);
                return true;
            default:
                return true;
        }
    }

    final AlertDialogFragment showFailureDialog(String tag) {
        return this.createFragment(tag, R.string.MSG_ERR_PAIRING_01);
    }

    final AlertDialogFragment showIncompatibleDialog(String tag, String detail) {
        return this.createFragmentWithMessage(tag, R.string.MSG_ERR_DEVICE_03, detail);
    }

    /**
     * 選択された機器との接続を開始する。
     */
    final void connectSelectedDevice() {
        // A progress dialog is shown first. DeviceSelectedListener is invoked with the device on
        // the success path and PairingErrorListener on failure. pairingTarget must be non-null.
        this.createDefaultProgressFragment(R.string.MSG_NML_PAIRING_04);
        appState.handler.obtainMessage(MessageHandler.M_CONNECT_REQUEST, new Object[]{new DeviceSelectedListener(this), new PairingErrorListener(this), Looper.myLooper(), this.pairingTarget.device, Boolean.FALSE}).sendToTarget();
    }

    final AlertDialogFragment showMessageDialog(String tag, CharSequence message) {
        // Message-only dialog with no further arguments, built through the inherited
        // createFragmentWithArgs.
        return super.createFragmentWithArgs(tag, message, null, null);
    }

    final void watchPairingFailure() {
        // Registers PairingFailedListener with the app state, delivered on the caller's looper. It
        // must be called from a thread that has a looper, because myLooper returns null on any
        // other thread.
        this.appState.postCompletion(new PairingFailedListener(this), Looper.myLooper());
    }
}
