/*
 * Installs itself as the default uncaught-exception handler. It turns the throwable's stack trace
 * into text, may open a mail chooser with it, and sends it to LogService through an intent. It
 * then always hands the exception to the handler that was the default when this object was built.
 */
package com.epson.pulsenseview.global;

import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.service.log.LogService;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * エクセプションオブジェクトをログに出力するためのクラスです.
 */
public final class GlobalExceptionLogger implements Thread.UncaughtExceptionHandler {

    /** ハンドラの保存. */
    private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Logging is skipped while this flag is true; chaining to the saved handler still happens.
     */
    private volatile boolean reEnter = false;

    /**
     * ログ出力クラスのセットアップ.
     */
    public final void setHandler() {
        // The handler to chain to was captured when this object was constructed, not here.
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /** {@inheritDoc} */
    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        try {
            if (reEnter == false) {
                logException(e);
            }
        } finally {
            // Runs in finally so the previous handler still receives the exception even if logging
            // throws.
            savedHandler.uncaughtException(thread, e);
        }
    }

    /**
     * エクセプションオブジェクトのログ出力.
     *
     * @param e Exception オブジェクト
     */
    private void logException(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        // Renders the full stack trace, including causes, into a string.
        e.printStackTrace(new PrintWriter(stringWriter));
        final String str = stringWriter.toString();
        Context context = Global.getContext();
        sendMail(str, context);
        writeLog(str, context);
    }

    /**
     * ログ出力処理.
     *
     * @param message ログメッセージ.
     * @param appContext コンテキスト
     *
     */
    public final void writeLog(String message, Context appContext) {
        // The trace goes to LogService as the string extra "key".
        Intent intent = new Intent(appContext, LogService.class);
        intent.putExtra("key", message);
        appContext.startService(intent);
    }

    /**
     * エクセプションをメール送信.
     *
     * @param message ログメッセージ.
     * @param appContext コンテキスト
     */
    public final void sendMail(final String message, Context appContext) {
        // Returns without doing anything unless isDefiniteDebug returns true.
        if (Global.isDefiniteDebug() == false) {
            return;
        }

        // The stored login_id preference is used as the single recipient address.
        String work = PreferencesUtils.getString("login_id");
        final String[] mails = {work};
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, mails);
        intent.putExtra(Intent.EXTRA_SUBJECT, "w310 android stack trace");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("message/rfc822");

        Intent newIntent = Intent.createChooser(intent, "choose email client");
        // NEW_TASK is needed because the chooser is started from a non-activity context.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        appContext.startActivity(newIntent);
    }


}
