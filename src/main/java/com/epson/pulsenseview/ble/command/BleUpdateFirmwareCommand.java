/*
 * Sends a firmware image to the device as a data-class body and then sends a reset command.
 * Progress and the final result go to a BleWriteProgressCallback. Control passes from execute to
 * updateFirmware, then to onProgress, which is called repeatedly, then to sendResetCommand and
 * finally to onSendResetCommand. The isFinished and isCanceled flags, checked in step methods
 * synchronized on the command, stop later steps after cancel() and allow at most one final report.
 * This is the only command here whose isCancelable returns true.
 */
package com.epson.pulsenseview.ble.command;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.service.BleManager;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

/**
 * アップデーターコマンドクラス
 *
 */
public class BleUpdateFirmwareCommand  implements IBleRequestCommand {
    private BleManager manager;
    private DataClassId dataClassId;
    private byte[] firmware;
    private BleWriteProgressCallback callback;
    private WellnessCommunication communication;

    private boolean  isFinished; // コマンド処理完了フラグ
    private boolean  isCanceled; // コマンドキャンセルフラグ

    /**
     * コンストラクタ.
     * @param manager
     * @param firmware
     * @param callback
     */
    public BleUpdateFirmwareCommand (BleManager manager, byte[] firmware, BleWriteProgressCallback callback) {
        this.manager = manager;
        // The connected device name chooses the data class. "PS-600" selects UpdateFirmwarePS600;
        // any other name, or a null manager, selects UpdateFirmware.
        String deviceName = manager != null ? manager.getConnectingDeviceName() : "";
        if ("PS-600".equals(deviceName)) {
            dataClassId = DataClassId.UpdateFirmwarePS600;
        } else {
            dataClassId = DataClassId.UpdateFirmware;
        }
        this.firmware = firmware;
        this.callback = callback;
    }

    @Override
    public void execute(WellnessCommunication communication) {
        // Kept in a field because sendResetCommand and cancel use it later, so cancel relies on
        // execute having run first.
        this.communication = communication;
        updateFirmware();
    }

    /**
     * ファームウェアアップデータ送信.
     */
    synchronized private void updateFirmware() {
        LogUtils.d(LogUtils.m());
        if (isCanceled) {
            return;
        }
        // The whole image is written as a single body at index 0.
        communication.updateDataClassBody(dataClassId.getDataClassId(), 0, firmware, 0, firmware.length,
                new DataClassProgressCallback<Integer>(){
            @Override
            public void onProgress(int requestId, Integer writeCount, boolean isCompleted, Result result) {
                BleUpdateFirmwareCommand.this.onProgress(requestId, writeCount, isCompleted, result);
            }
        });
    }

    /**
     * ファームウェア書き込みプログレスコールバック
     * @param requestId
     * @param writeCount
     * @param isCompleted
     * @param result
     */
    final synchronized void onProgress(int requestId, Integer writeCount,
                                                    boolean isCompleted, Result result) {
        LogUtils.d(LogUtils.m() + ":result = " + result.getErrorCode() + ", status = " + result.getStatus());
        if (isCanceled) {
            return;
        }
        if (!result.isSuccess()) {
            // CommandNotAvailable is reported as BLE_CRADLE_NOT_CONNECTED, and other failures are
            // mapped by the manager. Both go through onCancel, which notifies the manager and
            // sends the error with completed true.
            if (result.getErrorCode() == ErrorCode.CommandNotAvailable) {
                this.onCancel(LocalError.BLE_CRADLE_NOT_CONNECTED);
            } else {
                this.onCancel(manager.localError(result));
            }
            return;
        }

        // 進捗率を通知
        if (callback != null) {
            // Every successful report, including the last write, is forwarded with completed
            // false. True completion is sent only after the reset responds.
            callback.onProgress(manager.localError(result),
                    dataClassId, writeCount, false);
        }

        if (isCompleted) {
            // The reset is sent only after the whole write has succeeded. A failure returns
            // earlier and never reaches it.
            sendResetCommand();
        }
    }

    /**
     * ファームウェアアップデート正常終了後、ウェルネスリセットコマンド送信
     */
    synchronized  private void sendResetCommand() {
        LogUtils.d(LogUtils.m());
        if (isCanceled) {
            return;
        }
        communication.sendResetCommand(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                BleUpdateFirmwareCommand.this.onSendResetCommand(result);
            }
        });
    }

    /**
     * ウェルネスリセットコマンド完了コールバック
     * @param result
     */
    final synchronized void onSendResetCommand(Result result) {
        LogUtils.d(LogUtils.m() + ": result = " + result.getErrorCode()+ ", status = " + result.getStatus());
        // This guard stops a reset response from reporting after onCancel has already delivered a
        // result.
        if (isFinished || isCanceled) {
            return;
        }
        isFinished = true;

        // コールバックがnullでない場合は、完了を通知

        if (callback != null) {
            // The reset's result, not the write's, decides the final error, and the write count is
            // 0.
            callback.onProgress(manager.localError(result), dataClassId, 0, true);
        }
    }

    @Override
    synchronized public void cancel() {
        if (isFinished || isCanceled) {
            return;
        }
        // isCanceled is set before cancelCommand, so progress or reset responses that arrive later
        // return early. onCancel also returns early once this flag is set.
        isCanceled = true;
        communication.cancelCommand();
    }

    @Override
    synchronized public void onCancel(LocalError error) {
        if (isFinished || isCanceled) {
            return;
        }
        // The manager is notified before the callback check, so it learns that the command ended
        // even when there is no callback.
        manager.onExecuteRequest(BleUpdateFirmwareCommand.this);
        if (callback == null) {
            return;
        }
        // Setting isFinished here makes a later reset response or cancel() return without acting.
        isFinished = true;
        callback.onProgress(error, dataClassId, 0, true);
        callback = null;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getRequiredServiceLevel() {
        return 7;
    }
}
