/*
 * A debug screen that ties each row of its layout to a handler named by a string in AQuery's
 * clicked or itemSelected calls, so renaming a handler silently unhooks its row. It shows the
 * configured hosts, switches the stored country and sends it to the web user record, deletes the
 * database files, dumps cached summary records to external storage, replaces tokens, deletes the
 * account, repeats logins, steps through every LocalError dialog, sends a BLE reset and edits the
 * stored information dates. Separate listener classes hold this activity and use its
 * package-private aq, loginCount, webResponseListener and drawInfomationModified.
 */
package com.epson.pulsenseview;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.CountryType;
import com.epson.pulsenseview.helper.SendLogHelper;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class DebugMenuActivity extends BaseActivity {

    /**
     * Shared by all instances. The spinner items are added in this order and the initial selection
     * is found with indexOf, so spinner position and list index must match.
     */
    private static final List<CountryType> COUNTRY = new CountryTypeList();
    /**
     * Set in onCreate. The listener classes read the login text fields through it, so it is null
     * until onCreate has run.
     */
    AQuery aq = null;
    /**
     * Counts successful logins in the repeat-login loop. onClickDebugLogin resets it to 0 and
     * LoginResponseListener increments it.
     */
    int loginCount = 0;
    /**
     * One listener instance serves every request in the login loop, so each response updates this
     * activity's loginCount.
     */
    WebResponseListener webResponseListener = new LoginResponseListener(this);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LogUtils.m());
        setContentView(R.layout.activity_debug_menu);

        aq = new AQuery(this);

        // 「Google Analytics」（非表示)
        aq.id(R.id.debug_google_analytics_account).visibility(View.GONE);
        // 「ログ表示」
        aq.id(R.id.debug_log_display).clicked(this, "onClickLogDisplay").enabled(false).visibility(View.GONE);
        // 「ログ送信」
        aq.id(R.id.debug_send_mail).clicked(this, "onClickSendMail");
        // 選択中サーバ
        aq.id(R.id.textView_server).text(getSelectedServer(2));
        // The argument is fixed at 2, which selects case 2, so both labels read
        // "SERVER_PRODUCTION" independent of the host names shown below.
        aq.id(R.id.debug_server).text(this.getSelectedServer(2));
        // 「PlusePFserver」
        aq.id(R.id.debug_pf_server).text(AppConfig.getWebPfHostName());
        // 「PulseServer」
        aq.id(R.id.debug_actual_server).text(AppConfig.getWebApiHostName());
        // 「ヘルプドメイン」
        aq.id(R.id.debug_help_domain).text(HelpUrl.getHelpSiteDomain());
        // 「前回の更新」
        aq.id(R.id.debug_infomation_lastupdate).text(PermanentPreferencesUtils.getString("last_update"));

        // 国
        final ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Labels are CountryType.toString() values. onItemSelectedCountry maps the selected label
        // back with the same toString comparison and takes the first match.
        for (final CountryType type : COUNTRY) {
            countryAdapter.add(type.toString());
        }
        // The stored country's index in COUNTRY becomes the initial selection. Android spinners
        // usually report an initial selection to the listener, so opening the screen can run
        // onItemSelectedCountry and its web update once.
        aq.id(R.id.debug_country).adapter(countryAdapter).itemSelected(this, "onItemSelectedCountry").setSelection(COUNTRY.indexOf(EnvironmentPreferenceHelper.getCountry()));

        // 「アクティビティ選択」（非表示)
        aq.id(R.id.layout_activity_select).visibility(View.GONE);
        // This row is hidden and disabled, but its handler is still bound.
        aq.id(R.id.debug_activity_select).clicked(this, "onClickActivitySelect").enabled(false).visibility(View.GONE);
        // 「エラーメッセージ」
        aq.id(R.id.debug_error_message).clicked(this, "onClickDebugShowErrorAlert");
        // 「エラー名」
        final ArrayAdapter<String> errorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        errorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Items are added in values() order, so a spinner position equals the ordinal.
        // onClickDebugShowErrorAlert relies on this when it skips that many entries.
        LocalError[] errList = LocalError.values();
        for (LocalError err : errList) {
            errorAdapter.add(err.name());
        }
        aq.id(R.id.debug_error).adapter(errorAdapter);
        // ▼エラー（件数）
        aq.id(R.id.debug_error_count).clicked(this, "onClickDebugErrorCount");
        // 「Delete DBCache」
        aq.id(R.id.debug_delete_db_cache).clicked(this, "onClickDebugDaleteDBCache");
        // 「開発用」
        aq.id(R.id.debug_cachelogoutput).clicked(this, "onClickCacheLogOutput");
        // 「リフレッシュトークン無効化」
        aq.id(R.id.debug_delete_refresh_token).clicked(this, "onClickDebugDaleteRefreshToken");
        // 「アクセストークン無効化」
        aq.id(R.id.debug_delete_access_token).clicked(this, "onClickDebugDaleteAccessToken");
        // 「アカウント削除」
        aq.id(R.id.debug_delete_account).clicked(this, "onClickDebugDeleteAccount");
        // 「ログイン」
        aq.id(R.id.debug_login).clicked(this, "onClickDebugLogin");
        // 「リセットコマンド」
        aq.id(R.id.debug_reset_command).clicked(this, "onClickDebugSendResetCommand");

        // HTML5 INFOMATION -->
        aq.id(R.id.debug_html5_infomation_delete_isbrowse_not).clicked(this, "onClickDebugEditInfomationDeleteIsBrowseNot");
        // Every information handler calls drawInfomationModified after changing a value, so the
        // labels show the stored state.
        aq.id(R.id.debug_html5_infomation_delete_isbrowse).clicked(this, "onClickDebugEditInfomationDeleteIsBrowse");
        aq.id(R.id.debug_html5_infomation_delete_update).clicked(this, "onClickDebugEditInfomationDeleteUpdate");
        aq.id(R.id.debug_html5_infomation_delete_checked).clicked(this, "onClickDebugEditInfomationDeleteChecked");
        aq.id(R.id.debug_html5_infomation_replace_lastupdate).clicked(this, "onClickDebugEditInfomationLastupdate");
        aq.id(R.id.debug_html5_infomation_replace_lastchecked).clicked(this, "onClickDebugEditInfomationLastchecked");
        // <-- HTML5 INFOMATION

        drawInfomationModified();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        super.onDestroy();
    }

    /**
     * Reads the three HttpModified values again and rewrites their labels. The handlers and both
     * date-set listeners call this after each change.
     */
    final void drawInfomationModified() {
        aq.id(R.id.debug_html5_infomation_text_flag_isbrowse).text("閲覧済みフラグ : " + HttpModified.getLastUpdateInfomationBrowsed());
        aq.id(R.id.debug_html5_infomation_text_time_lastupdate).text("お知らせ更新日 : " + HttpModified.getLastUpdateInfomationLastupdate());
        aq.id(R.id.debug_html5_infomation_text_time_lastchecked).text("アラート確認日 : " + HttpModified.getLastUpdateInfomationConfirmed());
    }

    /**
     * 「ログ表示」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickLogDisplay(View v) {
        LogUtils.d(LogUtils.m());
        final Intent intent = new Intent(this, LogViewActivity.class);
        startActivity(intent);
    }

    /**
     * 「ログ送信」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickSendMail(View v) {
        LogUtils.d(LogUtils.m());
        new SendLogHelper().sendLog(this);
    }

    /**
     * 「国」
     * 
     * @param parent
     *            {@link AdapterView<?>}
     * @param view
     *            {@link View}
     * @param position
     *            {@link int}
     * @param id
     *            {@link long}
     */
    public void onItemSelectedCountry(AdapterView<?> parent, View view, int position, long id) {
        // Finds the CountryType whose toString equals the selected label, stores it, and sends its
        // row value to the server. The loop returns after the first match; with no match, nothing
        // is stored or sent.
        LogUtils.d(LogUtils.m());
        // The cast assumes this handler is bound only to a Spinner, as it is in onCreate.
        final Spinner spinner = (Spinner) parent;
        final String val = (String) spinner.getSelectedItem();
        // ローカル操作
        for (final CountryType type : COUNTRY) {
            if (type.toString().equals(val)) {
                EnvironmentPreferenceHelper.setCountry(type);
                final String countryValue = EnvironmentPreferenceHelper.getRowValue(type);
                // Webデータ操作
                final WebPfUsers client = new WebPfUsers(this);
                // The country row value is the sixth argument and is the only data argument that
                // is not null.
                client.updateData(true, true, null, null, null, countryValue, null, null, null, null);
                return;
            }
        }
    }

    /**
     * 「アクティビティ選択」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickActivitySelect(View v) {
        LogUtils.d(LogUtils.m());
        final Intent intent = new Intent(this, ActivitySelectActivity.class);
        startActivity(intent);
    }

    /**
     * 「Delete DBCache」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugDaleteDBCache(View v) {
        // Deletes every entry directly inside the app's databases directory and logs success or
        // failure for each. It then lists whatever remains.
        LogUtils.d(LogUtils.m());

        // 現在のファイル
        File f = new File(getFilesDir().getParentFile(), "databases");

        if (f.exists()) {
            // キャッシュ全削除する。
            File[] files = f.listFiles();
            // Only top-level entries are removed. File.delete returns false for a non-empty
            // subdirectory, and that case is only logged.
            for (File file : files) {
                if (file.delete()) {
                    LogUtils.d(LogUtils.m() + ": file deleted success. " + file.getName());
                } else {
                    LogUtils.d(LogUtils.m() + ": file deleted failed. " + file.getName());
                }
            }
            // ファイルリストを表示
            File[] files2 = f.listFiles();
            for (File file : files2) {
                LogUtils.d(LogUtils.m() + ":listFiles " + file.getName());
            }
        }
        LogUtils.d(LogUtils.m() + ":finish.");

    }

    /**
     * 「開発用」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickCacheLogOutput(View v) {
        // Loads every cached simple-summary record and writes a readable dump of each one to
        // pulsense_cachelogoutput.txt at the root of external storage.
        LogUtils.d(LogUtils.m());
        List<SimpleSummaryParseRecordEntity> lstCache = CacheSimpleSummaryRecordModel.selectAll(Database.open(false));
        LogUtils.d(LogUtils.m() + " selectAll");

        // The toast appears before any file work, so it shows even if writing then fails.
        Toast.makeText(this, "Cache Log Output", Toast.LENGTH_LONG).show();

        try {
            // ROOTディレクトリ取得
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        
            // すでにファイルが存在する場合は削除
            File existFile = new File(sd + "/pulsense_cachelogoutput.txt");
            // This delete is needed because the stream below opens in append mode. Without it,
            // each tap would add to the previous dump.
            existFile.delete();

            // ファイル出力
            FileOutputStream outStream = new FileOutputStream(sd + "/pulsense_cachelogoutput.txt", true);
            // The writer encodes in UTF-8 explicitly instead of using the platform default
            // charset.
            final OutputStreamWriter outStreamWriter = new OutputStreamWriter(outStream, "UTF-8");
            BufferedWriter bw = new BufferedWriter(outStreamWriter);

            LogUtils.d("onClickCacheLogOutput_direction= " + sd);

            // For each record the dump writes a header line, then the two 2-D arrays one cell per
            // line with a blank line after each row, then four 1-D arrays, then scalar totals and
            // a dashed separator. For example, a 2x3 pulses array gives "pulses [0][0]" through
            // "pulses [1][2]", which is six lines plus two blank lines.
            for (int i = 0; i < lstCache.size(); i++) {
                SimpleSummaryParseRecordEntity entity = lstCache.get(i);
                bw.write("id : " + entity.get_id() + " date : " + entity.getDate() + " formatVarsion : " + entity.getFormatVersion());
                bw.newLine();
                bw.newLine();

                for (int j = 0; j < entity.getPulses().length; j++) {
                    for (int k = 0; k < entity.getPulses()[j].length; k++) {
                        bw.write("pulses [" + j + "][" + k + "] : " + entity.getPulses()[j][k]);
                        bw.newLine();
                    }
                    bw.newLine();
                }

                for (int j = 0; j < entity.getActivityTrends().length; j++) {
                    for (int k = 0; k < entity.getActivityTrends()[j].length; k++) {
                        bw.write("activity trends [" + j + "][" + k + "] : " + entity.getActivityTrends()[j][k]);
                        bw.newLine();
                    }
                    bw.newLine();
                }

                for (int j = 0; j < entity.getExerciseCalorieOuts().length; j++) {
                    bw.write("exercise calorieouts " + j + " : " + entity.getExerciseCalorieOuts()[j]);
                    bw.newLine();
                }
                bw.newLine();

                for (int j = 0; j < entity.getStaticCalorieOuts().length; j++) {
                    bw.write("static calorieouts " + j + " : " + entity.getStaticCalorieOuts()[j]);
                    bw.newLine();
                }
                bw.newLine();

                for (int j = 0; j < entity.getSteps().length; j++) {
                    bw.write("steps " + j + " : " + entity.getSteps()[j]);
                    bw.newLine();
                }
                bw.newLine();

                for (int j = 0; j < entity.getMeasureDurations().length; j++) {
                    bw.write("measure durations " + j + " : " + entity.getMeasureDurations()[j]);
                    bw.newLine();
                }
                bw.newLine();

                // The embedded "\n" characters split the scalar fields over several lines,
                // independent of newLine().
                bw.write("distance : " + entity.getDistance() + "\nupper zone limit : " + entity.getUpperZoneLimit() + " lower zone limit : "
                        + entity.getLowerZoneLimit() + "\nbelow zone duration : " + entity.getBelowZoneDuration() + " fat burn zone duration : "
                        + entity.getFatBurnZoneDuration() + " aerobic zone duration : " + entity.getAerobicZoneDuration() + "\nanaaerobic zone duration : "
                        + entity.getAnaaerobicZoneDuration() + " maximum zone duration : " + entity.getMaximumZoneDuration() + "\nmental high stress duration : "
                        + entity.getMentalHighStressDuration() + " mental low stress duration : "
                        + entity.getMentalLowStressDuration() + "\ntotal exercise calorieout : " + entity.getTotalExerciseCalorieOut() + " total static calorieout : "
                        + entity.getTotalStaticCalorieOut() + "\ntotal steps : " + entity.getTotalStep() + " total measure duration : "
                        + entity.getTotalMeasureDuration() + "\ncreated at : " + entity.getCreatedAt() + " updated at : " + entity.getUpdatedAt());
                bw.newLine();
                bw.write("---------------------------------------");
                bw.newLine();

                // Flushing after each record keeps the records already written in the file if a
                // later write throws.
                bw.flush();
            }
            bw.close();

        } catch (IOException e) {
            // An IOException only prints a stack trace. The screen gives no other sign of the
            // failure.
            e.printStackTrace();
        }

        LogUtils.f("onClickCacheLogOutput_l");
    }

    /**
     * 「リフレッシュトークン無効化」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugDaleteRefreshToken(View v) {
        LogUtils.d(LogUtils.m());
        // Replaces the stored refresh token with the literal "invalidate", so the next use of the
        // stored token sends that string.
        UserDefault.setRefreshToken("invalidate");
        Toast.makeText(this, "Refresh token invalidate.", Toast.LENGTH_SHORT).show();
    }

    /**
     * 「アクセストークン無効化」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugDaleteAccessToken(View v) {
        LogUtils.d(LogUtils.m());
        // Stores the literal "invalidate" as the access token, together with the current time and
        // 3600 as the other two values.
        UserDefault.setAccessToken("invalidate", Calendar.getInstance(), 3600);
        Toast.makeText(this, "Access token invalidate.", Toast.LENGTH_SHORT).show();
    }

    /**
     * 「アカウント削除」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugDeleteAccount(View v) {
        // Builds the confirmation text and leaves out null parts. For example, nickname "abc" and
        // login id "x1" give "本当にabc<x1>を削除してよろしいですか?". Deletion happens only if
        // DeleteAccountDialogListener sees the OK button.
        LogUtils.d(LogUtils.m());

        final String nickname = PreferencesUtils.getString("nickname");
        final String loginid = PreferencesUtils.getString("login_id");
        final StringBuffer sb = new StringBuffer();
        sb.append("本当に");
        if (nickname != null) {
            sb.append(nickname);
        }
        if (loginid != null) {
            sb.append("<" + loginid + ">");
        }
        sb.append("を削除してよろしいですか?");
        DialogHelper.openCommonDialog(this, CommonDialogType.CANCEL_OK, sb.toString(), new DeleteAccountDialogListener(this), false);
    }

    /**
     * 「ログイン」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugLogin(View v) {
        // Resets the counter and sends the first token request. LoginResponseListener repeats the
        // request until five successes or the first failure.
        LogUtils.d(LogUtils.m());
        this.loginCount = 0;
        final CharSequence login = aq.id(R.id.edit_text_login_id).getText();
        final CharSequence pass = aq.id(R.id.edit_text_login_password).getText();
        new AuthApp(this).requestHoleTokens(login.toString(), pass.toString(), this.webResponseListener);
    }

    /**
     * 「エラーメッセージ」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugShowErrorAlert(View v) {
        // Starts a walk through LocalError values at the spinner's position. For example, with 10
        // values and position 3, the first three are dropped, ordinal 3 is shown with
        // "(4/10)NAME", and six entries remain for ErrorDialogListener to show one per button
        // press.
        LogUtils.d(LogUtils.m());
        final List<LocalError> list = new ArrayList<LocalError>(Arrays.asList(LocalError.values()));
        final int max = list.size();
        // Removing one head element per step drops the first sep entries. The isEmpty check stops
        // removal once the list is exhausted.
        int sep = aq.id(R.id.debug_error).getSelectedItemPosition();
        while (sep > 0) {
            if (!list.isEmpty()) {
                list.remove(0);
            }
            --sep;
        }
        if (!list.isEmpty()) {
            final LocalError err = list.remove(0);
            // The same list object is passed to the listener, which keeps removing from it, so the
            // count in later toasts continues from here.
            DialogHelper.openCommonDialog(this, err, new ErrorDialogListener(this, list, max));
            Toast.makeText(Global.getContext(), String.format("(%d/%d)%s", max - list.size(), max, err.name()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 「▼エラー（件数）」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugErrorCount(View v) {
        LogUtils.d(LogUtils.m());
        final Intent intent = new Intent(this, DebugErrorCountActivity.class);
        startActivity(intent);
    }

    /**
     * 「リセットコマンド」
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugSendResetCommand(View v) {
        LogUtils.d(LogUtils.m());
        final BleBinder binder = Global.getBle();
        // The reset is sent only when the service exists, BLE is enabled and a device is paired.
        // Otherwise the tap does nothing and shows nothing.
        if (binder.getBleService() != null && binder.isBleEnabled() && binder.isPairing()) {
            final BleCompletionCallback callback = new ResetCommandCallback(this);
            // ResetCommandCallback reports the result as a toast on the UI thread.
            binder.requestResetCommand(callback);
        }
    }

    /**
     * サーバー種別に対応するサーバー名を返却する。
     * 
     * @param key
     *            {@link int}
     * 
     * @return {@link String}
     */
    private String getSelectedServer(int key) {
        // Maps codes 0 to 3 to server labels. Any other code returns the four-letter string
        // "NULL", not a null reference.
        String str = null;
        switch (key) {
        case 0:
            str = "SERVER_PERFORMANCE";
            break;
        case 1:
            str = "SERVER_DEV";
            break;
        case 2:
            str = "SERVER_PRODUCTION";
            break;
        case 3:
            str = "SERVER_S01_IAI";
            break;
        default:
            str = "NULL";
            break;
        }
        return str;
    }

    /**
     * HTML5 INFOMATION 閲覧済みフラグを削除せず非閲覧済みに
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationDeleteIsBrowseNot(View v) {
        // Flips the stored browsed flag instead of removing it, so it stays present in
        // preferences.
        LogUtils.d(LogUtils.m());
        HttpModified.setLastUpdateInfomationBrowsed(!HttpModified.getLastUpdateInfomationBrowsed());
        drawInfomationModified();
    }

    /**
     * HTML5 INFOMATION 閲覧済みフラグを削除
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationDeleteIsBrowse(View v) {
        LogUtils.d(LogUtils.m());
        // Removes the preference key entirely. The value drawn next is whatever HttpModified
        // returns for a missing key.
        PermanentPreferencesUtils.remove(HttpModified.getPreferenceKeyBrowsed());
        drawInfomationModified();
    }

    /**
     * HTML5 INFOMATION お知らせ更新日を削除
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationDeleteUpdate(View v) {
        LogUtils.d(LogUtils.m());
        PermanentPreferencesUtils.remove(HttpModified.getPreferenceKeyLastupdate());
        drawInfomationModified();
    }

    /**
     * HTML5 INFOMATION アラート確認日を削除
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationDeleteChecked(View v) {
        LogUtils.d(LogUtils.m());
        PermanentPreferencesUtils.remove(HttpModified.getPreferenceKeyConfirmed());
        drawInfomationModified();
    }

    /**
     * HTML5 INFOMATION お知らせ更新日を変更
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationLastupdate(View v) {
        // Parses the stored update date with the default locale and time zone, then opens a date
        // picker at that day. The same Calendar goes to the listener, which replaces only year,
        // month and day, so the parsed time of day is kept.
        LogUtils.d(LogUtils.m());
        final String ver = HttpModified.getLastUpdateInfomationLastupdate();
        LogUtils.d(ver);
        final Date date = DateTimeConvertHelper.parseDate(ver, "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged.
        final DatePickerDialog dialog = new DatePickerDialog(this, new LastUpdateDateSetListener(this, calendar), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * HTML5 INFOMATION アラート確認日を変更
     * 
     * @param v
     *            {@link View}
     */
    public void onClickDebugEditInfomationLastchecked(View v) {
        // Works like the update-date editor, but parses with a locale built from HttpModified's
        // language and uses a time zone looked up by that locale's country, then hands the
        // Calendar to LastConfirmedDateSetListener.
        LogUtils.d(LogUtils.m());
        final String ver = HttpModified.getLastUpdateInfomationConfirmed();
        LogUtils.d(ver);
        final Locale locale = new Locale(HttpModified.getLanguage());
        final Date date = DateTimeConvertHelper.parseDate(ver, "yyyy-MM-dd HH:mm:ss", locale);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(locale.getCountry()));
        calendar.setTime(date);
        final DatePickerDialog dialog = new DatePickerDialog(this, new LastConfirmedDateSetListener(this, calendar), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
