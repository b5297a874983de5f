/*
 * Gives one entry point to a Bluetooth wristband link, built from three shared objects: a
 * Bluetooth, a CommandController and a Configuration, made together in create and released
 * together in destroy. Most public methods hand their work to HandlerThreadHelper.INSTANCE.post
 * and re-read the fields inside that task, reporting BluetoothUnavailable through the caller's
 * callback when the instance has been destroyed. The raw BLE methods call Bluetooth directly. The
 * command methods pair a Command with a result adapter and a fresh WristableDataStream over the
 * shared Bluetooth and Configuration, then pass them to sendCommand, which refuses new work while
 * the controller is busy. A caller creates the instance, connects a peripheral, issues commands
 * one at a time and finally calls destroy.
 */
package com.epson.pulsenseview.wellnesscommunication;

import android.content.Context;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Bluetooth;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ConnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DisconnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ReadResultCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ScanCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.WriteCompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.CommandConfiguration;
import com.epson.pulsenseview.wellnesscommunication.constant.Configuration;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.IndexTableFilter;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.constant.UploadFlag;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;
import com.epson.pulsenseview.wellnesscommunication.utility.LoggerInterface;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.CommandControllerCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.DefaultCommandControllerCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.GetDataClassBodyCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.GetDataClassIndexTableCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.GetDataClassSizeCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.SetDataClassBodyCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.SetUploadFlagCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.ConnectCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.DisconnectCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.GetDataClassBodyCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.GetDataClassIndexTableCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.GetDataClassSizeCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.ResetCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.SetDataClassBodyCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.SetDataClassUploadFlagCommand;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.controller.CommandController;
import com.epson.pulsenseview.wellnesscommunication.wristabledatastream.WristableDataStream;

import java.util.List;
import java.util.Set;

/**
 * Instances come only from create, which fills the three fields at the bottom; after destroy those
 * fields are null, and most methods then answer with BluetoothUnavailable, false or null instead
 * of reaching the device.
 */
public class WellnessCommunication {

    /**
     * Private so that callers must go through create, which returns null instead of an object
     * whose bluetooth field is null.
     */
    private WellnessCommunication() {}

    /**
     * WellnessCommunication のインスタンスを構築します。
     *
     * @param context コンテキスト。
     * @return インスタンス。Bluetooth を利用できない場合は null が返されます。
     */
    public static WellnessCommunication create(Context context) {
        WellnessCommunication result = new WellnessCommunication();
        // One Configuration object is shared: Bluetooth.create receives it here, and each
        // WristableDataStream built later by the command methods is given the same object.
        result.configuration = new Configuration();
        result.commandController = new CommandController();
        result.bluetooth = Bluetooth.create(context, result.configuration);
        // When Bluetooth.create yields null, the half-built instance is dropped and the caller
        // gets null, so a non-null result from create always starts with a non-null bluetooth
        // field.
        if(result.bluetooth == null) {
            return null;
        }
        return result;
    }

    /**
     * インスタンスを消去します。
     */
    public void destroy() {
        // The controller is torn down before the Bluetooth object it sends through, and the fields
        // are then cleared so that later calls fall into the null checks each method makes.
        commandController.destroy();
        bluetooth.destroy();
        bluetooth = null;
        commandController = null;
        configuration = null;
    }

    /**
     * Android 端末の Bluetooth が有効化されているかを取得します。
     *
     * @return Bluetooth が有効化されている場合は、true を返します。
     */
    public boolean isBluetoothEnabled() {
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if destroy clears the field in between; the call runs on the caller's
        // thread and is not posted.
        Bluetooth bluetooth = this.bluetooth;
        if (bluetooth == null) {
            return false;
        }
        return bluetooth.isEnabled();
    }

    /**
     * Android 端末の Bluetooth を有効化します。
     *
     *  @param callback 完了ブロック。本処理の終了時、成否に関わらず実行されます。
     */
    public void enableBluetooth(final CompletionCallback callback) {
        // The work is posted, and bluetooth is read inside the task, so a destroy that runs before
        // the task makes the callback receive BluetoothUnavailable instead of the call failing;
        // the callback is invoked from inside the posted task.
        HandlerThreadHelper.INSTANCE.post(() -> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            bluetooth.enable(callback);
        });
    }

    /**
     * Android 端末の Bluetooth を無効化します。
     *
     *  @param callback 完了ブロック。本処理の終了時、成否に関わらず実行されます。
     */
    public void disableBluetooth(CompletionCallback callback) {
        // Same posted pattern as enableBluetooth: the callback gets BluetoothUnavailable if the
        // instance was destroyed by the time the task runs.
        HandlerThreadHelper.INSTANCE.post(()-> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            bluetooth.disable(callback);
            });
    }

    /**
     * 周辺機器の Bluetooth スキャンを開始します。
     *
     * @param serviceUuids スキャン対象のサービスUUIDの文字列の配列。
     * @param productNames スキャン対象の機器名の文字列の配列。
     * @param callback    周辺機器を見つけるたびに呼び出されるデリゲート。
     */
    public void scanPeripherals(String[] serviceUuids, String[] productNames, ScanCallback callback) {
        HandlerThreadHelper.INSTANCE.post(()-> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null) {
                // With no Bluetooth the scan callback is called once, with null for its first two
                // arguments and the error result, and no scan is started.
                callback.onScan(null, null, new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
                bluetooth.scanPeripherals(serviceUuids, productNames, callback);
        });
    }

    /**
     * 周辺機器の Bluetooth スキャンを途中終了します。
     *
     */
    public void stopScan() {
        // Checked once on the calling thread to skip posting when already destroyed, and again
        // inside the task because destroy may run in between; there is no callback, so a stop
        // after destroy is silently ignored.
        if(bluetooth == null) {
            return;
        }
        HandlerThreadHelper.INSTANCE.post(()-> {
            if (bluetooth != null) {
                bluetooth.stopScan();
            }
        });

    }

    /**
     * ペアリング済みの Peripheral オブジェクトセットを取得します。
     *
     * @return Peripheral オブジェクトのセット.
     */
    public Set<Peripheral> retrieveBondedPeripherals() {
        // Runs synchronously on the caller's thread, unlike the posted methods, and returns null
        // rather than an empty set after destroy, so callers must check for null.
        Bluetooth bluetooth = this.bluetooth;
        if(bluetooth != null) {
            return bluetooth.retrieveBondedPeripherals();
        }
        return null;
    }

    /**
     * 接続済みの Peripheral オブジェクトセットを取得します。
     *
     * @return Peripheral オブジェクトのセット.
     */
    public Set<Peripheral> retrieveConnectedPeripherals() {
        // Synchronous like retrieveBondedPeripherals, and null after destroy instead of an empty
        // set.
        Bluetooth bluetooth = this.bluetooth;
        if(bluetooth != null) {
            return bluetooth.retrieveConnectedPeripherals();
        }
        return null;
    }

    /**
     * デバイスIDを指定して、Peripheral オブジェクトを取得します。
     *
     * @param identifier デバイスID
     * @return 見つかったPeripheral オブジェクト.
     */
    public Peripheral retrievePeripheral(String identifier) {
        // The identifier is passed unchanged to Bluetooth; null is returned both after destroy and
        // whenever Bluetooth itself finds nothing.
        Bluetooth bluetooth = this.bluetooth;
        if(bluetooth != null) {
            return bluetooth.retrievePeripheral(identifier);
        }
        return null;
    }

    /**
     * Peripheral とのBluetooth接続を確立します。
     *
     * @param peripheral 接続対象の周辺機器。
     * @param callback 接続結果を通知するデリゲート。
     *
     */
    public void connectPeripheral(Peripheral peripheral, ConnectCallback callback) {
        HandlerThreadHelper.INSTANCE.post(()-> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null) {
                // Without Bluetooth the callback receives a null peripheral with the error;
                // otherwise Bluetooth reports the connection result.
                callback.onConnect(null, new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            bluetooth.connectPeripheral(peripheral,  callback);
        });
    }

    /**
     * 機器の切断を行います。
     * <p>
     * 実行中のコマンドをキャンセルしてから切断します。
     * </p>
     */
    public void disconnectPeripheral() {
        // No callback is taken, and each field is checked on its own, so the cancel still happens
        // if the controller is present but bluetooth is not.
        HandlerThreadHelper.INSTANCE.post(() -> {
            if(commandController != null){
                // The running command is cancelled before the link is dropped, so the controller
                // gives up its command before the peripheral is disconnected.
                commandController.cancelCommand();
            }
           if(bluetooth != null) {
               bluetooth.disconnectPeripheral();
           }
        });
    }

    /**
     * 機器の強制切断を行います。
     *
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void forceDisconnectPeripheral(CompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            // Unlike disconnectPeripheral, this goes through the command controller with a fresh
            // WristableDataStream, and it never consults getIsBusy, so it is not refused with
            // IsBusy while another command runs.
            if(bluetooth == null || commandController == null || configuration == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            // DefaultCommandControllerCallback wraps the caller's CompletionCallback as the
            // controller's callback type; enableDataEvent, disableDataEvent,
            // setCommandConfiguration and the connect, disconnect and reset commands use the same
            // wrapper.
            DefaultCommandControllerCallback defaultCallback = DefaultCommandControllerCallback.create(callback);
            WristableDataStream stream = WristableDataStream.create(bluetooth, configuration);
            commandController.forceDisconnect(defaultCallback, stream);
        });
    }

    /**
     * 接続の切断を通知するデリゲートを設定します。
     *
     * @param callback 切断を通知すると呼び出されるデリゲート。
     */
    public void setDisconnectObserver(DisconnectCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            if(bluetooth != null) {
                // The observer is registered under a fixed key string; with no Bluetooth it is
                // dropped without any notice to the caller.
                bluetooth.setDisconnectObserver("WellnessCommunication",callback);
            }
        });
    }

    // region 生の Bluetooth / BLE

    /**
     * 周辺機器の Bluetooth キャラクタリスティックの値を読み出します。
     *
     * @param serviceUuid   読み出し対象のキャラクタリスティックが属するサービスのUUIDを表す文字列。
     * @param characteristicUuid 読み出し対象のキャラクタリスティックのUUIDを表す文字列。
     * @param callback      読み出し結果を通知するデリゲート。
     */
    public void readCharacteristic(String serviceUuid, String characteristicUuid, ReadResultCallback callback) {
        HandlerThreadHelper.INSTANCE.post(()-> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null) {
                // A missing Bluetooth reports null data together with the error; otherwise both
                // UUID strings are passed through unchanged.
                callback.onRead(null, new Result(ErrorCode.BluetoothUnavailable));
                return;
            } else {
                bluetooth.readCharacteristic(serviceUuid, characteristicUuid, callback);
            }
        });
    }

    /**
     * 周辺機器の Bluetooth キャラクタリスティックの値を書き込みします。
     *
     * @param service   書き出し対象のキャラクタリスティックが属するサービスのUUIDを表す文字列。
     * @param characteristicUuid        書き出し対象のキャラクタリスティックのUUIDを表す文字列。
     * @param data      書き出すデータ。
     * @param withResponse 応答ありで書き込むか。
     * @param callback  完了、失敗時に呼ばれるデリゲート。
     */
    public void writeCharacteristic(String service, String characteristicUuid, byte[] data, boolean withResponse, WriteCompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post( () -> {
            Bluetooth bluetooth = this.bluetooth;
            if(bluetooth == null ){
                // This failure path hands the characteristic UUID back to the callback along with
                // the error; the else branch ends the task, so no return is needed.
                callback.onWrite(characteristicUuid, new Result(ErrorCode.BluetoothUnavailable));
            } else {
                bluetooth.writeCharacteristic(service, characteristicUuid, data, withResponse, callback);
            }
        } );
    }

    /**
     * サービス/キャラクタリスティック指定で、値が変化するたびに呼び出しするデリゲートを設定します。
     *
     * @param service   監視するキャラクタリスティックが属するサービスの UUID を示す文字列。
     * @param characteristicUuid 監視するキャラクタリスティックの UUID を示す文字列。
     * @param enabled   通知を有効にするか。
     * @param valueChangeCallback  値が変化したときに呼び出されるデリゲート。
     * @param callback  通知設定の成功/失敗を受け取るデリゲート。
     */
    public void setCharacteristicNotification(String service, String characteristicUuid, boolean enabled, NotificationCallback valueChangeCallback, CompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            Bluetooth bluetooth = this.bluetooth;
            if (bluetooth == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            // The value-change callback is registered before notifications are switched on, so a
            // value arriving right after enabling already finds it; the callback is keyed by the
            // characteristic UUID alone and is registered even when enabled is false.
            bluetooth.setCharacteristicNotificationCallback(characteristicUuid, valueChangeCallback);
            bluetooth.setCharacteristicNotification(service, characteristicUuid, enabled, callback);
        });
    }

    // endregion


    // region データストリーム 関連

    /**
     * データステータスを読み出します。
     *
     * @param callback 読み出し結果を通知するデリゲート。
     */
    public void readDataStatus(ReadResultCallback callback) {
        // Reuses readCharacteristic with the data stream's own service and data-status UUIDs, so
        // it gets the same posting and the same BluetoothUnavailable handling.
        readCharacteristic(WristableDataStream.getServiceUuid(), WristableDataStream.getDataStatusUuid(), callback);
    }

    /**
     * 機器が内部で保持しているデータの状態が変化するたびに呼び出すデリゲートを設定します。
     *
     * @param notificationCallback データ変化時に呼び出されるデリゲート。
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void enableDataEvent(NotificationCallback notificationCallback, CompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            // All three fields are needed here, because the stream is built from bluetooth and
            // configuration and the request goes through the controller; the notification callback
            // goes to the controller rather than straight to Bluetooth as in
            // setCharacteristicNotification.
            if (bluetooth == null || commandController == null || configuration == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            DefaultCommandControllerCallback defaultCallback = DefaultCommandControllerCallback.create(callback);
            WristableDataStream stream = WristableDataStream.create(bluetooth, configuration);
            commandController.enableDataEvent(notificationCallback, defaultCallback, stream);

        });
    }

    /**
     * データイベントの受け付けを終了します。
     *
     * @param callback 終了通知(onCompleteでエラーが無かったかを確認できます)
     */
    public void disableDataEvent(CompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            if (bluetooth == null || commandController == null || configuration == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            DefaultCommandControllerCallback defaultCallback = DefaultCommandControllerCallback.create(callback);
            WristableDataStream stream = WristableDataStream.create(bluetooth, configuration);
            // Built the same way as enableDataEvent, with a fresh stream, but no notification
            // callback is passed to the controller.
            commandController.disableDataEvent(defaultCallback, stream);
        });
    }
    // endregion

    public void requestMetaData(int dataClass, int index, DataClassResultCallback<byte[]> callback) {

    }

    /**
     * 本インスタンスのコマンドキューをキャンセルします。
     *
     */
    public void cancelCommand() {
        // Runs on the caller's thread rather than through HandlerThreadHelper; the local copy
        // keeps the null check and the cancel on one reference.
        CommandController commandController = this.commandController;
        if (commandController != null) {
            commandController.cancelCommand();
        }
    }

    /**
     * WDCへコマンドを送信ます。
     *
     * @param command    コマンド
     * @param callback   コールバック
     * @param dataStream 送信用データストリーム
     */
    public void sendCommand(Command command, CommandControllerCallback callback, WristableDataStream dataStream) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            // A null stream is refused along with a missing bluetooth or controller; errors here
            // go to notifyError on the controller callback rather than to a CompletionCallback
            // directly.
            if (bluetooth == null || commandController == null || dataStream == null) {
                callback.notifyError(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            // Only one command runs at a time: a request made while the controller is busy is
            // refused with IsBusy rather than held back, so callers must wait for the first result
            // before sending the next command.
            if (commandController.getIsBusy()) {
                callback.notifyError(new Result(ErrorCode.IsBusy));
                return;
            }
            commandController.sendCommand(command, callback, dataStream);
        });
    }

    //region Command
    // コマンド系
    /**
     * WDCへ接続要求を送信します。
     *
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void sendConnectCommand(CompletionCallback callback) {
        ConnectCommand command = ConnectCommand.create();
        // The stream is built on the caller's thread from the current fields; sendCommand then
        // checks, inside its posted task, that bluetooth, the controller and the stream are
        // present.
        sendCommand(command, DefaultCommandControllerCallback.create(callback), WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * WDCへ切断要求を送信します。
     *
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void sendDisconnectCommand(CompletionCallback callback) {
        DisconnectCommand command = DisconnectCommand.create();
        // Built like sendConnectCommand; only the command object differs.
        sendCommand(command, DefaultCommandControllerCallback.create(callback), WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * WDCへリセット要求を送信します。
     *
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void sendResetCommand(CompletionCallback callback) {
        ResetCommand command = ResetCommand.create();
        // Same path as the connect and disconnect commands, so it too is refused with IsBusy while
        // another command runs.
        sendCommand(command, DefaultCommandControllerCallback.create(callback), WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * クラスインデックスを取得します。
     *
     * @param dataClass       データクラス番号
     * @param filter          フィルター
     * @param dataClassResultCallback       成功した場合出力されるデリゲート。引数に対象データクラスのインデックス。
     */
    public void requestDataClassIndexTable(int dataClass, IndexTableFilter filter, DataClassResultCallback<List<Integer>> dataClassResultCallback) {
        GetDataClassIndexTableCommand command = GetDataClassIndexTableCommand.create(dataClass, filter);
        // The result adapter receives the same dataClass as the command, and the caller's callback
        // gets the index list through it.
        sendCommand(command, GetDataClassIndexTableCallback.create(dataClass, dataClassResultCallback),  WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * データクラスのサイズを取得します。
     *
     * @param dataClass  データクラス番号
     * @param index      インデックス。
     * @param callback        サイズを出力するデリゲート。
     */
    public void requestDataClassSize(int dataClass, int index, DataClassResultCallback<Integer> callback) {
        GetDataClassSizeCommand command = GetDataClassSizeCommand.create(dataClass, index);
        // Built like requestDataClassIndexTable, with the size adapter created from the same
        // dataClass.
        sendCommand(command, GetDataClassSizeCallback.create(dataClass, callback),  WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * データクラスの内容を取得します。
     *
     * @param dataClass  データクラス番号
     * @param index      インデックス。
     * @param offset     データ取得オフセット。
     * @param size       データ取得サイズ。
     * @param callback        進捗と、成功した場合のデータ配列を通知するデリゲート。
     */
    public void requestDataClassBody(int dataClass, int index, int offset, int size, DataClassProgressCallback<byte[]> callback) {
        GetDataClassBodyCommand command = GetDataClassBodyCommand.create(dataClass, index, offset, size);
        // Both offset and size go into the command, so the caller picks the slice of the body to
        // fetch; the progress adapter is created from the same dataClass.
        sendCommand(command, GetDataClassBodyCallback.create(dataClass, callback),  WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * データクラスの内容を更新します。
     *
     * @param dataClass  データクラス番号
     * @param index      インデックス。
     * @param data       書き込みデータ。
     * @param offset     書き込みオフセット。
     * @param size       書き込みサイズ。
     * @param callback        進捗と結果を通知するデリゲート。
     */
    public void updateDataClassBody(int dataClass, int index, byte[] data, int offset, int size, DataClassProgressCallback<Integer> callback) {
        SetDataClassBodyCommand command = SetDataClassBodyCommand.create(dataClass, index, offset, data);
        // The command and its progress adapter share dataClass, and the write goes through
        // sendCommand, so it is refused with IsBusy while another command runs.
        sendCommand(command, SetDataClassBodyCallback.create(dataClass, callback),  WristableDataStream.create(bluetooth, configuration));
    }

    /**
     * データクラスのアップロードフラグを更新します。
     *
     * @param dataClass  データクラス。
     * @param index      インデックス。
     * @param flag       フラグ。
     * @param callback   完了時に呼ばれるデリゲート。
     *
     */
    public void updateUploadFlag(int dataClass, int index, UploadFlag flag, DataClassResultCallback<Void> callback) {
        SetDataClassUploadFlagCommand command = SetDataClassUploadFlagCommand.create(dataClass, index, flag);
        // The flag enum value goes into the command; the Void result callback only tells
        // completion or error.
        sendCommand(command, SetUploadFlagCallback.create(dataClass, callback),  WristableDataStream.create(bluetooth, configuration));
    }
    //endregion

    /**
     * コマンド設定を機器へ送信します。
     *
     * @param config   送信するコマンド設定。
     * @param callback 完了、失敗時に呼ばれるデリゲート。
     */
    public void setCommandConfiguration(CommandConfiguration config, CompletionCallback callback) {
        HandlerThreadHelper.INSTANCE.post(() -> {
            // The stream is built inside the task, and a null controller or stream reports
            // BluetoothUnavailable; like forceDisconnectPeripheral, this path skips the busy check
            // that sendCommand makes.
            DefaultCommandControllerCallback defaultCallback = DefaultCommandControllerCallback.create(callback);
            WristableDataStream stream = WristableDataStream.create(bluetooth, configuration);
            if (commandController == null || stream == null) {
                callback.onComplete(new Result(ErrorCode.BluetoothUnavailable));
                return;
            }
            commandController.setConfiguration(config, defaultCallback, stream);
        });
    }

    public void lockMutex(CompletionCallback callback) {
        // Sends the MUTEX_LOCK configuration, so the result arrives through the same posted path
        // as setCommandConfiguration.
        setCommandConfiguration(CommandConfiguration.MUTEX_LOCK, callback);
    }

    public void unlockMutex(CompletionCallback callback) {
        // Counterpart of lockMutex, sending MUTEX_UNLOCK.
        setCommandConfiguration(CommandConfiguration.MUTEX_UNLOCK, callback);
    }

    public static void setLogger(LoggerInterface logger) {
        // Static, so it sets the logger through Logger without any instance and can be called
        // before create.
        Logger.setLogger(logger);
    }

    /**
     * Package-private fields, set together by create and cleared together by destroy; posted tasks
     * read them only when they run, which is why each method re-checks them for null there.
     */
    Bluetooth bluetooth;
    CommandController commandController;
    Configuration configuration;
}
