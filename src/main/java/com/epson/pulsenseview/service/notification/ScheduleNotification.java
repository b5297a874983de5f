/*
 * Sends a schedule alert to the paired BLE device with the same gate, post and retry flow as the
 * call and e-mail alerts. onSchedule runs only when no request is busy and the last start is null
 * or at least 5000 ms old; it then marks the request busy, stamps the time and posts a Runnable
 * that checks the BLE link and sends the request. The completion callback clears the state,
 * retries up to twice on ordinary errors, and reports BLE_SERVICE_NOT_FOUND to the listener when
 * one was given.
 */
package com.epson.pulsenseview.service.notification;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 【処理名】 スケジュールノーティフィケーション
 * 【処理説明】通知情報を提供するIAlertNotificationインタプリタ
 */
public class ScheduleNotification implements IAlertNotification {

    //---------------------------------------------------------------------------
    // private定数
    //---------------------------------------------------------------------------
    /*処理リトライ数*/
    private static final int RETRY_COUNT_MAX = 2;
    /*連続処理間隔 msec*/
    private static final long CONTINUITY_EXECUTE_WAIT_MILL_SECOND = 5000;

    //---------------------------------------------------------------------------
    // private変数
    //---------------------------------------------------------------------------
    Handler handler;
    INotificationNotSupported notificationNotSupported;
    /*処理リトライカウンタ*/
    int retryCnt;
    /*処理時間*/
    Date execTime;
    /*スレッド実行中フラグ*/
    boolean isRuntime;

    //---------------------------------------------------------------------------
    // 公開処理
    //---------------------------------------------------------------------------
    public ScheduleNotification(Handler handler) {
        // With this constructor the listener stays null, so a missing service goes unreported; the
        // counter, time and flag keep Java's defaults of 0, null and false, the same values the
        // other constructor sets.
        this.handler = handler;
    }

    public ScheduleNotification(Handler handler, INotificationNotSupported notificationNotSupported) {
        this.handler = handler;
        this.notificationNotSupported = notificationNotSupported;
        this.retryCnt = 0;
        this.execTime = null;
        this.isRuntime = false;
    }

    /**
     * スケジュールノーティフィケーション通知を行う
     */
    void onSchedule() {
        // The handler's monitor guards the gate; the retry path below takes it again from the
        // callback, which Java's re-entrant locks allow.
        synchronized (handler) {
            long ct = System.currentTimeMillis();
            /*連続実行排他の確認を行いエラー時には即時リターン*/
            if (isRuntime == false && execTime == null
                    || isRuntime == false && ct - execTime.getTime() >= CONTINUITY_EXECUTE_WAIT_MILL_SECOND) {
            } else {
                // Dropped: busy, or started under 5000 ms ago; e.g. with the last start at t, a
                // call at t+4999 returns here and one at t+5000 goes on.
                return;
            }
            //排他設定
            isRuntime = true;
            execTime = new Date();
            /*ノーティフィケーション通知*/
            handler.post(new Runnable() {
                @Override
                public void run() {
                    /*BLE接続が成立していない場合エラーで即時リターン*/
                    if (Global.getBle() == null || Global.getBle().getBleService() == null || Global.getBle().isPairing() == false || Global.getBle().isBleEnabled() == false) {
                        // This path also zeroes retryCnt, but execTime stays set, so the gate
                        // stays shut for 5000 ms from this start.
                        retryCnt = 0;
                        isRuntime = false;
                        return;
                    }
                    /*メッセージ通知サービス呼び出し*/
                    Global.getBle().getBleService().requestScheduleAlertNotify(new BleCompletionCallback() {
                        @Override
                        public void onComplete(LocalError errorCode) {
                            /*エラー処理*/
                            if (errorCode != LocalError.ERROR_NONE) {
                                LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getScheduleAlertNotify error: " + errorCode);
                                // No retry for a missing service; the listener, if any, is told
                                // and the state is reset.
                                if (LocalError.BLE_SERVICE_NOT_FOUND == errorCode) {
                                    //サービスが見つからない場合は利用不可を通知する
                                    if (notificationNotSupported != null) {
                                        notificationNotSupported.onNotificationNotSupported();
                                    }
                                    //リトライカウンタの初期化
                                    retryCnt = 0;
                                    isRuntime = false;
                                    execTime = null;
                                } else if (retryCnt < RETRY_COUNT_MAX) {
                                    // Each retry posts a fresh attempt through onSchedule before
                                    // the count rises; with RETRY_COUNT_MAX at 2, a request is
                                    // tried at most three times.
                                    synchronized (handler) {
                                        //連続実行排他の解除
                                        isRuntime = false;
                                        execTime = null;
                                        //再実行
                                        onSchedule();
                                        retryCnt++;
                                    }
                                } else {
                                    //リトライカウンタの初期化
                                    retryCnt = 0;
                                    isRuntime = false;
                                    execTime = null;
                                }
                                return;
                            }
                            LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getScheduleAlertNotify success");
                            //リトライカウンタの初期化
                            retryCnt = 0;
                            isRuntime = false;
                            execTime = null;
                        }
                    });
                }
            });
        }
    }
}
