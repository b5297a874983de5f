/*
 * Body of the LooperHandler thread: prepares a Looper, creates a Handler bound to it, stores it in
 * the shared array, releases the latch and then runs the loop until it quits.
 */
package com.epson.gps.common.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * ハンドラ用スレッドで実行する Runnable.
 */
final class LooperRunnable implements Runnable {
    /**
     * 親インスタンス
     */
    final LooperHandler owner;
    /**
     * 生成したHandlerを親へ渡すための配列
     */
    final Handler[] handlers;
    /**
     * Handler生成完了を通知するラッチ
     */
    final CountDownLatch latch;

    /**
     * コンストラクタ
     *
     * @param owner    このクラスの親クラス
     * @param handlers 生成したHandlerの格納先
     * @param latch     latch
     */
    LooperRunnable(final LooperHandler owner, final Handler[] handlers, final CountDownLatch latch) {
        this.owner = owner;
        this.handlers = handlers;
        this.latch = latch;
    }

    @Override
    public final void run() {
        Looper.prepare();

        // Must come after Looper.prepare, because a Handler created without arguments binds to the
        // current thread's looper.
        handlers[0] = new Handler();

        // Counted down before loop, because loop does not return until the looper quits, and the
        // waiting constructor would never resume.
        latch.countDown();
        Looper.loop();
    }
}
