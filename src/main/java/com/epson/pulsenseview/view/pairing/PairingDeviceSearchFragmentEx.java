/*
 * Runs the device-pairing screen. The user picks a device family, steps through that family's
 * instruction pages in one ViewFlipper, and then a BLE scan lists each named peripheral it finds
 * as a child PairingDeviceBar fragment. Tapping a bar connects to it and runs BleActivationHelper;
 * success stores the peripheral's uuid and opens PairingSuccessFragment, while failure shows an
 * error dialog. mPageState records which page is current, and the page-to-page handlers check it
 * before they move. The scan's Timer thread and the list-updating methods share curDevices under
 * the fragment's own monitor and post UI changes through runOnUiThread.
 */
package com.epson.pulsenseview.view.pairing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.callback.BleConnectCallback;
import com.epson.pulsenseview.ble.callback.BleScanCallback;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.entity.ConnectPeripheralResultEntity;
import com.epson.pulsenseview.ble.entity.ScanPeripheralsResultEntity;
import com.epson.pulsenseview.ble.helper.BleActivationHelper;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.FirmwareUpdateRestartActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.utility.ClassUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.setting.PairingSettingFragment;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the scan and connect callback for the BLE layer and as the listener for the BLE-enabling
 * dialog, so the results of scanning, connecting and enabling BLE all come back through this one
 * object.
 */
public class PairingDeviceSearchFragmentEx extends BaseFragment implements BleConnectCallback, BleScanCallback, IHardKeyListener, BleEnablingDialog.IBleEnablingListener {

    /**
     * Permanent-preference key for the uuid of the last peripheral whose activation succeeded;
     * saveStoredUuid writes it only on that success, and updateDeviceList2 reads it back for each
     * listed device.
     */
    private static final String PREF_LAST_PAIRED_UUID = "LAST_PAIRED_UUID";
    private static final String TAG_PAIRING_DEVICE_LIST_FIRST_ITEM = "TAG_PAIRING_DEVICE_LIST_FIRST_ITEM";
    /**
     * With UPDATE_LIST_INTERVAL_TIME, this sets the timer in startScan to tick 100 ms after
     * scanning starts and then every 1000 ms after that, so the not-found link is checked at 100,
     * 1100, 2100 ms and so on.
     */
    private static final long UPDATE_LIST_DELAY_TIME = 100;
    private static final long UPDATE_LIST_INTERVAL_TIME = 1000;
    private static final boolean USE_RSSI_SORT_LIST = false;

    public static final String KEY_PAGE_STATE = "page_state";
    /**
     * Bundle key under which isActivationing is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String KEY_IS_ACTIVATIONING = "isActivationing";

    /**
     * Writes the flag that both the timer tick and onScan check; while it is true, scan results
     * and ticks are dropped. startScan clears it and stopScan sets it.
     */
    public void setUpdateStopped(boolean isUpdateStopped) {
        this.isUpdateStopped = isUpdateStopped;
    }

    /**
     * Becomes true only in openSuccessFragment, and openChildFragment passes it to the child as
     * "isSuccess", so the skip button sends false and a finished activation sends true.
     */
    private boolean pairingSuccess = false;

    AQuery aq;
    /**
     * The peripheral chosen in onPairingButtonClicked; onConnect uses it again to retry the
     * connection when the result is BLE_NOT_PAIRED.
     */
    private Peripheral peripheral;
    boolean isSetting;
    boolean fromFirmwareUpdateRestartActivity;
    private boolean fromFirmwareUpdateRestartFragment;
    private BleBinder ble = Global.getBle();
    /**
     * Bars currently added as child fragments of device_list. clearDeviceList and
     * updateDeviceList2 change it under synchronized(this), and the timer tick reads its size to
     * decide whether to show the not-found link.
     */
    List<PairingDeviceBar> curDevices = new ArrayList<>();
    /**
     * Staging list that updateDeviceList fills with a bonded device moved to the front;
     * updatePairingDeviceBar swaps it into curDevices and then empties it.
     */
    private List<PairingDeviceBar> newDevices = new ArrayList<>();
    /**
     * startScan replaces this timer each time, because a java.util.Timer cannot take new tasks
     * once it has been cancelled, and stopScan cancels it.
     */
    private Timer timer = new Timer();

    /**
     * True from the connect request in onPairingButtonClicked until openSuccessFragment, cancel or
     * openFailFragment clears it. While it is true, startDeviceSearch does nothing and onStop
     * skips stopScan, so a restart during activation neither clears the list nor starts a new
     * scan.
     */
    private boolean isActivationing = false;
    private boolean isUpdateStopped = false;
    /**
     * Taken from the one-shot "after_activation_step_2" preference in onCreateView; when it is
     * false, the step indicator is hidden.
     */
    private boolean isAfterActivationStep2 = false;

    PageState mPageState = PageState.SelectDevice;

    /**
     * True for the three search pages, which share a single search view and differ only in which
     * hint views are shown.
     */
    final boolean isPageStateSearch() {
        return PageState.PS100_Search.equals(mPageState) || PageState.PS500_Search.equals(mPageState) || PageState.PS600_Search.equals(mPageState);
    }

    /**
     * Holds the page views, which createSubView inflates once per view creation; buildViewFlipper
     * then attaches and detaches these same objects, so changes to their visibility and images
     * carry over from one rebuild to the next.
     */
    private ViewHolder mViewHolder = new ViewHolder(this);

    /**
     * Time in milliseconds at which the current scan started; resetTimeout sets it in startScan.
     */
    private long mStartScanTime = 0;
    protected void resetTimeout() {
        mStartScanTime = new Date().getTime();
    }
    /**
     * True once more than 5000 ms have passed since startScan. With the tick schedule, the first
     * tick to see this runs at about 5100 ms, which is when an empty list first shows the
     * not-found link.
     */
    protected boolean isScanTimeout() {
        return new Date().getTime() - mStartScanTime > 5000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this));
        super.onCreate(savedInstanceState);

        // Restores the activation flag after the fragment is recreated, so the onStart that
        // follows does not restart the scan while a connection or activation is still running.
        if (savedInstanceState != null) {
            isActivationing = savedInstanceState.getBoolean(KEY_IS_ACTIVATIONING);
            LogUtils.d(LogUtils.m() + "Load isActivationing=" + isActivationing);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this));
        super.onSaveInstanceState(outState);

        // Saves the flag so a fragment rebuilt by the system keeps blocking startDeviceSearch
        // until the activation finishes.
        outState.putBoolean(KEY_IS_ACTIVATIONING, isActivationing);
        LogUtils.d(LogUtils.m() + "Save isActivationing=" + isActivationing);
    }

    /**
     * Inflates every page with no parent so that buildViewFlipper can later add it to the sub view
     * flipper; this must run after setSubViewFlipper and before any getPageView call, or the
     * getters return null.
     */
    private void createSubView(LayoutInflater inflater) {
        // ----------------------------------------------------------------
        // SelectDevice
        View view;
        view = inflater.inflate(R.layout.pairing_content_select_device, null, false);
        mViewHolder.setSelectDevice(view);

        // ----------------------------------------------------------------
        // PS500s
        // 1. pairing_content_select_usim
        view = inflater.inflate(R.layout.pairing_content_select_usim1, null, false);
        mViewHolder.setPs500_1of3(view);
        // 2. pairing_content_select_usim
        view = inflater.inflate(R.layout.pairing_content_select_usim2, null, false);
        mViewHolder.setPs500_2of3(view);
        // 3. pairing_content_select_usim
        view = inflater.inflate(R.layout.pairing_content_select_usim3, null, false);
        mViewHolder.setPs500_3of3(view);

        // ----------------------------------------------------------------
        // PS600s
        // 1. pairing_content_select_battery
        view = inflater.inflate(R.layout.pairing_content_select_battery1, null, false);
        mViewHolder.setPs600_1of4(view);
        // PS600s's actibation help
        String activation_PS600_1of4 = "<font color=\"blue\"><u>" + getString(R.string.ltext_openguidance_settingscreen_title3) + "</u></font>";
        TextView tv = (TextView) view.findViewById(R.id.help_activation_PS600_activity_1of4);
        tv.setText(Html.fromHtml(activation_PS600_1of4));
        mViewHolder.setPs600_1of4(view);

        // ----------------------------------------------------------------
        // 2. pairing_content_select_battery
        view = inflater.inflate(R.layout.pairing_content_select_battery2, null, false);
        mViewHolder.setPs600_2of4(view);
        // 3. pairing_content_select_battery
        view = inflater.inflate(R.layout.pairing_content_select_battery3, null, false);
        mViewHolder.setPs600_3of4(view);
        // 4. pairing_content_select_battery
        view = inflater.inflate(R.layout.pairing_content_select_battery4, null, false);
        mViewHolder.setPs600_4of4(view);

        // ----------------------------------------------------------------
        // Search
        view = inflater.inflate(R.layout.pairing_content_search_devices, null, false);
        // The same markup shows the not-found link in red with an underline; showLink controls
        // whether it is visible, and initListenerFor*Search binds its click to onClickLink.
        String connectSensorHtml = "<font color=\"red\"><u>" + getString(R.string.ltext_devicenotfound_title) + "</u></font>";
        TextView connectSensorTextView = (TextView) view.findViewById(R.id.device_not_found);
        connectSensorTextView.setText(Html.fromHtml(connectSensorHtml));
        mViewHolder.setSearch(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this));

        // The root layout holds the back and skip buttons, the step indicators and the
        // sub_view_flipper into which the page views are placed.
        View rtn = inflater.inflate(R.layout.fragment_pairing_content, container, false);

        Activity activity = getActivity();
        aq = new AQuery(activity, rtn);
        // AQuery's clicked(handler, name) calls the public method with that name on this object,
        // so renaming a handler method breaks the binding without any compile error; the same is
        // true for every initListenerFor* binding.
        aq.id(R.id.btn_access_point_setting_back).clicked(this, "onBackButtonClicked");
        aq.id(R.id.skip_button).clicked(this, "onSkipButtonClicked");

        // Reads the preference and clears it at once, so only the first view creation after it was
        // set shows the step indicator.
        if (PreferencesUtils.getBoolean("after_activation_step_2")) {
            isAfterActivationStep2 = true;
            PreferencesUtils.setBoolean("after_activation_step_2", false);
        }

        Bundle args = getArguments();
        // Requires arguments to have been set; the firmware-restart flags default to false, but
        // isSetting is read with the plain getter.
        isSetting = args.getBoolean("isSetting");
        fromFirmwareUpdateRestartActivity = args.getBoolean("FROM_FIRMWARE_UPDATE_RESTART_ACTIVITY", false);
        fromFirmwareUpdateRestartFragment = args.getBoolean("FROM_FIRMWARE_UPDATE_RESTART_FRAGMENT", false);

        // The skip button and the settings step are hidden in settings mode, after a firmware
        // restart and when security has changed; the separator is hidden only in the
        // security-changed case and in the plain first-run case.
        if (isSetting) {
            aq.id(R.id.skip_button).invisible();
            aq.id(R.id.pairing_step_setting).invisible();
        } else if (fromFirmwareUpdateRestartActivity) {
        	aq.id(R.id.skip_button).invisible();
        	aq.id(R.id.pairing_step_setting).invisible();
        } else if (RebootConfirmHelper.isSecurityChanged()) {
        	aq.id(R.id.skip_button).invisible();
        	aq.id(R.id.pairing_step_setting).invisible();
        	aq.id(R.id.separator).invisible();
        } else {
            aq.id(R.id.separator).invisible();
        }

        // The step indicator stays visible only when neither the firmware-restart flag nor the
        // security change applies, activation_step is neither 1 nor 3, and isAfterActivationStep2
        // is set; for example, a step of 2 with the flag set shows it, while a step of 3 hides it.
        if (fromFirmwareUpdateRestartActivity) {
            LogUtils.d(LogUtils.m() + ": Step is not displayed.");
            aq.id(R.id.pairing_step).invisible();
        } else if (RebootConfirmHelper.isSecurityChanged()) {
            LogUtils.d(LogUtils.m() + ": Step is not displayed.");
            aq.id(R.id.pairing_step).invisible();
        } else {
            int activationStep = PreferencesUtils.getInt("activation_step");
            LogUtils.d("Pairing test: activationStep = " + activationStep);
            if (	activationStep == 1 || 
            		activationStep == 3 ||
            		!isAfterActivationStep2) {
                LogUtils.d(LogUtils.m() + ": Step is not displayed.");
                aq.id(R.id.pairing_step).invisible();
            }
        }

        ViewFlipper subViewFlipper = (ViewFlipper) aq.id(R.id.sub_view_flipper).getView();
        mViewHolder.setSubViewFlipper(subViewFlipper);

        createSubView(inflater);
        // Clears the stop flag so that the new view accepts scan updates and timer ticks.
        isUpdateStopped = false;
        return rtn;
    }

    @Override
    public void onStart() {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this)+",PageState="+ mPageState);
        super.onStart();

        MotionEventSplittingHelper.disable(getView());
        // Called on every start, so returning to this fragment re-evaluates the BLE state and
        // restarts scanning if a search page is current.
        startDeviceSearch();
    }

    /**
     * Picks the next action from the BLE state. If a pairing already exists, it leaves settings,
     * goes to the main screen after a firmware restart, or opens the success fragment. With no BLE
     * service it does nothing. With BLE off, a search page asks the user to enable BLE. With BLE
     * on, it waits out an activation or rescans a search page. The only cases that reach
     * onSelectDeviceClicked at the end are BLE off on a non-search page, and BLE on when not
     * activating with the state at SelectDevice.
     */
    final void startDeviceSearch() {
    	// Hidden first on every path; startScan is the only place that shows it again.
    	aq.id(R.id.scan_progressbar).invisible();
        if (ble.isPairing()) {
            DialogHelper.closeNetworkProgress();
            if (isSetting) {
                onBackButtonClicked(null);
                return;
            } else if (fromFirmwareUpdateRestartActivity) {
            	LogUtils.w("Pairing info exists for f/w updating from Security to Non-Security. from FromFirmwareUpdateRestartActivity screen.");
	            RebootConfirmHelper.disConfirmNecessities();
	            startMainActivity();
            	return;
            }

            // Created lazily and kept in the field, so later calls reuse the same success fragment
            // instance.
            if (pairingSuccessFragment == null) {
                LogUtils.d(LogUtils.m() + ":create new instance of PairingSuccessFragment.");
                pairingSuccessFragment = new PairingSuccessFragment();
            }

            RebootConfirmHelper.disConfirmNecessities();
            // Seccess matches no page-to-page handler, so stray clicks on the pages behind the
            // child fragment are ignored.
            mPageState = PageState.Seccess;
            openChildFragment(pairingSuccessFragment);
            return;
        } else if (Global.getBle().getBleService() == null || !ble.isBleEnabled()) {
        	if (Global.getBle().getBleService() == null) {
        		return;
        	}
            
            LogUtils.d(LogUtils.m() + ":PageState="+ mPageState);
            // Only the search pages raise the enabling dialog. On any other page, BLE being off
            // falls through to onSelectDeviceClicked; for example, with BLE off on PS600_2of4 the
            // flipper is rebuilt down to the selection page.
            if (	PageState.PS100_Search.equals(mPageState) ||
            		PageState.PS500_Search.equals(mPageState) ||
            		PageState.PS600_Search.equals(mPageState)) {
	            BleEnablingDialog dialog = BleEnablingDialog.newInstance();
	            dialog.addListener(this);
	            // onBleEnabling and onBleEnablingCancel report the user's answer, and each
	            // re-checks mPageState before acting.
	            dialog.show(getActivity().getSupportFragmentManager(), "BleEnablingDialog");
	            return;
            }
        } else {
            LogUtils.d(LogUtils.m() + ":ble.isBleEnabled=true");
            // An activation is under way after a connect, so the list and scan are left alone
            // until onConnect and its callbacks finish.
            if (isActivationing) {
                return;
            } else if (isPageStateSearch()) {
                LogUtils.d(LogUtils.m() + ":call startScan()");
                startScan();
                return;
            } else {
                LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
                // An instruction page keeps its place; only the SelectDevice state goes on to
                // rebuild the selection page.
                if (!PageState.SelectDevice.equals(mPageState)) {
                    return;
                }
            }
        }

        onSelectDeviceClicked(null);
    }

    /**
     * Returns the stored view for a state and returns null for Seccess. The three search states
     * return the same view and first set its hint views: PS100 shows btn_make_sure and hides both
     * not-available notes, PS500 shows pattern_2 and not_avaliable1, and PS600 shows pattern_2 and
     * not_avaliable2. Each call therefore changes visibility, and the last search state passed
     * wins.
     */
    public View getPageView(PageState pageState) {
        View pageView = null;
        if (PageState.SelectDevice.equals(pageState)) {
            pageView = mViewHolder.getSelectDevice();
        } else if (PageState.PS100_Search.equals(pageState)) {
            pageView = mViewHolder.getSearch();
            View deviceImage = pageView.findViewById(R.id.search_device_message);
            deviceImage.setVisibility(View.VISIBLE);
            View deviceNotFoundTitle = pageView.findViewById(R.id.device_not_found_pattern_2);
            deviceNotFoundTitle.setVisibility(View.GONE);
            View btn = pageView.findViewById(R.id.btn_make_sure);
            btn.setVisibility(View.VISIBLE);
            View device_not_avaliable1 = pageView.findViewById(R.id.device_not_avaliable1);
            device_not_avaliable1.setVisibility(View.GONE);
            View device_not_avaliable2 = pageView.findViewById(R.id.device_not_avaliable2);
            device_not_avaliable2.setVisibility(View.GONE);
        } else if (PageState.PS500_1of3.equals(pageState)) {
            pageView = mViewHolder.getPs500_1of3();
        } else if (PageState.PS500_2of3.equals(pageState)) {
            pageView = mViewHolder.getPs500_2of3();
        } else if (PageState.PS500_3of3.equals(pageState)) {
            pageView = mViewHolder.getPs500_3of3();
        } else if (PageState.PS500_Search.equals(pageState)) {
            pageView = mViewHolder.getSearch();
            View deviceImage = pageView.findViewById(R.id.search_device_message);
            deviceImage.setVisibility(View.VISIBLE);
            View deviceNotFoundTitle = pageView.findViewById(R.id.device_not_found_pattern_2);
            deviceNotFoundTitle.setVisibility(View.VISIBLE);
            View btn = pageView.findViewById(R.id.btn_make_sure);
            btn.setVisibility(View.GONE);
            View device_not_avaliable1 = pageView.findViewById(R.id.device_not_avaliable1);
            device_not_avaliable1.setVisibility(View.VISIBLE);
            View device_not_avaliable2 = pageView.findViewById(R.id.device_not_avaliable2);
            device_not_avaliable2.setVisibility(View.GONE);
        } else if (PageState.PS600_1of4.equals(pageState)) {
            pageView = mViewHolder.getPs600_1of4();
        } else if (PageState.PS600_2of4.equals(pageState)) {
            pageView = mViewHolder.getPs600_2of4();
        } else if (PageState.PS600_3of4.equals(pageState)) {
            pageView = mViewHolder.getPs600_3of4();
        } else if (PageState.PS600_4of4.equals(pageState)) {
            pageView = mViewHolder.getPs600_4of4();
        } else if (PageState.PS600_Search.equals(pageState)) {
            pageView = mViewHolder.getSearch();
            View deviceImage = pageView.findViewById(R.id.search_device_message);
            deviceImage.setVisibility(View.VISIBLE);
            View deviceNotFoundTitle = pageView.findViewById(R.id.device_not_found_pattern_2);
            deviceNotFoundTitle.setVisibility(View.VISIBLE);
            View btn = pageView.findViewById(R.id.btn_make_sure);
            btn.setVisibility(View.GONE);
            View device_not_avaliable1 = pageView.findViewById(R.id.device_not_avaliable1);
            device_not_avaliable1.setVisibility(View.GONE);
            View device_not_avaliable2 = pageView.findViewById(R.id.device_not_avaliable2);
            device_not_avaliable2.setVisibility(View.VISIBLE);
        }
        return pageView;
    }

    /**
     * 機種選択へ画面遷移
     * @param view
     */
    public void onSelectDeviceClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        buildViewFlipper(PageState.SelectDevice);
        initListenerForSelectDevice();

        mPageState = PageState.SelectDevice;

        if (view != null) {
            OnClickStopper.unlock(null);
        }
    }

    /**
     * PS100 has no instruction pages. The flipper becomes [SelectDevice, Search], showNextPage
     * slides to the search page, and the state is set before startDeviceSearch so that call takes
     * the scan or BLE-dialog branch.
     */
    public void onSelectPs100sClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        // A click only counts while its own page is current; a late tap from a page already left
        // is logged and dropped.
        if (mPageState != PageState.SelectDevice) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                buildViewFlipper(PageState.PS100_Search);

                // Binding the search listener after buildViewFlipper makes
                // getPageView(PS100_Search) the last call to configure the shared search view, so
                // it ends in the PS100 layout.
                initListenerForPs100xSearch();

                showNextPage();

                mPageState = PageState.PS100_Search;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
            // Runs after unlock, so the BLE-enabling dialog or the scan starts without the click
            // lock held.
            startDeviceSearch();
        }
    }

    /**
     * Builds the five-page PS500 flow and binds its handlers. A null view builds the pages and
     * sets the state but does not slide, so the flipper stays on the selection page.
     */
    public void onSelectPs500sClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.SelectDevice) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        if (OnClickStopper.lock(mViewHolder)) {
            ViewFlipper vf = mViewHolder.getSubViewFlipper();
            // From a flipper holding only [SelectDevice], this gives [SelectDevice, 1of3, 2of3,
            // 3of3, Search] at indexes 0 to 4; each Next moves one index forward and each Back
            // moves one index back.
            buildViewFlipper(PageState.PS500_1of3);

            initListenerForPs500x1of3();
            initListenerForPs500x2of3();
            initListenerForPs500x3of3();
            // Bound last so that getPageView(PS500_Search) is the final setup of the shared search
            // view, leaving pattern_2 and not_avaliable1 visible.
            initListenerForPs500xSearch();

            vf.clearAnimation();
            vf.setInAnimation(this.getActivity(), R.anim.shift_left_enter);
            vf.setOutAnimation(this.getActivity(), R.anim.shift_left_exit);

            mPageState = PageState.PS500_1of3;

            if (view != null) {
                vf.showNext();
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * On the first PS500 page, slides back to index 0 and returns to the SelectDevice state; the
     * PS500 pages stay in the flipper until the next rebuild.
     */
    public void onPs500s1of3BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_1of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();
                mPageState = PageState.SelectDevice;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS500 page 1 to page 2, index 1 to 2, with the forward slide.
     */
    public void onPs500s1of3NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_1of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showNextPage();
                mPageState = PageState.PS500_2of3;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS500 page 2 back to page 1, index 2 to 1, with the backward slide.
     */
    public void onPs500s2of3BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_2of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();

                mPageState = PageState.PS500_1of3;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS500 page 2 to page 3, index 2 to 3.
     */
    public void onPs500s2of3NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_2of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showNextPage();
                mPageState = PageState.PS500_3of3;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS500 page 3 back to page 2, index 3 to 2.
     */
    public void onPs500s3of3BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_3of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();
                mPageState = PageState.PS500_2of3;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from the last PS500 instruction page to the search page at index 4. The state must
     * already be PS500_Search when startDeviceSearch runs, or that call takes no scan branch.
     */
    public void onPs500s3of3NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS500_3of3) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showNextPage();
                mPageState = PageState.PS500_Search;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
            startDeviceSearch();
        }
    }

    /**
     * Builds the six-page PS600 flow [SelectDevice, 1of4, 2of4, 3of4, 4of4, Search] and binds all
     * of its handlers; as with PS500, a null view does not slide.
     */
    public void onSelectPs600sClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.SelectDevice) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        if (OnClickStopper.lock(mViewHolder)) {
            ViewFlipper vf = mViewHolder.getSubViewFlipper();
            buildViewFlipper(PageState.PS600_1of4);

            initListenerForPs600x1of4();
            initListenerForPs600x2of4();
            initListenerForPs600x3of4();
            initListenerForPs600x4of4();
            // Bound last so the shared search view ends in the PS600 layout, with pattern_2 and
            // not_avaliable2 visible.
            initListenerForPs600xSearch();

            vf.clearAnimation();
            vf.setInAnimation(this.getActivity(), R.anim.shift_left_enter);
            vf.setOutAnimation(this.getActivity(), R.anim.shift_left_exit);

            mPageState = PageState.PS600_1of4;

            if (view != null) {
                vf.showNext();
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * On the first PS600 page, slides back to the selection page at index 0.
     */
    public void onPs600s1of4BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_1of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();
                mPageState = PageState.SelectDevice;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 1 to page 2, index 1 to 2; the page's "others" view is bound to this
     * handler.
     */
    public void onPs600s1of4NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_1of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
	        {
	            showNextPage();
	            mPageState = PageState.PS600_2of4;
	        }
	        // ----------------------------------------------------------------
	        OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 2 back to page 1.
     */
    public void onPs600s2of4BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_2of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();

                mPageState = PageState.PS600_1of4;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 2 to page 3, index 2 to 3.
     */
    public void onPs600s2of4NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_2of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
	        {
	            showNextPage();
	            mPageState = PageState.PS600_3of4;
	        }
	        // ----------------------------------------------------------------
	        OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 3 back to page 2.
     */
    public void onPs600s3of4BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_3of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();
                mPageState = PageState.PS600_2of4;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 3 to page 4, index 3 to 4.
     */
    public void onPs600s3of4NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_3of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showNextPage();
                mPageState = PageState.PS600_4of4;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 4 back to page 3.
     */
    public void onPs600s4of4BackClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_4of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showPreviousPage();
                mPageState = PageState.PS600_3of4;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
        }
    }

    /**
     * Moves from PS600 page 4 to the search page at index 5 and then starts the search with the
     * state already set to PS600_Search.
     */
    public void onPs600s4of4NextClicked(View view) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        if (mPageState != PageState.PS600_4of4) {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
            return;
        }
        // ----------------------------------------------------------------
        if (OnClickStopper.lock(mViewHolder)) {
            {
                showNextPage();
                mPageState = PageState.PS600_Search;
            }
            // ----------------------------------------------------------------
            OnClickStopper.unlock();
            startDeviceSearch();
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this)+",PageState="+ mPageState);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this)+",PageState="+ mPageState);
        super.onPause();
    }

    /**
     * Bound to the not-found link on every search page; it opens the help page for a device that
     * cannot be found in ErrorDetailWebActivity.
     */
    public void onClickLink(View view) {
        LogUtils.e(LogUtils.m());
        ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpDeviceNotFoundURL(), 1);
    }

    /**
     * @param fragment
     */
    public void closeLink(Fragment fragment) {
        LogUtils.e(LogUtils.m());
    }

    /**
     * Opens the PS600 activation guide with ACTION_VIEW, so whichever app handles the link shows
     * it.
     */
    public void onClickGuidance(View view) {
        //  ガイダンス画面に遷移
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                .parse(HelpUrl.getHelpActivationPS600URL())));
    }

    /**
     * @param fragment
     */
    public void closeguidance(Fragment fragment){
        LogUtils.e(LogUtils.m());
    }

    /**
     * The BLE-enabling dialog reports that BLE was turned on. The state is checked again inside
     * the posted runnable, because the page may have changed before it runs; on a search page,
     * startDeviceSearch now finds BLE on and starts the scan.
     */
    @Override
    public void onBleEnabling(String message) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
        Activity activity = this.getActivity();
        // With no attached activity there is no UI thread to post to, so the callback is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (	PageState.PS100_Search.equals(mPageState) ||
                		PageState.PS500_Search.equals(mPageState) ||
                		PageState.PS600_Search.equals(mPageState)) {
                    startDeviceSearch();
                }
            }
        });
    }

    /**
     * The user declined to enable BLE, so a search page falls back to device selection.
     */
    @Override
    public void onBleEnablingCancel(String message) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if 	(PageState.PS100_Search.equals(mPageState)  ||
                	 PageState.PS500_Search.equals(mPageState)  ||
                	 PageState.PS600_Search.equals(mPageState)) {
                    onSelectDeviceClicked(null);
                }
            }
        });
    }

    @Override
    public void onStop() {
        LogUtils.d(LogUtils.m() + ":@" + ClassUtils.toHashCodeHexString(this));
        super.onStop();
        // During an activation the scan was already stopped by onPairingButtonClicked, so stopping
        // it again is skipped; otherwise leaving the screen stops the BLE scan and the timer.
        if (!isActivationing) {
            stopScan();
        }
    }

    /**
     * Opening a fragment slides it in from the right and closing one slides it out to the right;
     * other transitions use the superclass result. Any animation that is not null, including the
     * superclass default, is passed to OnClickStopper.unlock.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            anim = AnimationUtils.loadAnimation(Global.getContext(), R.anim.shift_left_enter);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            anim = AnimationUtils.loadAnimation(Global.getContext(), R.anim.shift_right_exit);
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }

        if (anim != null) {
            OnClickStopper.unlock(anim);
        }

        return anim;
    }

    /**
     * Backボタンのハンドリング
     *
     * @param view
     */
    public void onBackButtonClicked(View view) {
        if (!OnClickStopper.lock(view)) {
            return;
        }

        if (fromFirmwareUpdateRestartActivity == false) {
	        Fragment nextFragment = getParentFragment();
	
	        if (nextFragment instanceof PairingSettingFragment) {
	            // 前画面がPairingSettingFragmentであるため、設定画面に遷移
	            PairingSettingFragment parentFragment = (PairingSettingFragment) nextFragment;
	            parentFragment.closeChildFragment(this);
	            return;
	
	        } else if (nextFragment instanceof PairingDeviceSearchFragmentEx) {
	            // One extra level up covers the case where this screen is nested inside another
	            // instance of itself.
	            nextFragment = nextFragment.getParentFragment();
	            if (nextFragment instanceof PairingSettingFragment) {
	                // 前画面がPairingSettingFragmentであるため、設定画面に遷移
	                PairingSettingFragment parentFragment = (PairingSettingFragment) nextFragment;
	                parentFragment.closeChildFragment(this);
	                return;
	            }
	        }
	        // Reaching this line means no PairingSettingFragment was found within two parent
	        // levels; it is treated as a programming error rather than handled.
	        throw new BadLogicException("PairingSettingFragment not found.");
	        
        } else {
        	// FirmwareUpdateRestartActivityからの起動
        	if (fromFirmwareUpdateRestartFragment) {
        		// 前画面がFirmwareUpdateRestartFragmentであるため、前画面に遷移
        		Activity act = getActivity();
        		if (act instanceof FirmwareUpdateRestartActivity) {
	    			// The scan and timer are stopped before the activity swaps fragments, so no
	    			// tick or scan result arrives for this fragment after it is gone.
	    			stopScan();
	    			// FragmentをopenFirmwareUpdateRestartFragment()に切り替える
	    			((FirmwareUpdateRestartActivity)act).openFirmwareUpdateRestartFragment(false);
        		}
        		return;
        	}
        }
    }

    /**
     * Fragmentクローズ時の一括処理
     */
    public void closeChildFragment(Fragment targetFragment) {
        LogUtils.d(LogUtils.m());
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.remove(targetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
    }


    /**
     * スキップボタンのイベントハンドリング
     */
    public void onSkipButtonClicked(View view) {
        LogUtils.d(LogUtils.m());
        if (OnClickStopper.lock(view)) {
            stopScan();
    
            // Step 3 is one of the values that hide the step indicator in onCreateView.
            PreferencesUtils.setInt("activation_step", 3);
            
            if (fromFirmwareUpdateRestartActivity) {
            	RebootConfirmHelper.disConfirmNecessities();
            	startMainActivity();
            	return;
            }
            
            RebootConfirmHelper.disConfirmNecessities();
            // The Seccess state makes every page handler ignore clicks from the pages behind the
            // child fragment.
            mPageState = PageState.Seccess;
            PairingSuccessFragment pairingSuccessFragment = new PairingSuccessFragment();
            openChildFragment(pairingSuccessFragment);
        }
    }

    /**
     * Order matters: the stop flag is cleared, old bars are removed, already-connected peripherals
     * are listed, the BLE scan starts, and then the timer restarts with a new 5 s timeout. Any
     * IllegalStateException from these steps is logged and the remaining steps are skipped.
     */
    final void startScan() {
        LogUtils.d("" + LogUtils.m());
        isUpdateStopped = false;

        clearDeviceList();

        try {
            aq.id(R.id.scan_progressbar).visible();

            // Peripherals that are already connected go into the list before scan results arrive,
            // through the same de-duplicating updateDeviceList2.
            retrieveConnectedPeripherals();

            ble.scanPeripherals(this);

            // A new Timer is needed because the old one may have been cancelled by stopScan, and a
            // cancelled Timer rejects new tasks.
            if (timer != null) {
                timer.cancel();
            }
            // The timeout baseline must be reset before the first tick at 100 ms, or the tick
            // could measure from an earlier scan and show the link at once.
            resetTimeout();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the timer's thread. updateDeviceNotFoundLink posts its UI
                    // change through runOnUiThread.
                    synchronized (PairingDeviceSearchFragmentEx.this) {
                        if (!isUpdateStopped) {
							updateDeviceNotFoundLink();
                        } else {
                            LogUtils.e(LogUtils.m() + "isUpdateStopped="+ isUpdateStopped);
                        }
                    }
                }
            }, UPDATE_LIST_DELAY_TIME, UPDATE_LIST_INTERVAL_TIME);
        } catch (IllegalStateException e) {
            LogUtils.d(e.toString());
        }
    }

    /**
     * Sets the stop flag first so late scan results and ticks are discarded, then stops the BLE
     * scan and cancels the timer. Bars already listed stay visible. It needs the view from
     * onCreateView, because aq is dereferenced.
     */
    final void stopScan() {
        /**
         * スキャン停止処理
         */
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
        aq.id(R.id.scan_progressbar).invisible();
        isUpdateStopped = true;
        ble.stopScan();
        timer.cancel();
    }

    /**
     * A null set means nothing is connected and nothing is added; each peripheral without a name
     * is filtered out by createPairingDeviceBar.
     */
    private void retrieveConnectedPeripherals() {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);
        Set<Peripheral> set = ble.retrieveConnectedPeripherals();
        if (set == null) {
            return;
        }
        for (Peripheral p : set) {
            PairingDeviceBar bar = createPairingDeviceBar(p);
            if (bar != null) {
                LogUtils.d("find device: " + bar.getPeripheral().getName() + " / " + bar.getPeripheral().getUuid());
                updateDeviceList2(bar);
            }
        }
    }

    /**
     * Removes every listed bar in one transaction and then empties curDevices. Because clear()
     * comes after commit, an IllegalStateException from the commit leaves curDevices unchanged.
     */
    public void clearDeviceList() {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        synchronized (this) {
            try {
                FragmentManager manager = this.getChildFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                for (PairingDeviceBar bar : curDevices) {
                    fragmentTransaction.remove(bar);
                }
                fragmentTransaction.commit();
                curDevices.clear();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * De-duplicates by uuid under the fragment's monitor. If a bar with the same uuid exists, only
     * its peripheral is replaced and the new bar is dropped; otherwise the new bar is added to
     * device_list. For example, two results for uuid A add one bar, and the second only refreshes
     * it. The link is then re-evaluated outside the lock.
     */
    public void updateDeviceList2(final PairingDeviceBar device) {
        synchronized (this) {
            final String uuid = device.getPeripheral().getUuid();

            final String lastPairedUuid = loadStoredUuid();
            // 前回ペアリング対象の取得
            final boolean isNeedScroll = lastPairedUuid != null ? lastPairedUuid.equals(uuid) : false;

            PairingDeviceBar curDevice = null;
            for (PairingDeviceBar d : curDevices) {
                if (uuid.equals(d.getPeripheral().getUuid())) {
                    curDevice = d;
                    break;
                }
            }
            if (curDevice != null) {
                curDevice.setPeripheral(device.getPeripheral());
            } else {
                try {
                    // If device_list is not in the current view tree, the bar is neither added nor
                    // recorded, so a later result for the same uuid tries again.
                    if (aq.find(R.id.device_list).isExist()) {
                        FragmentManager manager = this.getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();

                        fragmentTransaction.add(R.id.device_list, device);
                        fragmentTransaction.commit();
                        // Recorded only after the commit returns, so a throwing commit does not
                        // leave a bar in the list that is not on screen.
                        curDevices.add(device);
                        if (isNeedScroll) {
                            Activity activity = this.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View target = aq.find(R.id.device_list).getView();
                                        LogUtils.d(LogUtils.m() + "Scroll=" + target.getTop());
                                    }
                                });
                            }
                        }
                    } else {
                        LogUtils.d(LogUtils.m() + ":device_list is not found.");
                    }
                } catch (IllegalStateException e) {
                    LogUtils.d(e.toString());
                }
            }
        }
        updateDeviceNotFoundLink();
    }

    /**
     * Builds the staging list. A new uuid is appended, while a duplicate keeps the earlier entry,
     * unlike updateDeviceList2. Then the first bonded device is moved to index 0; for example, [A,
     * B(bonded), C] becomes [B, A, C], and a bonded device already at index 0 stays where it is.
     */
    public void updateDeviceList(PairingDeviceBar device) {
        synchronized (this) {
            final String uuid = device.getPeripheral().getUuid();
            PairingDeviceBar packcDevice = null;

            for (PairingDeviceBar d : newDevices) {
                LogUtils.d("device list uuid = " + uuid);
                if (uuid.equals(d.getPeripheral().getUuid())) {
                    packcDevice = d;
                    break;
                }
            }

            if (packcDevice == null) {
                newDevices.add(device);
            }

            for (PairingDeviceBar d : newDevices) {
                LogUtils.d("newDevices : name = " + d.getPeripheral().getName() + ", uuid = " + d.getPeripheral().getUuid());
            }

            PairingDeviceBar bondedDevice = null;
            for (PairingDeviceBar d : newDevices) {
                if (d.getPeripheral().isBonded()) {
                    bondedDevice = d;
                    break;
                }
            }

            if (bondedDevice != null) {
                LogUtils.d("Bonded Peripheral : uuid = " + bondedDevice.getPeripheral().getUuid());
                int index = newDevices.indexOf(bondedDevice);
                if (index > 0) {
                    newDevices.remove(bondedDevice);
                    newDevices.add(0, bondedDevice);
                    LogUtils.d("Bonded Peripheral : move index of list from " + index + " to 0");
                }
            } else {
                LogUtils.d("Bonded Peripheral : None.");
            }
        }
    }

    /**
     * Posts to the UI thread because the timer tick calls it from its own thread. GONE rather than
     * INVISIBLE collapses the link's space, and with no activity the call does nothing.
     */
    private void showLink(final boolean isShow) {
        Activity activity = this.getActivity();

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int visibility = isShow ? View.VISIBLE : View.GONE;
                aq.find(R.id.device_not_found).visibility(visibility);
            }
        });
    }

    /**
     * Adds one bar to device_list without touching curDevices or newDevices.
     */
    public void addPairingDeviceBar(PairingDeviceBar device) {
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(R.id.device_list, device);
        fragmentTransaction.commit();
    }

    /**
     * Removes one bar without touching curDevices or newDevices.
     */
    public void removePairingDeviceBar(PairingDeviceBar device) {
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.remove(device);
        fragmentTransaction.commit();
    }

    /**
     * Swaps in a single transaction: every current bar is removed, every staged bar is added,
     * curDevices takes the staged list and staging is emptied. The sizes are read before the swap,
     * so after a timeout the link shows only if both lists were empty; for example, 0 current and
     * 2 staged hides it.
     */
    public void updatePairingDeviceBar() {
        LogUtils.d("device count: " + newDevices.size());
        int current_device_size = curDevices.size();
        int new_device_size = newDevices.size();
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        for (PairingDeviceBar device : curDevices) {
            LogUtils.d(LogUtils.m() + ": remove : @" + device.getClass().hashCode());
            fragmentTransaction.remove(device);
        }
        for (PairingDeviceBar device : newDevices) {
            LogUtils.d(LogUtils.m() + ": add : @" + device.getClass().hashCode());
            fragmentTransaction.add(R.id.device_list, device);
        }
        fragmentTransaction.commit();
        // removeAll with the list itself as argument empties it, as clear() would.
        curDevices.removeAll(curDevices);
        curDevices.addAll(newDevices);
        showLink(isScanTimeout() && current_device_size == 0 && new_device_size == 0);
        newDevices.removeAll(newDevices);
    }

    /**
     * Called by the timer tick and after each list update; the link shows only after the 5 s
     * timeout while no bar is listed.
     */
    public void updateDeviceNotFoundLink() {
        int current_device_size = curDevices.size();
        showLink(isScanTimeout() && current_device_size == 0);
    }

    /**
     * Returns null for a null peripheral or one whose name is empty, and every caller skips null.
     * The peripheral is set on the bar and also put in its arguments Bundle, which Android keeps
     * when the fragment is recreated.
     */
    public PairingDeviceBar createPairingDeviceBar(Peripheral peripheral) {
        if (peripheral != null && StringUtils.isNotEmpty(peripheral.getName())) {
            Bundle args = new Bundle();
            args.putSerializable("peripheral", peripheral);

            PairingDeviceBar bar = new PairingDeviceBar();
            bar.setPeripheral(peripheral);
            bar.setArguments(args);
            // On API levels below KITKAT_WATCH (20) the bar also gets this fragment as its target
            // fragment.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                bar.setTargetFragment(this, 0);
            }
            return bar;
        }
        return null;
    }

    @Override
    public void onScan(ScanPeripheralsResultEntity scanResult) {
        // A successful result adds a bar unless updates are stopped; a result with an error stops
        // the whole scan on the UI thread.
        if (scanResult.getLocalError() == LocalError.ERROR_NONE) {
            if (!isUpdateStopped) {
                PairingDeviceBar bar = createPairingDeviceBar(scanResult.getPeripheral());
                if (bar != null) {
                    updateDeviceList2(bar);
                } else {
                    LogUtils.e(LogUtils.m() + "Empty");
                }
            } else {
                LogUtils.e(LogUtils.m() + "isUpdateStopped=" + this.isUpdateStopped);
            }
        } else {
            Activity activity = this.getActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                }
            });
        }
    }

    /**
     * Works only on a search page and takes the click lock on the tapped bar. The scan is stopped
     * before connecting, and isActivationing is set last. The lock is released later, in onConnect
     * or in its activation callback.
     */
    public void onPairingButtonClicked(final PairingDeviceBar deviceBar) {
        LogUtils.d(LogUtils.m() + ":mPageState=" + mPageState);

        if (	PageState.PS100_Search.equals(mPageState) ||
        		PageState.PS500_Search.equals(mPageState) ||
        		PageState.PS600_Search.equals(mPageState)) {
	        if (OnClickStopper.lock(deviceBar)) {
	            stopScan();
	
	            // The progress dialog stays up through connection and activation;
	            // startDeviceSearch closes it when it finds an existing pairing.
	            DialogHelper.openNetworkProgress(getActivity());
	
	            peripheral = deviceBar.getPeripheral();
	
	            ble.connectPeripheral(peripheral, this);
	
	            isActivationing = true;
	        }
        } else {
            LogUtils.w(LogUtils.m() + ":Skipped. Different Screen:" + mPageState);
        }
    }

    /**
     * Reports the connection result. On success, the scan stops and activation runs, leading to
     * the success, cancel or fail path. BLE_NOT_PAIRED reconnects the same peripheral, with no
     * counter, while the lock and progress dialog stay in place. Any other error releases the lock
     * and shows the error dialog.
     */
    @Override
    public void onConnect(ConnectPeripheralResultEntity connectResult) {
        LocalError er = connectResult.getLocalError();
        if (er == LocalError.ERROR_NONE) {
            LogUtils.d("connect success uuid="+ connectResult.getPeripheral().getUuid());

            stopScan();

            final String uuid = connectResult.getPeripheral().getUuid();
            BleActivationHelper helper = new BleActivationHelper(getActivity());
            helper.activate(new BleActivationHelper.Callback() {

                @Override
                public void onActivationComplete(LocalError result) {
                    // The lock taken in onPairingButtonClicked is released first, whatever the
                    // activation result.
                    OnClickStopper.unlock();
                    if (result == LocalError.ERROR_NONE) {
                        // Only a fully activated peripheral's uuid is stored for updateDeviceList2
                        // to compare against.
                        saveStoredUuid(uuid);
                        openSuccessFragment();
                    } else if (result == LocalError.ACTIVATION_CANCELED) {
                        PairingDeviceSearchFragmentEx.this.cancel(result);
                    } else {
                        openFailFragment(result);
                    }
                }
            });
        } else if (er == LocalError.BLE_NOT_PAIRED) {
            // ペアリングなし
            LogUtils.d("BLE_NOT_PAIRED retry");
            ble.connectPeripheral(peripheral, this);
        } else {
            OnClickStopper.unlock();
            openFailFragment(er);
        }
    }

    /**
     * Clears the activation flag first, so it is cleared even when the activity is gone.
     * pairingSuccess is set before the skip handler runs, so the success fragment it opens
     * receives "isSuccess" true.
     */
    final void openSuccessFragment() {
        isActivationing = false;
        /**
         *     ペアリング成功
         */
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        pairingSuccess = true;
        PreferencesUtils.setInt("activation_step", 3);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses the skip path, so activation_step is written to 3 a second time and the
                // scan is stopped again.
                onSkipButtonClicked(null);
            }
        });
        AlertNotificationService.postFirmwareVersionChanged(activity);
    }

    /**
     * An activation the user cancelled clears the flag. Only the firmware-restart flow leaves for
     * the main screen; otherwise the search page stays, with its scan stopped.
     */
    final void cancel(LocalError error) {
        LogUtils.d(LogUtils.m() + ":" + error);
        isActivationing = false;

        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (fromFirmwareUpdateRestartActivity) {
                	RebootConfirmHelper.disConfirmNecessities();
                	startMainActivity();
            	}
            }
        });
    }

    /**
     * Shows the default error dialog on the UI thread rather than opening a fragment; the flag is
     * cleared even when the activity is gone.
     */
    final void openFailFragment(LocalError error) {
        LogUtils.d(LogUtils.m() + ":" + error);
        isActivationing = false;

        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // エラーダイアログ表示
                showErrorDialogForDefault(error);
            }
        });
    }

    /**
     * The OK button logs the user out, and the cancel button stops the scan and returns to device
     * selection. The button ids are checked for null before the == comparison, because comparing a
     * null Integer id with an int would unbox it and throw a NullPointerException.
     */
    public void showErrorDialogForDefault(final LocalError error) {
        DialogHelper.openCommonDialog(this.getActivity(), error, new CommonDialog.CommonDialogListener() {

            @Override
            public void onButtonClick(CommonDialog dialog, int which) {
                if (dialog.getOkButtonId() != null && which == dialog.getOkButtonId()) {
                    //ログアウト行う
                    logout();
                } else if (dialog.getCancelButtonId() != null && which == dialog.getCancelButtonId()) {
                    stopScan();
                    onSelectDeviceClicked(null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDetailButtonClick(LocalError localError) {
            }
        });
    }

    // ログアウト処理
    final void logout() {
        LogUtils.d(LogUtils.m());
        UserAccountManager.clear(false);

        //ログイン画面に遷移
        Activity activity = this.getActivity();
        activity.startActivity(new Intent(activity, LoginSignupActivity.class));
        activity.finish();
        OnClickStopper.unlock();

        LogUtils.f("user logout");
    }

    /**
     * The OK button returns to device selection with the scan stopped, and the detail button opens
     * the help page for that error.
     */
    public void showErrorDialogForOkAndDetail(final LocalError error) {
        DialogHelper.openCommonDialogForOkAndDetail(this.getActivity(), error, new CommonDialog.CommonDialogListener() {

            @Override
            public void onButtonClick(CommonDialog dialog, int which) {
                if (dialog.getOkButtonId() != null && which == dialog.getOkButtonId()) {
                    stopScan();
                    onSelectDeviceClicked(null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDetailButtonClick(LocalError localError) {
                ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(localError));
            }
        });
    }

    /**
     * Filled lazily by startDeviceSearch and reused there; the skip path creates its own instance
     * instead.
     */
    PairingSuccessFragment pairingSuccessFragment = null;

    /**
     * Fragmentオープン時の一括処理
     */
    final void openChildFragment(Fragment fragment) {
        LogUtils.d(LogUtils.m() + ":PageState=" + mPageState);

        try {
            LogUtils.d(LogUtils.m() + "fragment = " + fragment);
            Bundle args = new Bundle();
            args.putBoolean("isSetting", isSetting);
            args.putBoolean("isSuccess", pairingSuccess);
            fragment.setArguments(args);

            FragmentManager manager = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(R.id.child_fragment_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        } catch (IllegalStateException e) {
            LogUtils.d(e.toString());
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        LogUtils.d(LogUtils.m());
        if (isSetting) {
            onBackButtonClicked(null);
            return true;
        } else {
        	//NOP
            return false;
        }
    }

    /**
     * ランチャーメイン画面を立ち上げる
     */
    protected void startMainActivity() {
    	RebootConfirmHelper.disConfirmNecessities();
        Activity activity = this.getActivity();

        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.finish();
        activity.startActivity(intent);
    }

    protected boolean isCurrentPageStateSearch() {
        ViewFlipper vf = mViewHolder.getSubViewFlipper();

        View currentView = vf.getCurrentView();
        return currentView != null && currentView.equals(mViewHolder.selectDevice);
    }

    // ----------------------------------------------------------------
    // Logic
    // ----------------------------------------------------------------
    protected void showNextPage() {
        ViewFlipper vf = mViewHolder.getSubViewFlipper();

        vf.clearAnimation();
        vf.setInAnimation(this.getActivity(), R.anim.shift_left_enter);
        vf.setOutAnimation(this.getActivity(), R.anim.shift_left_exit);

        vf.showNext();
    }

    /**
     * Moves one child back with the right slide, which undoes one showNextPage.
     */
    protected void showPreviousPage() {
        ViewFlipper vf = mViewHolder.getSubViewFlipper();

        vf.clearAnimation();
        vf.setInAnimation(this.getActivity(), R.anim.shift_right_enter);
        vf.setOutAnimation(this.getActivity(), R.anim.shift_right_exit);

        vf.showPrevious();
    }
    // ----------------------------------------------------------------

    protected void initListeners(PageState pageState) {
        if (PageState.SelectDevice.equals(pageState)) {
            initListenerForSelectDevice();
        } else if (PageState.PS100_Search.equals(pageState)) {
            initListenerForPs100xSearch();
        } else if (PageState.PS500_1of3.equals(pageState)) {
            initListenerForPs500x1of3();
        } else if (PageState.PS500_2of3.equals(pageState)) {
            initListenerForPs500x2of3();
        } else if (PageState.PS500_3of3.equals(pageState)) {
            initListenerForPs500x3of3();
        } else if (PageState.PS500_Search.equals(pageState)) {
            initListenerForPs500xSearch();
        } else if (PageState.PS600_1of4.equals(pageState)) {
            initListenerForPs600x1of4();
        } else if (PageState.PS600_2of4.equals(pageState)) {
            initListenerForPs600x2of4();
        } else if (PageState.PS600_3of4.equals(pageState)) {
            initListenerForPs600x3of4();
        } else if (PageState.PS600_4of4.equals(pageState)) {
            initListenerForPs600x4of4();
        } else if (PageState.PS600_Search.equals(pageState)) {
            initListenerForPs600xSearch();
        }
    }

    /**
     * Each listener method uses a new AQuery rooted at that page's view, so the ids are looked up
     * only inside that page.
     */
    protected void initListenerForSelectDevice() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.SelectDevice));
        aq.id(R.id.select_device_ps100xseries_id).clicked(this, "onSelectPs100sClicked");
        aq.id(R.id.select_device_ps500xseries_id).clicked(this, "onSelectPs500sClicked");
        aq.id(R.id.select_device_ps600xseries_id).clicked(this, "onSelectPs600sClicked");
    }

    protected void initListenerForPs100xSearch() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS100_Search));
        aq.id(R.id.device_not_found).clicked(this, "onClickLink");
    }

    protected void initListenerForPs500x1of3() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS500_1of3));
        aq.id(R.id.back_from_ps500x1of3).clicked(this, "onPs500s1of3BackClicked");
        aq.id(R.id.next_to_ps500x2of3).clicked(this, "onPs500s1of3NextClicked");
    }

    protected void initListenerForPs500x2of3() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS500_2of3));
        aq.id(R.id.back_from_ps500x2of3).clicked(this, "onPs500s2of3BackClicked");
        aq.id(R.id.next_to_ps500x3of3).clicked(this, "onPs500s2of3NextClicked");
    }

    protected void initListenerForPs500x3of3() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS500_3of3));
        aq.id(R.id.back_from_ps500x3of3).clicked(this, "onPs500s3of3BackClicked");
        aq.id(R.id.next_to_ps500xSearch).clicked(this, "onPs500s3of3NextClicked");
    }

    protected void initListenerForPs500xSearch() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS500_Search));
        aq.id(R.id.device_not_found).clicked(this, "onClickLink");
    }

    protected void initListenerForPs600x1of4() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS600_1of4));
        aq.id(R.id.back_from_ps600x1of4).clicked(this, "onPs600s1of4BackClicked");
        // On the first PS600 page, the "others" view is what moves on to page 2, and the help text
        // opens the activation guide.
        aq.id(R.id.others).clicked(this, "onPs600s1of4NextClicked");
        aq.id(R.id.help_activation_PS600_activity_1of4).clicked(this, "onClickGuidance");
    }

    protected void initListenerForPs600x2of4() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS600_2of4));
        aq.id(R.id.back_from_ps600x2of4).clicked(this, "onPs600s2of4BackClicked");
        aq.id(R.id.next_to_ps600x3of4).clicked(this, "onPs600s2of4NextClicked");
    }

    protected void initListenerForPs600x3of4() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS600_3of4));
        aq.id(R.id.back_from_ps600x3of4).clicked(this, "onPs600s3of4BackClicked");
        aq.id(R.id.next_to_ps600x4of4).clicked(this, "onPs600s3of4NextClicked");
    }

    protected void initListenerForPs600x4of4() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS600_4of4));
        aq.id(R.id.back_from_ps600x4of4).clicked(this, "onPs600s4of4BackClicked");
        aq.id(R.id.next_to_ps600xSearch).clicked(this, "onPs600s4of4NextClicked");
    }

    protected void initListenerForPs600xSearch() {
        AQuery aq = new AQuery(getActivity(), getPageView(PageState.PS600_Search));
        aq.id(R.id.device_not_found).clicked(this, "onClickLink");
    }

    /**
     * ページ状態に応じてViewFlipperの子Viewを構成する
     *
     * @param pageState
     */
    protected void buildViewFlipper(PageState pageState) {
        ViewFlipper vf = mViewHolder.getSubViewFlipper();

        View targetView;
        if (PageState.SelectDevice.equals(pageState)) {
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS100_Search));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_1of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_2of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_3of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_Search));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_1of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_2of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_3of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_4of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_Search));
            targetView = getPageView(PageState.SelectDevice);
            // If the selection page is already the one child left after the removals, nothing is
            // appended.
            if (ViewHelper.hasViewInGroup(vf, targetView)) {
                return;
            }
        } else if (PageState.PS100_Search.equals(pageState)) {
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_1of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_2of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_3of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_Search));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_1of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_2of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_3of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_4of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_Search));
            View select_device = getPageView(PageState.SelectDevice);
            if (!ViewHelper.hasViewInGroup(vf, select_device)) {
                vf.addView(select_device);
            }
            View search = getPageView(PageState.PS100_Search);
            if (!ViewHelper.hasViewInGroup(vf, search)) {
                ImageView deviceImage = (ImageView) search.findViewById(R.id.device_image);
                if (deviceImage != null) {
                    deviceImage.setImageResource(R.drawable.device_usim1);
                }
                targetView = search;
            } else {
                return;
            }
        } else if (PageState.PS500_1of3.equals(pageState)) {
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS100_Search));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_1of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_2of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_3of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_4of4));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS600_Search));
            View select_device = getPageView(PageState.SelectDevice);
            if (!ViewHelper.hasViewInGroup(vf, select_device)) {
                vf.addView(select_device);
            }
            View ps500_1of3s = getPageView(PageState.PS500_1of3);
            if (!ViewHelper.hasViewInGroup(vf, ps500_1of3s)) {
                vf.addView(ps500_1of3s);
            }
            View ps500_2of3s = getPageView(PageState.PS500_2of3);
            if (!ViewHelper.hasViewInGroup(vf, ps500_2of3s)) {
                vf.addView(ps500_2of3s);
            }
            View ps500_3of3s = getPageView(PageState.PS500_3of3);
            if (!ViewHelper.hasViewInGroup(vf, ps500_3of3s)) {
                vf.addView(ps500_3of3s);
            }
            View search = getPageView(PageState.PS500_Search);
            if (!ViewHelper.hasViewInGroup(vf, search)) {
                ImageView deviceImage = (ImageView) search.findViewById(R.id.device_image);
                if (deviceImage != null) {
                    deviceImage.setImageResource(R.drawable.device_usimbase);//PS500s
                }
                targetView = search;
            } else {
                return;
            }
        } else if (PageState.PS600_1of4.equals(pageState)) {
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS100_Search));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_1of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_2of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_3of3));
            ViewHelper.removeViewInGroup(vf, getPageView(PageState.PS500_Search));
            View select_device = getPageView(PageState.SelectDevice);
            if (!ViewHelper.hasViewInGroup(vf, select_device)) {
                vf.addView(select_device);
            }
            View ps600_1of4s = getPageView(PageState.PS600_1of4);
            if (!ViewHelper.hasViewInGroup(vf, ps600_1of4s)) {
                vf.addView(ps600_1of4s);
            }
            View ps600_2of4s = getPageView(PageState.PS600_2of4);
            if (!ViewHelper.hasViewInGroup(vf, ps600_2of4s)) {
                vf.addView(ps600_2of4s);
            }
            View ps600_3of4s = getPageView(PageState.PS600_3of4);
            if (!ViewHelper.hasViewInGroup(vf, ps600_3of4s)) {
                vf.addView(ps600_3of4s);
            }
            View ps600_4of4s = getPageView(PageState.PS600_4of4);
            if (!ViewHelper.hasViewInGroup(vf, ps600_4of4s)) {
                vf.addView(ps600_4of4s);
            }
            View search = getPageView(PageState.PS600_Search);
            if (!ViewHelper.hasViewInGroup(vf, search)) {
                ImageView deviceImage = (ImageView) search.findViewById(R.id.device_image);
                if (deviceImage != null) {
                    deviceImage.setImageResource(R.drawable.device_battery_base);//PS600s
                }
                targetView = search;
            } else {
                return;
            }
        } else {
            return;
        }
        // Only the target view is appended here; the branches above have already appended the
        // pages that come before it.
        vf.addView(targetView);
    }

    // ----------------------------------------------------------------
    // Stored UUID
    // ----------------------------------------------------------------
    final void saveStoredUuid(String uuid) {
        if (uuid != null) {
            PermanentPreferencesUtils.setString(PREF_LAST_PAIRED_UUID, uuid);
        }
    }

    /**
     * May return no value, in which case updateDeviceList2 treats every device as not the last
     * paired one.
     */
    private String loadStoredUuid() {
        return PermanentPreferencesUtils.getString(PREF_LAST_PAIRED_UUID);
    }
    // ----------------------------------------------------------------

	public enum PageState {
	    SelectDevice,
	    PS100_Search,
	    PS500_1of3,
	    PS500_2of3,
	    PS500_3of3,
	    PS500_Search,
	    PS600_1of4,
	    PS600_2of4,
	    PS600_3of4,
	    PS600_4of4,
	    PS600_Search,
	    Seccess;
	}

	/**
	 * Holds the page views and the flipper for one fragment instance. The holder object is also
	 * passed to OnClickStopper.lock by the page handlers, and the views persist across flipper
	 * rebuilds, so their visibility and image settings carry over.
	 */
	public static class ViewHolder {
	    final PairingDeviceSearchFragmentEx fragment;
	    private View ps500_3of3;
	    private View ps600_1of4;
	    private View ps600_4of4;
	    private View search;
	    private ViewFlipper subViewFlipper;
	    View selectDevice;
	    private View ps500_1of3;
	    private View ps500_2of3;
	    private View ps600_2of4;
	    private View ps600_3of4;

	    public ViewFlipper getSubViewFlipper() {
	        return this.subViewFlipper;
	    }

	    public void setSubViewFlipper(final ViewFlipper subViewFlipper) {
	        this.subViewFlipper = subViewFlipper;
	    }

	    public View getSelectDevice() {
	        return this.selectDevice;
	    }

	    public void setSelectDevice(final View selectDevice) {
	        this.selectDevice = selectDevice;
	    }

	    public View getPs500_1of3() {
	        return this.ps500_1of3;
	    }

	    public void setPs500_1of3(final View ps500_1of3) {
	        this.ps500_1of3 = ps500_1of3;
	    }

	    public View getPs500_2of3() {
	        return this.ps500_2of3;
	    }

	    public void setPs500_2of3(final View ps500_2of3) {
	        this.ps500_2of3 = ps500_2of3;
	    }

	    public View getPs500_3of3() {
	        return this.ps500_3of3;
	    }

	    public void setPs500_3of3(final View ps500_3of3) {
	        this.ps500_3of3 = ps500_3of3;
	    }

	    public View getPs600_1of4() {
	        return this.ps600_1of4;
	    }

	    public void setPs600_1of4(final View ps600_1of4) {
	        this.ps600_1of4 = ps600_1of4;
	    }

	    public View getPs600_2of4() {
	        return this.ps600_2of4;
	    }

	    public void setPs600_2of4(final View ps600_2of4) {
	        this.ps600_2of4 = ps600_2of4;
	    }

	    public View getPs600_3of4() {
	        return this.ps600_3of4;
	    }

	    public void setPs600_3of4(final View ps600_3of4) {
	        this.ps600_3of4 = ps600_3of4;
	    }

	    public View getPs600_4of4() {
	        return this.ps600_4of4;
	    }

	    public void setPs600_4of4(final View ps600_4of4) {
	        this.ps600_4of4 = ps600_4of4;
	    }

	    public View getSearch() {
	        return this.search;
	    }

	    public void setSearch(final View search) {
	        this.search = search;
	    }

	    ViewHolder(final PairingDeviceSearchFragmentEx fragment) {
	        this.fragment = fragment;
	    }
	}
}
