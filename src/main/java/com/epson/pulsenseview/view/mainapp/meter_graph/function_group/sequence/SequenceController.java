/*
 * Abstract contract for the component that drives the meter and graph screen's sequences.
 * Implementations start the change-term, return-from-input, screen-transition and update
 * sequences, cancel them, and report whether a sync is running, both in general and as the
 * operation button sees it. One view listener is set to receive meter, graph and wellness redraws,
 * button icons, New-icon updates and Bluetooth-enabling dialog requests; sync progress listeners
 * are added and removed, and they follow a sync from onStart through onProgress and the summary
 * and workout responses to onFinished. The controller also holds the displayed performance entity
 * and the entity list used for the graph. Each dialog tag is the dialog class name, then
 * ".startUpdateSequence.", then true or false, so the first-boot and update-restart tags share one
 * string and the screen-transition and update-button tags share the other.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.mainapp.meter_graph.UpdateButton;

import java.util.List;

/**
 * [メーター・グラフ画面]のシーケンス群の統括
 */
public abstract class SequenceController {
    /**
     * [Bluetooth OFF ダイアログ]のタグ（初回起動時）
     */
    public static final String TAG_BLE_ENABLING_DIALOG_FIRST_BOOT = BleEnablingDialog.class.getName() + ".startUpdateSequence." + Boolean.TRUE.toString();

    /**
     * [Bluetooth OFF ダイアログ]のタグ（画面切替シーケンス）
     */
    public static final String TAG_BLE_ENABLING_DIALOG_SCREEN_TRANSITION = BleEnablingDialog.class.getName() + ".startUpdateSequence." + Boolean.FALSE.toString();

    /**
     * [Bluetooth OFF ダイアログ]のタグ（更新シーケンス再実行）
     */
    public static final String TAG_BLE_ENABLING_DIALOG_UPDATE_RESTART = BleEnablingDialog.class.getName() + ".startUpdateSequence." + Boolean.TRUE.toString();

    /**
     * [Bluetooth OFF ダイアログ]のタグ（更新ボタン）
     */
    public static final String TAG_BLE_ENABLING_DIALOG_UPDATE_BUTTON = BleEnablingDialog.class.getName() + ".startUpdateSequence." + Boolean.FALSE.toString();

    /* ========================================
     *    ビュー更新
     * ======================================== */
    public interface IMeterGraphUpdateViewListener {
        /**
         * デバッグ用エラー表示
         */
        void onDebugError(String errorMessage);

        /**
         * デバッグ用進捗表示
         * @param progress 進捗
         */
        void onDebugProgress(float progress);

        /**
         * 最新取得済みデータへ表示を初期化する
         */
        void onCheckToday();

        /**
         * メーター更新
         */
        void onRefreshMeter(boolean withAnimation);

        /**
         * グラフ更新
         */
        void onRefreshGraph(boolean withAnimation);

        /**
         * Wellness更新
         */
        void onRefreshWellness(boolean withAnimation);

        /**
         * 操作背景ボタンアイコン設定
         */
        void onUpdateButton(UpdateButton.Icon icon);

        /**
         * New表示更新
         */
        void onUpdateNewIcon();

        /**
         * [Bluetooth OFF ダイアログ]表示
         */
        void onShowBleEnablingDialog(String tag);
    }
    /**
     * [メーター・グラフ画面]のViewを更新するリスナーを登録する。
     * @param listener リスナー
     */
    public abstract void setMeterGraphUpdateViewListener(IMeterGraphUpdateViewListener listener);

    /*
     * 同期シーケンス
     */
    /**
     * 更新シーケンス進捗リスナー
     */
    public interface ISyncSequenceProgressListener {
        /**
         * 同期開始処理
         */
        void onStart();

        /**
         * 同期進捗
         * @param progress 進捗
         */
        void onProgress(float progress);

        /**
         * サマリー要求応答受信シグナル
         */
        void onResponseSimpleSummary(LocalError localError);

        /**
         * ワークアウトデータ応答受信シグナル
         */
        void onResponseWorkout(LocalError localError);

        /**
         * サマリーデータが用意されたタイミング
         */
        void onSummaryReady();

        /**
         * 同期終了処理
         */
        void onFinished();
    }

    /**
     * 同期シーケンスの進捗リスナを登録する。
     * @param listener リスナー
     */
    public abstract void addSyncSequenceProgressListener(ISyncSequenceProgressListener listener);

    /**
     * 登録した同期シーケンスの進捗リスナを解除する。
     * @param listener リスナー
     */
    public abstract void removeSyncSequenceProgressListener(ISyncSequenceProgressListener listener);

    /**
     * キャッシュからのデータ構築
     */
    public abstract void initEntityCache();

    /**
     * 期間変更シーケンス開始
     */
    public abstract void startChangeTermSequence();

    /**
     * 入力画面からの復帰シーケンス開始
     */
    public abstract void startReturnInputSequence();

    /**
     * 画面切替シーケンス開始
     */
    public abstract void startScreenTransitionSequence(boolean isUpdateSequenceCompleted);

    /**
     * 更新シーケンス開始
     */
    public abstract void startUpdateSequence(boolean shouldConfirmEnableBluetooth);

    /**
     * 更新シーケンスをキャンセル
     */
    public abstract void canceSequenced();

    /**
     * 操作ボタンから見た同期シーケンス中判定
     * @return true 実行中
     */
    public abstract boolean isSyncSequenceRunningWhenSeenFromButton();

    /**
     * 同期シーケンス中判定
     * @return true が返却された場合、同期シーケンスは実行中
     */
    public abstract boolean isSyncSequenceRunning();

    /**
     * ワークアウト通知Notification処理の可否
     * @param isNotificationSummaryReady true 可
     */
    public abstract void setNotificationSummaryReady(boolean isNotificationSummaryReady);

    /*
     * ==========================================
     * グラフ用パフォーマンスデータテンポラリ
     *    表示対象パフォーマンスデータ
     * ==========================================
     */
    /**
     * 表示対象パフォーマンスデータを設定
     */
    public abstract void setDisplayingEntity(WEDataEntity entity);

    /**
     * 表示対象パフォーマンスデータを取得
     */
    public abstract WEDataEntity getEntity();

    /**
     * グラフ用パフォーマンスデータ取得
     */
    public abstract List<WEDataEntity> getEntitis();

    /**
     * Reports sync progress as a float, the same type that onProgress and onDebugProgress carry;
     * this contract fixes no range for it.
     */
    public abstract float getProgress();
}
