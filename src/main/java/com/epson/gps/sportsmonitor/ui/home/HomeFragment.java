/*
 * Builds and drives the home screen: onFragmentReady looks up the views, binds each menu row's
 * icon, text and tint, wires one shared click listener and sets the region banner from the
 * locale's country, and onResume refreshes the paired-device header, row visibility, region banner
 * and trial expiry. Row and menu actions go through open methods that check some of account
 * labels, a stored licence and model support before starting an activity, and otherwise show a
 * dialog whose tag onPositiveClick uses to pick the follow-up. startPulsenseLogin registers a
 * broadcast receiver on taskRunner's thread and starts a chain of web loads that onGet advances
 * one request code at a time, recording lastError and handing failures to handler.
 * finishPulsenseLogin or onDestroy unregisters that receiver.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.gps.common.app.LooperHandler;
import com.epson.gps.common.app.widget.TextSettable;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.supportlib.app.AlertDialogFragment;
import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomButton;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.Model;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.constants.AuthKeys;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.info.RegionCodes;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.support.EncodedResources;
import com.epson.gps.sportsmonitor.support.IconTextBuilder;
import com.epson.gps.sportsmonitor.support.LabelUtil;
import com.epson.gps.sportsmonitor.support.TrialStore;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.auth.TrueKeySource;
import com.epson.gps.sportsmonitor.ui.BaseDialogFragment;
import com.epson.gps.sportsmonitor.ui.account.ActivityAccountManagement;
import com.epson.gps.sportsmonitor.ui.agps.ActivityAGPS;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.ActivityDeviceSettingMenu;
import com.epson.gps.sportsmonitor.ui.gpsLogUploader.ActivityGpsLogList;
import com.epson.gps.sportsmonitor.ui.information.ActivityInformation;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairingManagement;
import com.epson.gps.sportsmonitor.ui.pulseLogUploader.ActivityActivityData;
import com.epson.gps.sportsmonitor.ui.webview.ActivityBodyCondition;
import com.epson.gps.sportsmonitor.ui.webview.ActivityDashboard;
import com.epson.gps.sportsmonitor.ui.widget.ObservableScrollView;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.WebAuthHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;
import java.util.Locale;

/**
 * ホーム画面のフラグメントです。
 */
public final class HomeFragment extends BaseDialogFragment implements IWebDataGetListener {
    /**
     * Bound to the looper of the thread that runs onFragmentReady; postError posts
     * ErrorDisplayRunnable through it, so errors are displayed on that thread whichever thread
     * reports them.
     */
    Handler handler;
    /**
     * Background looper whose handler is the scheduler for webReceiver and which runs
     * ClearCacheRunnable after a successful account load; onDestroy stops it with quit2.
     */
    LooperHandler taskRunner;

    /**
     * Non-null only from registration in startPulsenseLogin until finishPulsenseLogin clears it;
     * onDestroy unregisters it only while it is still set.
     */
    WebBroadcastReceiver webReceiver = null;

    /**
     * Error from the most recent onGet call, reset by startPulsenseLogin; onPositiveClick reads it
     * when the ERROR_WEB_PULSENSE dialog is confirmed to decide whether to authenticate again.
     */
    LocalError lastError = LocalError.ERROR_NONE;

    Context context;
    private TextView statusText;
    private TextView deviceNameText;
    private TextView deviceInfoText;
    private ImageView deviceImage;
    ObservableScrollView scrollView;
    View headerView;

    private View accountItem;
    private View pairingItem;
    private View activityItem;
    private View bodyItem;
    private View gpsItem;
    private View deviceSettingsItem;
    private View gpsLogItem;
    View regionView;
    View regionFallbackView;

    private ImageView leftIcon;
    private ImageView rightIcon;

    private CustomButton actionButton;

    /**
     * Locale country seen at the last region check; onResume repeats the check only when the
     * current country differs from it.
     */
    private String countryCode;

    /**
     * Static, so the flag is shared by every HomeFragment instance; while it is true,
     * handleOptionsItem passes every item to the superclass instead of handling it here.
     */
    static boolean menuDisabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; all view lookups wait for onFragmentReady,
        // which reads the result back through getView().
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onFragmentReady(Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);

        // Without this the fragment's options menu is never created, so onCreateOptionsMenu would
        // not run.
        setHasOptionsMenu(true);

        handler = new Handler();
        taskRunner = new LooperHandler();
        context = getContext();

        View view = getView();
        statusText = (TextView)view.findViewById(R.id.status_text);
        deviceNameText = (TextView)view.findViewById(R.id.device_name_text);
        deviceInfoText = (TextView)view.findViewById(R.id.device_info_text);
        deviceImage = (ImageView)view.findViewById(R.id.device_image);
        headerView = view.findViewById(R.id.fragment_home_header);
        scrollView = (ObservableScrollView)view.findViewById(R.id.fragment_home_scroll_view);
        scrollView.setOnScrollChangedListener(new ScrollParallaxListener(this));
        accountItem = view.findViewById(R.id.item_account);
        pairingItem = view.findViewById(R.id.item_pairing);
        activityItem = view.findViewById(R.id.item_activity);
        bodyItem = view.findViewById(R.id.item_body);
        gpsItem = view.findViewById(R.id.item_gps);
        deviceSettingsItem = view.findViewById(R.id.item_device_settings);
        gpsLogItem = view.findViewById(R.id.item_gpslog);
        regionView = view.findViewById(R.id.fragment_home_region);
        regionFallbackView = view.findViewById(R.id.fragment_home_region_fallback);
        actionButton = (CustomButton)view.findViewById(R.id.action_button);
        leftIcon = (ImageView)view.findViewById(R.id.left_icon);
        rightIcon = (ImageView)view.findViewById(R.id.right_icon);

        // Both region views start hidden, and only regionView is turned on, only when the country
        // is non-empty and appears in RegionCodes.regionCodes; a country absent from the list
        // leaves both hidden.
        regionView.setVisibility(View.INVISIBLE);
        regionFallbackView.setVisibility(View.INVISIBLE);
        // Saved so onResume can detect a locale change by comparing against it.
        countryCode = getResources().getConfiguration().locale.getCountry();
        if (!countryCode.isEmpty()) {
            for (String c : RegionCodes.regionCodes) {
                if (c.equals(countryCode)) {
                    regionView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // One listener instance serves all ten clickable views below: the seven menu rows, the
        // action button and both icons.
        View.OnClickListener clickListener = new ButtonClickListener(this);

        accountItem.setOnClickListener(clickListener);
        pairingItem.setOnClickListener(clickListener);
        activityItem.setOnClickListener(clickListener);
        bodyItem.setOnClickListener(clickListener);
        gpsItem.setOnClickListener(clickListener);
        deviceSettingsItem.setOnClickListener(clickListener);
        gpsLogItem.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        leftIcon.setOnClickListener(clickListener);
        rightIcon.setOnClickListener(clickListener);

        // Each row gets its icon, title and description, then one colour applied to icon, arrow
        // and both texts.
        bindItem(accountItem, R.drawable.ic_launcher, R.string.main_account_title, R.string.main_account_description, R.color.color_account);
        bindItem(pairingItem, R.drawable.ic_mainpsensor, R.string.main_pairing_title, R.string.main_pairing_description, R.color.color_pairing);
        bindItem(activityItem, R.drawable.ic_launcher, R.string.main_activity_title, R.string.main_activity_description, R.color.color_activity);
        bindItem(bodyItem, R.drawable.ic_data_monitor_weight, R.string.main_body_title, R.string.main_body_description, R.color.color_body);
        bindItem(gpsItem, R.drawable.ic_data_gps, R.string.main_gps_title, R.string.main_gps_description, R.color.color_gps);
        bindItem(deviceSettingsItem, R.drawable.ic_data_setting, R.string.main_device_settings_title, R.string.main_device_settings_description, R.color.color_device_settings);
        bindItem(gpsLogItem, R.drawable.ic_logodevlog, R.string.main_gpslog_title, R.string.main_gpslog_description, R.color.color_gpslog);
        // onResume rebuilds this same FAQ text when the country changes to one in the region list.
        TextView faqText = (TextView) view.findViewById(R.id.migration_faq_text);
        String faqAll = getString(R.string.migration_faq_all);
        String faqDescription = getString(R.string.migration_faq);
        // 文字を着色し、クリックを受け付けるようにします。
        linkify(faqText, faqAll, faqDescription);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new AuthTask runs on every resume, reporting to DashboardCallback on the current
        // thread's looper.
        AuthTask task = new AuthTask(new DashboardCallback(this), Looper.myLooper());
        task.execute(new TrueKeySource());

        // With a stored licence the header shows the model icon plus the stored device and user
        // records; each record that is missing hides its own text view instead of showing stale
        // text.
        if (DeviceModels.hasStoredLicence()) {
            deviceImage.setImageResource(DeviceModels.getModelIconResId());

            DeviceInfoPacket deviceInfo = DeviceModels.loadDeviceRecord();
            if (deviceInfo != null) {
                // The device line uses the model name looked up from the serial number, except
                // that for SF-850 the label from DeviceModels replaces it.
                FormattedText text = new FormattedText(R.string.main_device_info, ModelType.nameForCode(deviceInfo.serialNumber));
                if (ModelType.nameForCode(deviceInfo.serialNumber).equals("SF-850")) {
                    CharSequence label = DeviceModels.getModelLabel();
                    text = new FormattedText(R.string.main_device_info, label);
                }
                ((TextSettable) deviceNameText).setTextCharSequence(text);
                // 表示を更新します。
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, statusText);
                ViewUtils.setVisibilityAndEnabled(View.VISIBLE, deviceNameText);
            } else {
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, statusText);
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, deviceNameText);
            }

            ProductNamePacket userInfo = DeviceModels.loadUserRecord();
            if (userInfo != null) {
                FormattedText text = new FormattedText(R.string.main_user_info, userInfo.productName);
                ((TextSettable) deviceInfoText).setTextCharSequence(text);
                // 表示を更新します。
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, statusText);
                ViewUtils.setVisibilityAndEnabled(View.VISIBLE, deviceInfoText);
            } else {
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, statusText);
                ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, deviceInfoText);
            }
        } else {
            // 表示を更新します。
            deviceImage.setImageResource(R.drawable.ic_main_no_device);
            // With no licence, the no-device image and the status text are shown while both device
            // texts are hidden.
            ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, deviceNameText);
            ViewUtils.setVisibilityAndEnabled(View.VISIBLE, statusText);
            ViewUtils.setVisibilityAndEnabled(View.INVISIBLE, deviceInfoText);
            ViewUtils.setVisibilityAndEnabled(View.VISIBLE, statusText);
        }

        // Rows are set GONE rather than INVISIBLE, so a row for an unsupported model leaves no gap
        // in the list.
        if (DeviceSettingTable.isModelSupported(false)) {
            ViewUtils.setVisibilityAndEnabled(View.VISIBLE, deviceSettingsItem);
        } else {
            ViewUtils.setVisibilityAndEnabled(View.GONE, deviceSettingsItem);
        }

        // The activity and body rows share one A660 check and appear or disappear together.
        if (DeviceSettingTable.isModelA660(false)) {
            ViewUtils.setVisibilityAndEnabled(View.VISIBLE, activityItem, bodyItem);
        } else {
            ViewUtils.setVisibilityAndEnabled(View.GONE, activityItem, bodyItem);
        }

        // Runs only when the locale country changed since the last check, such as after a language
        // switch while paused; an empty new country leaves both region views as they were.
        if (!countryCode.contentEquals(getResources().getConfiguration().locale.getCountry())) {
            countryCode = getResources().getConfiguration().locale.getCountry();
            if (!countryCode.isEmpty()) {
                boolean matched = false;
                for (String c : RegionCodes.regionCodes) {
                    if (c.equals(countryCode)) {
                        matched = true;
                        regionView.setVisibility(View.VISIBLE);
                        regionFallbackView.setVisibility(View.INVISIBLE);
                        // The FAQ span is rebuilt with strings loaded for the new locale, so its
                        // text and link range match the new language.
                        TextView faqText = (TextView) getView().findViewById(R.id.migration_faq_text);
                        String faqAll = getString(R.string.migration_faq_all);
                        String faqDescription = getString(R.string.migration_faq);
                        // 文字を着色し、クリックを受け付けるようにします。
                        linkify(faqText, faqAll, faqDescription);
                        break;
                    }
                }
                // No match hides both views, including a fallback view that showRegionFallback may
                // have made visible.
                if (!matched) {
                    regionView.setVisibility(View.INVISIBLE);
                    regionFallbackView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 有効期限チェック。
        if (TrialStore.isTrialExpired()) {
            // The stored trial start is cleared before the dialog opens; confirming this dialog
            // leads to openActivityData through onPositiveClick.
            TrialStore.clearTrialStart();
            showErrorDialog("CONFIRM_OPEN_PASSED_UPLOAD_LIMIT", R.string.dialog_upload_mgr_message_upload_limit);
        }
    }

    @Override
    public void onDestroy() {

        // finishPulsenseLogin nulls the field after unregistering, so this check keeps the
        // receiver from being unregistered twice.
        if (webReceiver != null) {
            getActivity().unregisterReceiver(webReceiver);
        }

        // quit2 stops the background looper used for receiver callbacks and cache clearing; the
        // null check covers a fragment destroyed before onFragmentReady created it.
        LooperHandler runner = taskRunner;
        if (runner != null) {
            runner.quit2();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_drawer, menu);

        // The first three items get icon titles; this loop and menu.getItem(3) below require the
        // inflated menu to hold at least four items.
        for (int i = 0; i < 3; i++) {
            MenuItem item = menu.getItem(i);
            item.setTitle(new IconTextBuilder(getActivity().getApplicationContext(), item.getTitle()));
        }

        Locale l = getResources().getConfiguration().locale;
        MenuItem item = menu.getItem(3);
        // The fourth item is kept only when the language is Japanese, whatever the country, e.g.
        // ja with any region; every other language hides it.
        if (Locale.JAPAN.getLanguage().equals(l.getLanguage())) {
            item.setTitle(new IconTextBuilder(getActivity().getApplicationContext(), item.getTitle(), (byte) 0));
        } else {
            // 海外では非表示とします。
            item.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {

        // With the static flag set, none of the cases below are reached.
        if (menuDisabled) {
            return super.handleOptionsItem(item);
        }

        switch (item.getItemId()) {
            case R.id.action_open_account:
                openAccountSettings();
                return true;

            case R.id.action_open_pairing:
                openPairingSettings();
                return true;
            // While display_move_to_confirm is false a non-cancelable SupportFaqDialog is shown
            // first; once it is true the FAQ page opens directly.
            case R.id.nav_moveToOKBiz:
                if (!PreferencesUtils.getBoolean("display_move_to_confirm")) {
                    SupportFaqDialog dialog = new SupportFaqDialog();
                    dialog.setCancelable(false);
                    showChildFragment("CONFIRM_MOVE_TO_OKBIZ", dialog);
                } else {
                    String faqurl = "https://faq.example/questionlist/?cid=157";
                    startViewIntent(faqurl);
                }
                return true;
            case R.id.nav_information:
                // Information opens without any account, licence or model check.
                Intent informationIntent = new Intent(getActivity(), ActivityInformation.class);
                startActivity(informationIntent);
                return true;
            default:
                return super.handleOptionsItem(item);
        }
    }

    @Override
    public void onPositiveClick(android.support.v4.app.DialogFragment fragment) {
        // Dialogs are told apart only by the tag they were shown with, e.g.
        // CONFIRM_OPEN_ACCOUNT_SETTING from the label checks in the open methods leads to account
        // management.
        String tag = fragment.getTag();
        if ("CONFIRM_OPEN_ACCOUNT_SETTING".equals(tag)) {
            openAccountSettings();
        } else if ("CONFIRM_OPEN_PAIRING_SETTING".equals(tag)) {
            openPairingSettings();
        } else if ("CONFIRM_OPEN_PASSED_UPLOAD_LIMIT".equals(tag)) {
            openActivityData();
        } else if("ERROR_WEB_AUTH_NEORUN".equals(tag)) {
        } else if("ERROR_WEB_PULSENSE".equals(tag)) {
            // Only WEB_PROFILE_NOT_FOUND has a follow-up: authentication restarts with
            // DefaultKeySource and LoginCallback; any other error gets no action here.
            if (lastError != LocalError.ERROR_NONE) {
                switch (lastError) {
                    case WEB_PROFILE_NOT_FOUND:
                        new AuthTask(new LoginCallback(this), Looper.myLooper()).execute(new DefaultKeySource());
                        break;
                }
            }
        }
    }

    void openPairingSettings() {
        Intent intent = new Intent(getActivity(), ActivityPairingManagement.class);
        // Each screen opened from this class receives a Common:DISPLAY_CODE extra; pairing
        // management gets 0501.
        intent.putExtra("Common:DISPLAY_CODE", "0501");
        startActivity(intent);
    }

    void openAccountSettings() {
        Intent intent = new Intent(getActivity(), ActivityAccountManagement.class);
        intent.putExtra("Common:DISPLAY_CODE", "0601");
        startActivity(intent);
    }

    /**
     * Checks run in order, labels, then licence, then A660 support, so a user missing both account
     * setup and pairing is sent to account setup first; only when all pass does the activity-data
     * screen open.
     */
    final void openActivityData() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else if (!DeviceModels.hasStoredLicence()) {
            showErrorDialog("CONFIRM_OPEN_PAIRING_SETTING", R.string.dialog_verify_pairing_message);
        } else if (!DeviceSettingTable.isModelA660(true)) {
			// An unsupported model gets the dialog tagged COMPATIBLE_ERROR instead of the screen.
			showLoadingDialog("COMPATIBLE_ERROR");
        } else {
            Intent intent = new Intent(getActivity(), ActivityActivityData.class);
            intent.putExtra("Common:DISPLAY_CODE", "1101");
            startActivity(intent);
        }
    }

    /**
     * The target must contain views with ids menu_item_icon, menu_item_title,
     * menu_item_description and menu_item_arrow, and the title and description views must
     * implement TextSettable or the casts fail.
     */
    private static void bindItem(View target, int iconResId, int titleResId, int valueResId, int colorResId) {
        ImageView iconImage = (ImageView) target.findViewById(R.id.menu_item_icon);
        TextSettable titleText = (TextSettable) target.findViewById(R.id.menu_item_title);
        TextSettable descriptionText = (TextSettable) target.findViewById(R.id.menu_item_description);
        iconImage.setImageResource(iconResId);
        titleText.setTextId(titleResId);
        descriptionText.setTextId(valueResId);
        applyTint(target, colorResId);
    }

    private static void applyTint(View target, int colorResId) {
        // One resolved colour tints icon, arrow, title and description alike, so each row reads in
        // a single colour.
        int color = ColorResources.getColor(colorResId);
        ImageView iconImage = (ImageView) target.findViewById(R.id.menu_item_icon);
        ImageView arrowImage = (ImageView) target.findViewById(R.id.menu_item_arrow);
        TextView titleText = (TextView) target.findViewById(R.id.menu_item_title);
        TextView descriptionText = (TextView) target.findViewById(R.id.menu_item_description);
        iconImage.setColorFilter(color);
        arrowImage.setColorFilter(color);
        titleText.setTextColor(color);
        descriptionText.setTextColor(color);
    }

    /**
     * Uses a fresh WebAppUsers each call; its result arrives later through onGet, which is also
     * how a token refresh restarts the flow.
     */
    final void loadUserData() {
        WebAppUsers users = new WebAppUsers(getActivity());
        users.loadData(true);
    }

    // 認可とユーザ情報の取得を行う。
    @Override
    public void onGet(LocalError localError, WebResponseEntity responseEntity) {

        // responseEntity is read here before the error check, so it must be non-null on failures
        // as well as on success.
        LogUtils.d(LogUtils.m() + ":localError:" + localError + ":" + responseEntity.getEpsonWebRequestCode());

        // Stored before branching, so onPositiveClick sees this call's result even when it is
        // ERROR_NONE or is later recovered by a token refresh.
        lastError = localError;

        // On success each request code starts the next load: profile leads to weight, weight to
        // fat, fat to basic info, basic info to users, and the account result ends the chain.
        if (localError == LocalError.ERROR_NONE) {

            if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PROFILE) {
                WebPFWeightRecords weightRecords = new WebPFWeightRecords(getActivity());
                weightRecords.loadData(true, null, null, 100, 0, "asc");
            } else if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_WEIGHT) {
                // The first record returned by selectRecent becomes current_weight; an empty list
                // stores null, e.g. a user with no weight records clears any value kept from an
                // earlier login.
                List<WorkBodyWeightRecordEntity> entities = WorkBodyWeightRecordsModel.selectRecent(Database.open(true));
                if (entities.size() > 0) {
                    PreferencesUtils.setString("current_weight", entities.get(0).getValue());
                } else {
                    PreferencesUtils.setString("current_weight", null);
                }
                WebPFFatRecords fatRecords = new WebPFFatRecords(getActivity());
                fatRecords.loadData(true, null, null, 100, 0, "asc");
            } else if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_FAT) {
                // Same handling as weight: first returned fat record, or null when none exist.
                List<WorkBodyFatRecordEntity> entities = WorkBodyFatRecordsModel.selectRecent(Database.open(true));
                if (entities.size() > 0) {
                    PreferencesUtils.setString("current_fat", entities.get(0).getValue());
                } else {
                    PreferencesUtils.setString("current_fat", null);
                }
                WebPFBasicInfo basicInfo = new WebPFBasicInfo(getActivity());
                basicInfo.loadData(true, true);
            } else if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_BASIC_INFO) {
                WebPfUsers users = new WebPfUsers(getActivity());
                users.loadData(true, true);
            } else if (responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ACCOUNT) {
                // Only the first account record is examined; an empty list neither continues nor
                // posts an error.
                List<WorkAccountRecordEntity> entities = WorkAccountRecordModel.selectAll(Database.open(true));
                if (entities.size() > 0) {
                    if (entities.get(0).getDateOfBirth() != null) {
                        // With a date of birth present, saved state is cleared and taskRunner runs
                        // ClearCacheRunnable, which is given a StartMainActivityRunnable built on
                        // this fragment.
                        Global.getSaveState().clearAll();
                        StartMainActivityRunnable runnable = new StartMainActivityRunnable(this);
                        taskRunner.post(new ClearCacheRunnable(this, runnable));
                    } else {
                        // みつからない場合
                        postError(LocalError.WEB_PROFILE_NOT_FOUND);
                    }
                }
            }
        }
        // そのほか
        else {
            // 認証エラーが発生した場合
            if (localError == LocalError.WEB_PROFILE_NOT_FOUND) {
                // 再認証は行わずエラーを表示します。
            } else if (localError == LocalError.WEB_ACCESS_TOKEN_VERIFICATION_FAILED) {
                // A failed token check triggers one synchronous refresh; an OK entity restarts the
                // user load with no error shown, while a null or non-OK result falls through to
                // postError.
                WebAuthHelper helper = new WebAuthHelper(getActivity());
                WebResponseEntity entity = helper.doUpdateAccessToken();
                if (entity != null) {
                    if (entity.isOk()) {
                        // 再取得します。
                        loadUserData();
                        return;
                    }
                }
            }
            // サーバーからエラーを受け取った場合。
            postError(localError);
        }
    }

    /**
     * Safe to call from any thread because only handler's thread touches the views through
     * ErrorDisplayRunnable.
     */
    final void postError(LocalError error) {
        handler.post(new ErrorDisplayRunnable(this, error));
    }

    /**
     * faqDescription must occur in faqAll: for faqAll "Read the FAQ" and faqDescription "FAQ", i
     * is 9 and the span covers 9 to 12; a missing substring gives -1 and setSpan throws.
     */
    private void linkify(TextView faqText, String faqAll, String faqDescription) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(faqAll);

        MigrationSpan span = new MigrationSpan(this);
        int i = faqAll.indexOf(faqDescription);

        ssb.setSpan(span, i, i + faqDescription.length(), 0);

        // URL リンクをクリックできるようにする（これを指定しないとクリックできない）
        faqText.setMovementMethod(LinkMovementMethod.getInstance());

        // SPANNABLE keeps the span attached to the displayed text, which LinkMovementMethod needs
        // to deliver clicks to it.
        faqText.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same label and licence checks as openActivityData, but any paired model may open A-GPS
     * settings.
     */
    void openAgpsSettings() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else if (!DeviceModels.hasStoredLicence()) {
            showErrorDialog("CONFIRM_OPEN_PAIRING_SETTING", R.string.dialog_verify_pairing_message);
        } else {
            Intent intent = new Intent(getActivity(), ActivityAGPS.class);
            intent.putExtra("Common:DISPLAY_CODE", "0801");
            startActivity(intent);
        }
    }

    /**
     * Label check first, then licence; no model check is made for the GPS log list.
     */
    void openGpsLogList() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else if (!DeviceModels.hasStoredLicence()) {
            showErrorDialog("CONFIRM_OPEN_PAIRING_SETTING", R.string.dialog_verify_pairing_message);
        } else {
            Intent intent = new Intent(getActivity(), ActivityGpsLogList.class);
            intent.putExtra("Common:DISPLAY_CODE", "0701");
            startActivity(intent);
        }
    }

    /**
     * Only account labels are required; a user with no paired device can still open the dashboard.
     */
    void openDashboard() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else {
            Intent intent = new Intent(getActivity(), ActivityDashboard.class);
            intent.putExtra("Common:DISPLAY_CODE", "0301");
            startActivity(intent);
        }
    }

    /**
     * Licence first, then model support; a supported device whose stored record is an A660 opens
     * the sf850 menu, and every other supported device, including one with no stored record, opens
     * the sf810 menu.
     */
    void openDeviceSettings() {
        if (!DeviceModels.hasStoredLicence()) {
            showErrorDialog("CONFIRM_OPEN_PAIRING_SETTING", R.string.dialog_verify_pairing_message);
        } else if (!DeviceSettingTable.isModelSupported(true)) {
            showLoadingDialog("COMPATIBLE_ERROR");
        } else if (DeviceModels.loadDeviceRecord() != null
                && DeviceModels.loadDeviceRecord().productInfo.model == Model.MODEL_A660) {
            Intent intent = new Intent(getActivity(), ActivityDeviceSettingMenu.class);
            intent.putExtra("Common:DISPLAY_CODE", "1000");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(),
                    com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.ActivityDeviceSettingMenu.class);
            intent.putExtra("Common:DISPLAY_CODE", "1000");
            startActivity(intent);
        }
    }

    /**
     * Like the dashboard, body condition needs only account labels.
     */
    void openBodyCondition() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else {
            Intent intent = new Intent(getActivity(), ActivityBodyCondition.class);
            intent.putExtra("Common:DISPLAY_CODE", "0901");
            startActivity(intent);
        }
    }

    /**
     * Login starts only after the same three checks as openActivityData, in the same order.
     */
    void startPulsenseLogin() {
        if (!LabelUtil.hasLabels()) {
            showErrorDialog("CONFIRM_OPEN_ACCOUNT_SETTING", R.string.dialog_incomplete_account_settings_message);
        } else if (!DeviceModels.hasStoredLicence()) {
            showErrorDialog("CONFIRM_OPEN_PAIRING_SETTING", R.string.dialog_verify_pairing_message);
        } else if (!DeviceSettingTable.isModelA660(true)) {
            showLoadingDialog("COMPATIBLE_ERROR");
        } else {
            createDefaultDialog();
            // Reset so a failure from an earlier attempt cannot drive onPositiveClick during this
            // one.
            lastError = LocalError.ERROR_NONE;
            webReceiver = new WebBroadcastReceiver(getActivity());
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
            // Registered with taskRunner's handler as scheduler, so the receiver's onReceive runs
            // on that background thread rather than the main thread; the listener is attached
            // right after.
            getActivity().registerReceiver(webReceiver, filter, null, taskRunner.handler);
            webReceiver.setWebDataMainListener(this);
            // トークンを保持していれば、そのままユーザ情報を取得します。
            if (!StringUtils2.isBlank(UserDefault.getAccessToken())
                    && !StringUtils2.isBlank(UserDefault.getRefreshToken())) {
                loadUserData();
                return;
            }
            // Without both tokens a token request is made using the id and key decoded from
            // resources with AuthKeys.RESOURCE_KEY; LoginResponseListener receives the outcome.
            new AuthApp(getActivity())
                    .requestHoleTokens(EncodedResources.decode(R.string.web_auth_id, AuthKeys.RESOURCE_KEY),
                    EncodedResources.decode(R.string.web_auth_key, AuthKeys.RESOURCE_KEY), new LoginResponseListener(this));
        }
    }

    void showMigrationDialog() {
        MigrationDialogFragment dialog = new MigrationDialogFragment();
        // Not cancelable, so back press or an outside touch does not dismiss it.
        dialog.setCancelable(false);
        showChildFragment("CONFIRM_MIGRATION", dialog);
    }

    /**
     * showRegionFallback and showRegion each leave exactly one of the two region views visible.
     */
    void showRegionFallback() {
        regionView.setVisibility(View.INVISIBLE);
        regionFallbackView.setVisibility(View.VISIBLE);
    }

    void showRegion() {
        regionView.setVisibility(View.VISIBLE);
        regionFallbackView.setVisibility(View.INVISIBLE);
    }

    AlertDialogFragment showWebErrorDialog(String tag, int messageResId, String detail) {
        // Shows a message dialog with the extra detail text and null for the last two arguments,
        // returning it so callers can keep a reference.
        return showMessageDialog(tag, messageResId, detail, null, null);
    }

    void finishPulsenseLogin() {
        // webReceiver must be non-null here, i.e. startPulsenseLogin reached registration;
        // clearing the field afterwards keeps onDestroy from unregistering it again.
        webReceiver.setWebDataMainListener(null);
        getActivity().unregisterReceiver(webReceiver);
        webReceiver = null;
        dismissAllDialogs();
    }
}
