/*
 * Debug screen that shows error counters and resets them. It also compares the pulse summary cache
 * with the simple summary cache for a chosen day, and counts unsent records on the paired device
 * and in the app DB. For a comparison, onClickCompaireStart locks clicks and opens a date picker.
 * Its listeners unlock again, and a date set calls summaryAndCacheSelector, which shows the result
 * and saves the date and result in PermanentPreferencesUtils. For unsent data,
 * onClickUnsentDataCount starts UnsentDataCountRunnable on a new thread. That runnable stores its
 * totals in PreferencesUtils and calls updateView back on the UI thread. updateView rebuilds the
 * whole screen from ErrorCountHelper and both preference stores.
 */
package com.epson.pulsenseview;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DebugErrorCountActivityクラス.
 * エラーカウントを確認/リセットする画面
 */
public class DebugErrorCountActivity extends BaseActivity{

    /**
     * Created in onCreate before updateView runs, because every view lookup below goes through it.
     */
    private AQuery aq = null;
    /**
     * Reassigned by each comparison with a newly opened database handle.
     */
    private Database cacheDatabase;
    /**
     * Package-visible so CompareDateSetListener can write the picked date into it. It is assigned
     * in updateView, so it is null until updateView has run once.
     */
    TextView summaryCachecompaireDate;
    /**
     * Assigned in updateView. summaryAndCacheSelector reads its text back to store the comparison
     * result.
     */
    private TextView compairResult;
    /**
     * A single runnable instance is reused by every press. Its init step resets all counts and
     * totals at the start of each run.
     */
    private final Runnable unsentDataCountRunnablenew = new UnsentDataCountRunnable(this);

    /**
     * AQuery binds the buttons by method name through reflection. The three onClick handlers must
     * therefore keep their names and their public View parameter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LogUtils.m());
        setContentView(R.layout.debug_activity_error_count);
        aq = new AQuery(this);
        updateView();
        aq.id(R.id.CompaireStartButton).clicked(this,"onClickCompaireStart").enabled(true);
        aq.id(R.id.UnsentDataCountStartButton).clicked(this, "onClickUnsentDataCount");
        aq.id(R.id.ErrorResetButton).clicked(this, "onClickCountReset").enabled(true);
    }

    /**
     * エラー数の表示更新.
     */
    public void updateView() {
        // Each row shows the ErrorCountHelper count for one LocalError code, turned into a decimal
        // string.
        aq.id(R.id.WebValidationErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_VALIDATION_ERROR)));
        aq.id(R.id.WebParseErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_PARSE_ERROR)));
        aq.id(R.id.WebBadRequestInvalidStartDateErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_INVALID_START_DATE)));
        aq.id(R.id.WebBadRequestInvalidEndDateErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_INVALID_END_DATE)));
        aq.id(R.id.WebBadRequestInvalidDateErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_INVALID_DATE)));
        aq.id(R.id.WebBadRequestArriveAfterDepartDaytimeErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_ARRIVE_AFTER_DEPART_DAYTIME)));

        aq.id(R.id.WebBadRequestDataAlreadyExistsErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_DATA_ALREADY_EXISTS)));
        aq.id(R.id.WebBadRequestResourceDuplicatedErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_RESOURCE_DUPLICATED)));
        // Bad requests not covered by the specific codes above are shown together in one row.
        aq.id(R.id.WebBadRequestOtherErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCountOtherBadRequestrError()));

        aq.id(R.id.WebInternalServerErrorCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCount(LocalError.WEB_INTERNAL_SERVER_ERROR)));
        // Count of mismatched measure durations, kept by ErrorCountHelper separately from the
        // LocalError codes.
        aq.id(R.id.MismatchMeasureDurationCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCountMismatchMeasureDuration()));

        // Access token refresh failures are counted in three separate rows: internal, network and
        // server.
        aq.id(R.id.RefreshAccessTokenInternalFailedCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCountRefreshAccessTokenInternalFailed()));
        aq.id(R.id.RefreshAccessTokenNetworkFailedCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCountRefreshAccessTokenNetworkFailed()));
        aq.id(R.id.RefreshAccessTokenServerFailedCount).getTextView().setText(conversionErrorCount(ErrorCountHelper.getCountRefreshAccessTokenServerailed()));

        // The two comparison views are looked up here, so they only become usable once updateView
        // has been called.
        summaryCachecompaireDate = aq.id(R.id.measurementSummaryCacheDate).getTextView();
        compairResult = aq.id(R.id.measurementSummaryCachecompareResult).getTextView();
        // The saved comparison is shown only when both the date key and the result key exist. If
        // either key is missing, both views are cleared, so a date is never shown with no result
        // or the reverse.
        if(PermanentPreferencesUtils.getString("debug_error_count_compare_cache_date") == null
                || PermanentPreferencesUtils.getString("debug_error_count_compare_cache") == null){
            summaryCachecompaireDate.setText("");
            compairResult.setText("");
        } else {
            summaryCachecompaireDate.setText(PermanentPreferencesUtils.getString("debug_error_count_compare_cache_date"));
            compairResult.setText(PermanentPreferencesUtils.getString("debug_error_count_compare_cache"));
        }
        // The unsent data section is redrawn on each full refresh, which includes the callback
        // made after a count run.
        updateViewOfUnsentDataCount();

        // Shows the start date of the counting period as ErrorCountHelper reports it.
        aq.id(R.id.ErrorStart).getTextView().setText(ErrorCountHelper.getCountStartDate());
    }

    /**
     * 未アップロード件数の表示更新.
     */
    public void updateViewOfUnsentDataCount() {

        // Values are read from what UnsentDataCountRunnable stored. Before the first count run no
        // keys exist, so the date is empty and both totals show "--".
        if (PreferencesUtils.contains("debug_error_count_ucount_nsent_data_count_date")) {
            aq.id(R.id.UnsentDataCountDate).text(PreferencesUtils.getString("debug_error_count_ucount_nsent_data_count_date"));
        } else {
            aq.id(R.id.UnsentDataCountDate).text("");
        }
        final StringBuffer text = new StringBuffer();
        text.append("機器:");
        if (PreferencesUtils.contains("debug_error_count_unsent_device_data_count")) {
            text.append(PreferencesUtils.getInt("debug_error_count_unsent_device_data_count", 0));
        } else {
            text.append("--");
        }
        text.append("件　DB:");
        if (PreferencesUtils.contains("debug_error_count_unsent_db_data_count")) {
            text.append(PreferencesUtils.getInt("debug_error_count_unsent_db_data_count", 0));
        } else {
            text.append("--");
        }
        text.append("件");
        aq.id(R.id.UnsentDataCount).text(text.toString());

        // 未アップロード件数取得はペアリング時のみ可能
        aq.id(R.id.UnsentDataCountStartButton).enabled(Global.getBle().isPairing());
    }

    /**
     * エラーカウンタの数値を変換.
     * @param count エラーカウント
     * @return 変更後のエラーカウント
     */
    public String conversionErrorCount(int count) {
        // Plain decimal form with no padding or grouping. For example, 12 becomes "12" and 0
        // becomes "0".
        return Integer.valueOf(count).toString();
    }

    /**
     * 未アップロード件数を表示．
     * @param view 未アップロード件数の一覧表示のボタン選択
     */
    public void onClickUnsentDataCount(View view) {
        LogUtils.d(LogUtils.m());
        // The progress dialog is shown and the count thread started only when OnClickStopper.lock
        // grants the lock.
        if (OnClickStopper.lock(view)) {
            DialogHelper.openNetworkProgress(DebugErrorCountActivity.this);
            // Counting waits on BLE replies and reads the DB, so it runs off the UI thread.
            // ShowUnsentDataCountRunnable closes the progress dialog when the count is done.
            final Thread thread = new Thread(unsentDataCountRunnablenew);
            thread.start();
        }
    }

    /**
     * エラーカウントのリセットボタン
     * @param view リセットボタン選択時
     */
    public void onClickCountReset(View view) {
        LogUtils.d("ErrorReset");
        // Clears the counters, then redraws right away so the screen shows the cleared values.
        ErrorCountHelper.clear();
        updateView();
    }

    /**
     * キャッシュ比較の日付選択ダイアログを表示する.
     * @param view 比較開始ボタン選択時
     */
    public void onClickCompaireStart(View view) {
        // Logs the last-update confirmation info before the comparison starts.
        LogUtils.d(HttpModified.getLastUpdateInfomationConfirmed());
        final Date date = new Date();
        // The calendar starts at today and sets the dialog's initial day. The date-set listener
        // later overwrites it with the picked day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new CompareDateSetListener(DebugErrorCountActivity.this, calendar),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Today is the latest day that can be picked, so the comparison never targets a future
        // date.
        datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        datePickerDialog.setOnCancelListener(new CompareCancelListener(DebugErrorCountActivity.this));
        datePickerDialog.setOnDismissListener(new CompareDismissListener(DebugErrorCountActivity.this));
        // The dialog is built before the lock check but shown only if the lock is obtained. Its
        // cancel, dismiss and date-set listeners each release the lock again.
        if (OnClickStopper.lock(view)) {
            datePickerDialog.show();
        }
    }

    /**
     * 指定日の脈拍サマリーと簡易サマリーのキャッシュを取得して比較する.
     * @param from 日付
     * @param to 日付
     */
    final void summaryAndCacheSelector(final String from, final String to) {
        // Opens the database on every call. Both cache selects below use this handle.
        cacheDatabase = Database.open(false);

        // 脈拍情報サマリーのキャッシュを取得
        final List<WorkPulsesSummaryRecordEntity> updateRecordEntityList = CachePulsesSummaryRecordsModel.select(cacheDatabase, from, to);
        // Only the first pulse summary row in the range is compared. Since from equals to, this is
        // the chosen day's row, or null when the cache has none.
        WorkPulsesSummaryRecordEntity updateRecordEntity = null;
        if (!updateRecordEntityList.isEmpty()) {
            updateRecordEntity = updateRecordEntityList.get(0);
        }
        final List<SimpleSummaryParseRecordEntity> simpleSummaryParseRecordEntityList = CacheSimpleSummaryRecordModel.select(cacheDatabase, from, to);
        // Simple summaries are keyed by their own date string. The lookup by from therefore
        // matches only when both use the same date format. A day with no record gives null.
        final SimpleSummaryMap map = new SimpleSummaryMap(simpleSummaryParseRecordEntityList);
        final SimpleSummaryParseRecordEntity simpleSummary = map.get(from);

        // 比較結果出力
        summaryAndCacheCompaireOutput(updateRecordEntity, simpleSummary, from);
        // Chooses the verdict. Neither record present gives キャッシュなし. Exactly one present gives
        // 差異あり. When both are present, the field comparison decides between 差異なし and 差異あり.
        if (updateRecordEntity == null && simpleSummary == null){
            compairResult.setText("キャッシュなし");
        } else if (updateRecordEntity == null || simpleSummary == null){
            compairResult.setText("差異あり");

        } else if (summaryAndCacheCompaire(updateRecordEntity, simpleSummary)) {
            compairResult.setText("差異なし");
        } else {
            compairResult.setText("差異あり");
        }

        // 比較日付と比較結果を保存する
        PermanentPreferencesUtils.remove("debug_error_count_compare_cache_date");
        PermanentPreferencesUtils.setString("debug_error_count_compare_cache_date", from);
        PermanentPreferencesUtils.remove("debug_error_count_compare_cache");
        PermanentPreferencesUtils.setString("debug_error_count_compare_cache", compairResult.getText().toString());
        // ネットワークインジケーターを消す
        DialogHelper.closeNetworkProgress2();
    }

    /**
     * 差分チェック.
     * @param updateRecordEntity 脈拍で取得したキャッシュ
     * @param simpleSummary サマリーで取得したキャッシュ
     * @return true 差分なし false 差分あり
     */
    private boolean summaryAndCacheCompaire (final WorkPulsesSummaryRecordEntity updateRecordEntity, final SimpleSummaryParseRecordEntity simpleSummary) {
        // Returns true only if all eleven field pairs match, and any single difference gives
        // false. The pulse summary has no static calorie field, so static calories are derived as
        // total minus exercise. For example, a total of 2000 and exercise of 300 give 1700, which
        // is then checked against the simple summary's static value.
        return updateRecordEntity.getMentalHighStressDuration() == simpleSummary.getMentalHighStressDuration()
                && updateRecordEntity.getMentalLowStressDuration() == simpleSummary.getMentalLowStressDuration()
                && updateRecordEntity.getMaximumZoneDuration() == simpleSummary.getMaximumZoneDuration()
                && updateRecordEntity.getAnaerobicZoneDuration() == simpleSummary.getAnaaerobicZoneDuration()
                && updateRecordEntity.getAerobicZoneDuration() == simpleSummary.getAerobicZoneDuration()
                && updateRecordEntity.getFatBurnZoneDuration() == simpleSummary.getFatBurnZoneDuration()
                && updateRecordEntity.getBelowZoneDuration() == simpleSummary.getBelowZoneDuration()
                && updateRecordEntity.getExerciseCalorieOut() == simpleSummary.getTotalExerciseCalorieOut()
                && updateRecordEntity.getTotalCalorieOut().longValue() - updateRecordEntity.getExerciseCalorieOut().longValue() == simpleSummary.getTotalStaticCalorieOut().longValue()
                && updateRecordEntity.getStep() == simpleSummary.getTotalStep()
                && updateRecordEntity.getDistance() == simpleSummary.getDistance();
    }


    /**
     * サマリーのキャッシュの内容をログ出力する.
     * @param updateRecordEntity 脈拍で取得したキャッシュ
     * @param simpleSummary サマリーで取得したキャッシュ
     * @param date 取得日付
     */
    private void summaryAndCacheCompaireOutput (final WorkPulsesSummaryRecordEntity updateRecordEntity, final SimpleSummaryParseRecordEntity simpleSummary, final String date) {

        // データなし
        if (updateRecordEntity == null && simpleSummary == null){
            // Nothing is logged when neither cache has the day.
            return;
        }

        // The header carries the compared date so that the two blocks below can be matched to it.
        LogUtils.d("[DEBUG_ERROR_COUNT] " + date);
        // 簡易サマリー
        if (simpleSummary != null) {
            // Both blocks use the same field labels and order so that their log output can be
            // lined up line by line.
            final StringBuilder sb = new StringBuilder(512);
            sb.append("[DEBUG_ERROR_COUNT] 簡易サマリー {");
            sb.append("\r\n");
            sb.append("    date = ").append(simpleSummary.getDate()).append("\r\n");
            sb.append("    mental_high_stress_duration = ").append(simpleSummary.getMentalHighStressDuration()).append("\r\n");
            sb.append("    mental_low_stress_duration = ").append(simpleSummary.getMentalLowStressDuration()).append("\r\n");
            sb.append("    maximum_zone_duration = ").append(simpleSummary.getMaximumZoneDuration()).append("\r\n");
            sb.append("    anaerobic_zone_duration = ").append(simpleSummary.getAnaaerobicZoneDuration()).append("\r\n");
            sb.append("    aerobic_zone_duration = ").append(simpleSummary.getAerobicZoneDuration()).append("\r\n");
            sb.append("    fat_burn_zone_duration = ").append(simpleSummary.getFatBurnZoneDuration()).append("\r\n");
            sb.append("    below_zone_duration = ").append(simpleSummary.getBelowZoneDuration()).append("\r\n");
            sb.append("    exercise_calorie_out = ").append(simpleSummary.getTotalExerciseCalorieOut()).append("\r\n");
            sb.append("    static_calorie_out = ").append(simpleSummary.getTotalStaticCalorieOut()).append("\r\n");
            sb.append("    step = ").append(simpleSummary.getTotalStep()).append("\r\n");
            sb.append("    distance = ").append(simpleSummary.getDistance()).append("\r\n");
            sb.append("}");
            LogUtils.d(sb.toString());
        }

        // 脈拍情報サマリー
        if (updateRecordEntity != null) {
            final StringBuilder sb2 = new StringBuilder(512);
            sb2.append("[DEBUG_ERROR_COUNT] 脈拍情報サマリー {");
            sb2.append("\r\n");
            sb2.append("    date = ").append(updateRecordEntity.getDate()).append("\r\n");
            sb2.append("    mental_high_stress_duration = ").append(updateRecordEntity.getMentalHighStressDuration()).append("\r\n");
            sb2.append("    mental_low_stress_duration = ").append(updateRecordEntity.getMentalLowStressDuration()).append("\r\n");
            sb2.append("    maximum_zone_duration = ").append(updateRecordEntity.getMaximumZoneDuration()).append("\r\n");
            sb2.append("    anaerobic_zone_duration = ").append(updateRecordEntity.getAnaerobicZoneDuration()).append("\r\n");
            sb2.append("    aerobic_zone_duration = ").append(updateRecordEntity.getAerobicZoneDuration()).append("\r\n");
            sb2.append("    fat_burn_zone_duration = ").append(updateRecordEntity.getFatBurnZoneDuration()).append("\r\n");
            sb2.append("    below_zone_duration = ").append(updateRecordEntity.getBelowZoneDuration()).append("\r\n");
            sb2.append("    exercise_calorie_out = ").append(updateRecordEntity.getExerciseCalorieOut()).append("\r\n");
            // Uses the same total-minus-exercise derivation as summaryAndCacheCompaire, so the
            // logged value is the one that was compared.
            sb2.append("    static_calorie_out = ").append(updateRecordEntity.getTotalCalorieOut().longValue() - updateRecordEntity.getExerciseCalorieOut().longValue()).append("\r\n");
            sb2.append("    step = ").append(updateRecordEntity.getStep()).append("\r\n");
            sb2.append("    distance = ").append(updateRecordEntity.getDistance()).append("\r\n");
            sb2.append("}");
            LogUtils.d(sb2.toString());
        }
    }
}
