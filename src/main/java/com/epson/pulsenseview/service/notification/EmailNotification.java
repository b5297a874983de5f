/*
 * Decides whether a posted status-bar notification counts as an e-mail arrival, and sends an
 * e-mail alert to the paired BLE device. isValidation reads the notification's flags, LED, sound,
 * vibration and ticker text into a ValidatInfo. It then tries per-package allow and deny phrases
 * against the ticker text and then the extras title, and failing those accepts only notifications
 * that are not ongoing and carry an LED, sound or vibration. onEmail uses the same gate as the
 * other alert classes: it is dropped while a request runs or within 5000 ms of the last start,
 * posts the BLE request on the handler, and retries up to twice on errors other than
 * BLE_SERVICE_NOT_FOUND.
 */
package com.epson.pulsenseview.service.notification;

import android.app.Notification;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 【処理名】 メールノーティフィケーション
 * 【処理説明】メール情報を提供するIAlertNotificationインタプリタ
 */
public class EmailNotification implements IAlertNotification {

    //---------------------------------------------------------------------------
    // private定数
    //---------------------------------------------------------------------------
    /*ホワイトリスト*/
    private static final Map<String, Set<String>> WHITE_LIST = new HashMap<String, Set<String>>() {{
        // Maps a package name to phrases that, found in its ticker text or title, make
        // isValidation return true before any flag check.
        put("com.kddi.android.email", new HashSet<String>() {{
            //受信しました
            add("\u53d7\u4fe1\u3057\u307e\u3057\u305f");
        }});
    }};
    /*ブラックリスト*/
    private static final Map<String, Set<String>> BLACK_LIST = new HashMap<String, Set<String>>() {{
        // Phrases that reject a notification from the listed package; allow phrases are checked
        // first, so a text that holds both is accepted.
        put("jp.softbank.mb.mail", new HashSet<String>() {{
            //送信中
            add("\u9001\u4fe1\u4e2d");
        }});
    }};
    /*処理リトライ数*/
    private static final int RETRY_COUNT_MAX = 2;
    /*連続処理間隔 msec*/
    private static final long CONTINUITY_EXECUTE_WAIT_MILL_SECOND = 5000;
    /*ノーティフィケーションのタイトルキー*/
    private static final String EXTRA_TITLE = "android.title";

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
    // 非公式処理
    //---------------------------------------------------------------------------
    class ValidatInfo {
        /*協調動作フラグ*/
        boolean ongoing;
        /**
         * Raw FLAG_SHOW_LIGHTS bit, kept apart from isLed, which also counts a non-zero LED
         * colour.
         */
        private boolean showLights;
        boolean isLed;
        boolean isSound;
        boolean isVibrate;
        /**
         * Ticker text as a String, or null when the notification has none; isValidation skips the
         * ticker checks when it is null.
         */
        String tickerText;

        /**
         * Fields that are not set keep Java's defaults of false and null, so each check below can
         * only turn a flag on.
         */
        public ValidatInfo(Notification notify) {
            /*情報取得*/
            if ((notify.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE)) != 0) {
                // Ongoing and foreground-service notifications are both counted as ongoing, which
                // isValidation later rejects.
                this.ongoing = true;
            }
            if ((notify.flags & Notification.FLAG_SHOW_LIGHTS) != 0) {
                this.showLights = true;
            }
            // A notification with no lights flag but a non-zero ledARGB still counts as having an
            // LED.
            if (showLights | notify.ledARGB != 0) {
                this.isLed = true;
            }
            // Only presence is checked: any sound URI or any non-null vibration pattern, even an
            // empty array, sets the flag.
            if (notify.sound != null) {
                this.isSound = true;
            }
            if (notify.vibrate != null) {
                this.isVibrate = true;
            }
            if (notify.tickerText != null) {
                this.tickerText = notify.tickerText.toString();
            }
        }

        @Override
        public String toString() {
            // Builds the one-line field dump that isValidation logs in debug builds.
            StringBuilder sb = new StringBuilder();

            sb.append("EmailNotification.ValidatInfo").append("(");

            sb.append("ongoing").append("=").append(ongoing);
            sb.append(", ");

            sb.append("showLights").append("=").append(showLights);
            sb.append(", ");

            sb.append("isLed").append("=").append(isLed);
            sb.append(", ");

            sb.append("isSound").append("=").append(isSound);
            sb.append(", ");

            sb.append("isVibrate").append("=").append(isVibrate);
            sb.append(", ");

            sb.append("tickerText").append("=").append(tickerText);

            sb.append(")");
            return sb.toString();
        }

    }
    //---------------------------------------------------------------------------
    // 公開処理
    //---------------------------------------------------------------------------
    public EmailNotification(Handler handler, INotificationNotSupported notificationNotSupported) {
        this.handler = handler;
        this.notificationNotSupported = notificationNotSupported;
        this.retryCnt = 0;
        this.execTime = null;
        this.isRuntime = false;
    }

    /**
     * メール到着通知サービスへの通知を行う
     */
    void onEmail() {
        // Same gate as the call and schedule alerts: under the handler lock, go on only when idle
        // and either never started or started at least 5000 ms ago.
        synchronized (handler) {
            long ct = System.currentTimeMillis();
            /*連続実行排他の確認を行いエラー時には即時リターン*/
            if (isRuntime == false && execTime == null
                    || isRuntime == false && ct - execTime.getTime() >= CONTINUITY_EXECUTE_WAIT_MILL_SECOND) {
            } else {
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
                        // execTime is left set, so the next e-mail alert waits out the 5000 ms
                        // from this start.
                        isRuntime = false;
                        return;
                    }
                    /*メッセージ通知サービス呼び出し*/
                    Global.getBle().getBleService().requestEmailAlertNotify(new BleCompletionCallback() {
                        @Override
                        public void onComplete(LocalError errorCode) {
                            /*エラー処理*/
                            if (errorCode != LocalError.ERROR_NONE) {
                                LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getEmailAlertNotify error: " + errorCode);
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
                                    // The retry re-enters onEmail with the gate cleared; retryCnt
                                    // reaches 1 and then 2 over two retries, and a third failure
                                    // resets it and stops.
                                    synchronized (handler) {
                                        //連続実行排他の解除
                                        isRuntime = false;
                                        execTime = null;
                                        //再実行
                                        onEmail();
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
                            LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getEmailAlertNotify success");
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

    /**
     * Email のノーティフィケーションかどうかチェックする.
     * @param sbn ステータスバーのノーティフィケーション情報
     * @return true=有効なノーティフィケーション false=無効なノーティフィケーション
     */
    public boolean isValidation(StatusBarNotification sbn) {
        //ノーティフィケーションの取得
        Notification note = sbn.getNotification();
        //基本情報
        ValidatInfo ctx = new ValidatInfo(note);
        // The field dump is logged only when Global.isDebug() is true; the rejection logs below
        // are not behind this check.
        if (Global.isDebug()) {
            LogUtils.d("isValidation" + " " + ctx.toString());
        }
        /*ティッカー表示から情報を確認してホワイトリスト/ブラックリストベースで判定*/
        if (ctx.tickerText != null) {
            //ホワイトリスト
            Set<String> wset = WHITE_LIST.get(sbn.getPackageName());
            // Only a package listed in WHITE_LIST gets this check; a match anywhere in the ticker
            // text returns true before the deny list or flags are looked at.
            if (wset != null) {
                for (String s : wset) {
                    if (ctx.tickerText.indexOf(s) >= 0) {
                        return true;
                    }
                }
            }
            //ブラックリスト
            Set<String> bset = BLACK_LIST.get(sbn.getPackageName());
            // A deny phrase in the ticker rejects even a notification that would pass the flag
            // checks.
            if (bset != null) {
                for (String s : bset) {
                    if (ctx.tickerText.indexOf(s) >= 0) {
                        return false;
                    }
                }
            }
        }
        // Extras are read through reflection on the public field; if the field is absent or
        // unreadable, the exception is printed, extras stays null and the title checks are
        // skipped.
        Bundle extras = null;
        /*extrasをリフレクションで取得してタイトルから判定*/
        try {
            Field contentViewField = note.getClass().getField("extras");
            Object o = (contentViewField != null) ? contentViewField.get(note) : null;
            extras = (o instanceof Bundle) ? (Bundle) o : null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (extras != null) {
            // Title under the android.title key, or null; a null title matches no phrase.
            CharSequence extraTitle = extras.getCharSequence(EXTRA_TITLE, null);
            /*ホワイトリスト*/
            Set<String> wset = WHITE_LIST.get(sbn.getPackageName());
            if (wset != null) {
                for (String s : wset) {
                    if (extraTitle != null && extraTitle.toString().indexOf(s) >= 0) {
                        return true;
                    }
                }
            }
            /*ブラックリスト*/
            Set<String> bset = BLACK_LIST.get(sbn.getPackageName());
            if (bset != null) {
                for (String s : bset) {
                    if (extraTitle != null && extraTitle.toString().indexOf(s) >= 0) {
                        return false;
                    }
                }
            }
        }
        /*【共通】処理対象選別*/
        if (ctx.ongoing) {
            // Reached when no list phrase decided; ongoing or foreground notifications are
            // rejected first.
            LogUtils.d("isValidation" + " flags=" + note.flags + " (" + sbn.getPackageName() + ")");
            return false;
        }
        // Next, at least one of LED, sound or vibration is required; e.g. a silent, lightless,
        // non-ongoing notification from an unlisted package returns false here.
        if (ctx.isLed || ctx.isSound || ctx.isVibrate) {
        } else {
            LogUtils.d("isValidation" + " isLed=" + ctx.isLed + " isSound=" + ctx.isSound + " isVibrate=" + ctx.isVibrate + " (" + sbn.getPackageName() + ")");
            return false;
        }
        // Example: an unlisted package posting a non-ongoing notification with sound passes both
        // checks and is treated as e-mail.
        return true;
    }
}
