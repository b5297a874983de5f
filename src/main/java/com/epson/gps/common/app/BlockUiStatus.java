/*
 * Tracks whether UI input is blocked with flags keyed by integers; the UI counts as blocked if any
 * flag is true. block sets a flag and cancels any pending release for that key. blockTemporarily
 * also posts a message to a WeakHandler, which calls unblock for that key 300 ms later.
 * getInstance lazily creates one shared instance on the application's main looper. The public
 * constructor binds to the calling thread's looper instead.
 */
package com.epson.gps.common.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

/**
 * UIブロックしているかどうかの状態を管理する.
 */
public final class BlockUiStatus {

    /**
     * ロックオブジェクト
     */
    private static final Object LOCK = new Object();
    /**
     * 単一インスタンス
     */
    private static BlockUiStatus instance;

    private final Handler handler;

    /**
     * Keys are indices chosen by the caller. Every method without an argument uses key 0.
     */
    private SparseBooleanArray flags;

    /**
     * コンストラクタ.
     *
     * @param looper UIのlooper
     */
    private BlockUiStatus(Looper looper) {
        flags = new SparseBooleanArray();
        // The handler holds only a weak reference back, so pending messages do not keep this
        // object alive.
        handler = new WeakHandler(looper, this);
    }

    /**
     * コンストラクタ.
     * 現在のスレッドのLooperを使用する。
     */
    public BlockUiStatus() {
        this(Looper.myLooper());
    }

    public synchronized boolean isBlocked() {
        // Every key is scanned because unblock stores false instead of removing the entry.
        for (int i = 0; i < flags.size(); i++) {
            if (flags.valueAt(i)) {
                return true;
            }
        }

        return false;
    }

    public synchronized void block() {
        block(0);
    }

    public synchronized void block(int index) {
        flags.put(index, true);
        // A message's what equals the key, so this cancels a timed release for the same key. An
        // earlier blockTemporarily therefore cannot undo a later permanent block.
        handler.removeMessages(index);
    }

    public synchronized void blockTemporarily() {
        blockTemporarily(0);
    }

    public synchronized void blockTemporarily(int index) {
        // ブロックし、300ms後に解除する
        block(index);
        // Example: blockTemporarily(2) sets key 2 and posts a message with what 2. After 300 ms,
        // WeakHandler calls unblock(2), unless block(2) removed the message first.
        handler.sendMessageDelayed(handler.obtainMessage(index), 300);
    }

    public synchronized void unblock() {
        unblock(0);
    }

    public synchronized void unblock(int index) {
        flags.put(index, false);
    }

    /**
     * UIが参照するシングルトンを得る.
     * @param context コンテキスト
     * @return （アクセス元として）UIスレッドのインスタンス
     */
    public static BlockUiStatus getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // Using the application context's main looper makes the shared instance's releases
                // run on the UI thread, whichever thread first calls this.
                Context appContext = context.getApplicationContext();
                instance = new BlockUiStatus(appContext.getMainLooper());
            }

            return instance;
        }
    }
}
