/*
 * Handler on a given looper that turns each message into a call to
 * BlockUiStatus.unblock(msg.what). It holds its owner only weakly, so once the owner has been
 * collected, messages are dropped.
 */
package com.epson.gps.common.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * ハンドラーリークを防ぐWeak参照ハンドラ.
 */
final class WeakHandler extends Handler {
    /**
     * ウィークリファレンス.
     */
    private final WeakReference<BlockUiStatus> owner;

    /**
     * コンストラクタ.
     *
     * @param looper Looper
     * @param gui    呼び出し元の参照
     */
    public WeakHandler(Looper looper, BlockUiStatus gui) {
        super(looper);
        owner = new WeakReference<>(gui);
    }

    @Override
    public final void handleMessage(Message msg) {
        BlockUiStatus gui = owner.get();
        if (gui != null) {
            // msg.what carries the flag key posted by blockTemporarily.
            gui.unblock(msg.what);
        }
    }
}
