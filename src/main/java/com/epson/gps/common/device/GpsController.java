/*
 * Base for device controllers that run all their callbacks on one private looper thread. The
 * constructor starts that thread and blocks until its MessageHandler exists. The public add and
 * post methods pack their arguments into Object arrays and post them, and MessageHandler unpacks
 * them into the abstract on* methods on that thread. The protected request methods put the
 * forwarder objects into BleController listener slots, and put parameters into static
 * ConnectionManager and constants fields, before starting a BLE operation. Errors come back
 * through ErrorForwarder and timeouts through TimeoutTask, so both reach subclasses through the
 * same queue as requests.
 */
package com.epson.gps.common.device;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.epson.gps.ble.BleController;
import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.ConnectionRetryTask;
import com.epson.gps.connection.ConnectionManager;
import com.epson.gps.ble.ValueListener;
import com.epson.gps.ble.IdleTimeoutTask;
import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.IndexTableCallback;
import com.epson.gps.ble.PeripheralController;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.client.GpsClient;
import com.epson.gps.ble.connection.ToggleCommand;
import com.epson.gps.command.flag.FlagConstants;
import com.epson.gps.command.index.IndexReadConstants;
import com.epson.gps.command.filter.FilterConstants;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.LatchFactory;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/*
 目的：端末とBLEデバイス間の制御ロジックを中継して、通信を柔軟に行う。
 責務：リクエストを受け取って別スレッドからBLE処理を呼び出し、結果をコールバックで返す。
  注意事項：呼び出し元とコールバックのスレッドが異なるため注意すること。
*/
public abstract class GpsController {

    /**
     * Runs LooperThreadTask. Every message posted to handler is processed on this thread's looper,
     * so the abstract callbacks never run on the caller's thread.
     */
    private final Thread            workerThread;
    /** メッセージキュー */
    public final MessageHandler     handler;
    /** 接続サービス */
    protected final BleController   gpsService;

    /**
     * These objects are installed as BLE listeners by the request methods below; ErrorForwarder
     * and CompletionForwarder turn a callback into a message for handler.
     */
    private final ErrorForwarder            errorForwarder          =  new ErrorForwarder(this);                 // エラー転送
    /**
     * Used only by cancel(). It posts M_ON_READY, so onReady arrives through the queue after the
     * disconnect.
     */
    private final CompletionForwarder       completionForwarder     =  new CompletionForwarder(this);            // 完了転送
    /**
     * Installed as the service's responseListener by sendCommand.
     */
    private final BundleRelay               statusForwarder         =  new BundleRelay(this);                    // ステータス転送
    /**
     * Installed as the service's connectListener by startRequest. A repeated startRequest with a
     * device already connected reuses whatever listener is in that slot.
     */
    private final MessageRelay              prepareForwarder        =  new MessageRelay(this);                   // 準備完了転送
    /**
     * Stored as service.finishTask by stopRequest. The non-state-2 branch of stopRequest calls it
     * directly.
     */
    private final StartRelay                idleForwarder           =  new StartRelay(this);                     // 待機転送
    /**
     * Becomes the service's progressListener in requestDataClass, typed as IndexTableCallback.
     */
    private final IndexTableCallback        dataForwarder           =  new IntArrayRelay(this);                  // データ転送
    /**
     * Receives sizes from requestDataWithIndex in both cases: directly for data class ids with a
     * known size, or through the service's sizeListener slot for ids sent to the device.
     */
    private final ThreeIntRelay             intForwarder            =  new ThreeIntRelay(this);                  // 整数値転送
    /**
     * The result listener handed to readData by sendRaw.
     */
    private final StatusRelay               requestForwarder        =  new StatusRelay(this);                    // リクエスト転送
    /**
     * Placed in service.timeoutTask by requestDataSpecific.
     */
    private final StopRelay                 progressForwarder       =  new StopRelay(this);                      // プログレス転送
    /**
     * Used by writeData as both writeListener and, for data class id 10560, writeSink.
     */
    private final FourValueRelay            responseForwarder       =  new FourValueRelay(this);                 // レスポンス転送
    private final OwnerHolder               resultForwarder         =  new OwnerHolder(this);                    // 結果転送


    protected final SharedPreferences  preferences  = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
    protected final Resources          resources    = AppContext.getApplication().getResources();
    /**
     * Null when no timeout has been scheduled. After a timeout fires, the field keeps the old
     * Timer until cancelTimeout or the next scheduleTimeout replaces it.
     */
    private Timer timer = null;


    protected GpsController() {
        // The handler has to be created on the worker thread so it binds to that thread's looper.
        // The one-slot array lets the worker hand it back, so the constructor can assign the final
        // field.
        final MessageHandler[] tmpHandler = new MessageHandler[1];
        final CountDownLatch latch = LatchFactory.newLatch();
        workerThread = new Thread(new LooperThreadTask(this, tmpHandler, latch));
        workerThread.start();
        try {
            // Returns once LooperThreadTask has stored the handler and counted down. Reading
            // tmpHandler[0] before that point would give null.
            latch.await();
        } catch (final InterruptedException ignored) {
        }
        handler = tmpHandler[0];
        gpsService  = BleController.getInstance(AppContext.getApplication());
    }

    /**
     * 指定時間のタイムアウトを前処理を含め設定する
     * @param delay タイムアウトが発生するまでの時間(ms)
     */
    protected final void scheduleTimeout(final long delay) {
        // A pending timeout is replaced through cancelTimeout, so an M_ON_STOP that the old timer
        // already queued is removed as well.
        if (timer != null) {
            cancelTimeout();
        }
        timer = new Timer();
        // After delay ms the Timer thread runs TimeoutTask, which only posts M_ON_STOP. For
        // example, scheduleTimeout(3000) leads to onStop on the worker thread about 3 s later,
        // unless cancelTimeout runs first.
        timer.schedule(new TimeoutTask(this), delay);
    }

    /**
     * 設定済みのタイムアウトを停止（後処理も実行）する
     */
    protected final void cancelTimeout() {
        // Works on a local copy of the field, and does nothing when no timer was scheduled.
        final Timer current = timer;
        if (current != null) {
            current.cancel();
            timer = null;
            // The timer may already have fired and queued M_ON_STOP. Removing that message keeps
            // onStop from running after the cancel, unless the worker has already taken it off the
            // queue.
            handler.removeMessages( MessageHandler.M_ON_STOP );
        }
    }

    /**
     * 制御コマンドをBLEデバイスに送信する
     * @param commands 要求文字列の配列
     */
    protected final void sendCommand(final String[] commands) {
        final BleController service = gpsService;
        // Responses go to statusForwarder and errors to errorForwarder. The service slots and the
        // engine slots are all filled before startScan2 is called with the commands.
        service.responseListener = statusForwarder;
        service.errorListener = errorForwarder;
        final String[] prefixes = {""};
        final PeripheralController manager = service.bleEngine;
        manager.responseListener = service.gattCallback;
        manager.errorListener = service.bodyCallback;
        final GpsClient client = manager.session;
        client.transport.startScan2(prefixes, commands, manager.responseRelay, manager.connectErrorRelay);
    }

    /**
     * リクエストを実施する
     * @param info 処理対象のBLEデバイス情報
     */
    protected final void startRequest(final PeripheralInfo info) {
        final BleController service = gpsService;
        new StringBuilder(">>>> in ").append(info);
        // Checked before any service state changes. The error goes to whichever errorListener an
        // earlier request left in the service, because errorForwarder is installed only further
        // down.
        if (!BleScanner.isBluetoothEnabled()) {
            service.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);
            return;
        }
        // In service.state 1 the request is refused, and the state and listeners are left
        // untouched.
        if (service.state == 1) {
            service.errorListener.onError(ErrorCode2.SDK_INTERNAL_STATE_ERROR);
            return;
        }
        if (service.state == 2) {
            // 接続済みであればそのまま通知する
            if (BleScanner.getConnectedDevice() != null) {
                // Uses the connectListener already in the service, since prepareForwarder is
                // assigned only on the connect path below.
                service.connectListener.onDevice(info);
                return;
            }
            service.state = 0;
        }
        // From here on this is a fresh connection attempt: the target is recorded and the state
        // reset to 0 before the listeners are swapped.
        service.connectedPeripheral = info;
        service.state = 0;
        service.connectListener = prepareForwarder;
        service.errorListener = errorForwarder;
        // Before connecting, any stop timer from an earlier stopRequest is cancelled and connected
        // is cleared. retryCount is zeroed just after the retry task is scheduled.
        service.stopTimer.cancel();
        service.connected = false;
        // ConnectionRetryTask runs after 25000 ms (25 s) unless stopRequest cancels pairTimer
        // first.
        service.pairTimer.schedule(new ConnectionRetryTask(service), 25000L);
        service.retryCount = 0;
        // connect receives the service's own connectCallback and errorCallback, not the
        // forwarders. The forwarders sit in the service's connectListener and errorListener slots
        // set above.
        service.bleEngine.connect(info, service.connectCallback, service.errorCallback);
    }

    /**
     * リクエストを停止する。リクエストを送信していない状態に戻る
     */
    protected final void stopRequest() {
        final BleController service = gpsService;
        // Cancelling pairTimer first keeps the 25 s ConnectionRetryTask scheduled by startRequest
        // from running while stopping.
        service.pairTimer.cancel();
        // idleForwarder is kept in service.finishTask. Only the branch for a service not in state
        // 2 calls it here.
        service.finishTask = idleForwarder;
        BleScanner.clearErrorCallback();
        // retryCount is static, so this flag applies to every ConnectionManager, not just this
        // client's.
        ConnectionManager.retryCount = 1;
        service.stopTimer.cancel();
        // In state 2 the device gets a one-byte ToggleCommand instead of an immediate disconnect,
        // with a 5000 ms IdleTimeoutTask armed on dataTimer. The engine's completion and error
        // slots are pointed at the service's stop tasks first.
        if (service.state == 2) {
            service.dataTimer.schedule(new IdleTimeoutTask(service), 5000L);
            final PeripheralController manager = service.bleEngine;
            manager.completionListener = service.stopDoneTask;
            manager.errorListener = service.stopErrorTask;
            final GpsClient client = manager.session;
            final CompletionListener disconnectCallback = manager.stopRelay;
            final com.epson.gps.ble.ErrorListener disconnectErrorCallback = manager.stopErrorRelay;
            final ConnectionManager engine = client.session;
            engine.timeoutTimer.cancel();
            ConnectionManager.reconnectCount = 0;
            // disconnectCallback is a static slot shared by all ConnectionManager instances.
            ConnectionManager.disconnectCallback = disconnectCallback;
            // This branch returns without changing service.state. Only the other branch resets it
            // to 0.
            ToggleCommand.send((byte) 1, engine.stateElevenListener, disconnectErrorCallback);
            return;
        }
        // Not in state 2: the scanner disconnects at once, the state returns to 0, and the idle
        // listener is called synchronously on the calling thread.
        BleScanner.disconnect();
        service.state = 0;
        service.finishTask.onComplete();
    }

    /**
     * 指定したデータクラスIDを持つデータブロックを要求（複数ブロック）する
     * @param dataClassId    データクラスID
     * @param filter         フィルタリング指定
     */
    protected final void requestDataClass(final int dataClassId, final int filter) {
        final BleController service = gpsService;
        // Progress goes to dataForwarder and errors to errorForwarder. The engine's slots receive
        // the service's progress callbacks.
        service.progressListener = dataForwarder;
        service.errorListener = errorForwarder;
        final PeripheralController manager = service.bleEngine;
        manager.indexTableListener = service.progressCallback;
        manager.errorListener = service.progressErrorCallback;
        final GpsClient client = manager.session;
        final IndexTableCallback resultCallback = manager.indexRelay;
        final com.epson.gps.ble.ErrorListener resultErrorCallback = manager.forwardErrorRelay;
        new StringBuilder("dataclassId = ").append(dataClassId).append(" filtering = ").append(filter);
        // The data class and filter travel through static FilterConstants fields, not through
        // start(). They must be written before start(1), and any later request overwrites them.
        FilterConstants.dataclassId = dataClassId;
        FilterConstants.filter = filter;
        final ConnectionManager engine = client.session;
        // Static as well, so this result relay is seen by every ConnectionManager instance.
        ConnectionManager.indexTableListener = resultCallback;
        engine.errorListener = resultErrorCallback;
        // Operation 1 is this block-list request. requestDataSpecific starts 0 and
        // requestDataWithIndex starts 2.
        client.session.start(1);
    }

    /**
     * 指定したデータクラスIDとインデックスを持つデータブロックのサイズを要求する
     * @param dataClassId  データクラスID
     * @param index        インデックス
     */
    protected final void requestDataWithIndex(final int dataClassId, final int index) {
        final BleController service = gpsService;
        final ValueListener sizeCallback = intForwarder;
        // 既知のデータクラスはサイズを直接返す
        int size = 128;
        // Data class ids with a known size resolve locally. For example, 4608 sets size 16, so
        // onValue(4608, index, 16) is called at once on the calling thread with no BLE traffic.
        switch (dataClassId) {
            case -2147462896:
                size = 164;
                break;
            case -2147462889:
                size = 292;
                break;
            case 4352:
                size = 64;
                break;
            case 4608:
                size = 16;
                break;
            case 4864:
                size = 32;
                break;
            case 9984:
                size = 23;
                break;
            case 9985:
                size = 23;
                break;
            case 10240:
                size = 14;
                break;
            case 10241:
                size = 14;
                break;
            case 10496:
                size = 23;
                break;
            case 10497:
                size = 23;
                break;
            case 10512:
                size = 1;
                break;
            case 10513:
                size = 1;
                break;
            case 10528:
                size = 8;
                break;
            case 10529:
                size = 8;
                break;
            case 10544:
                size = 1;
                break;
            case 10560:
                size = 1;
                break;
            case 20992:
                size = 400;
                break;
            // 24848 and 24849 keep the starting value of 128.
            case 24848:
            case 24849:
                break;
            case 24880:
                size = 64;
                break;
            case 28944:
                size = 2080;
                break;
            case 29184:
                size = 2294;
                break;
            default:
                // Any other data class id gets -1, the marker that sends the size query to the
                // device instead.
                size = -1;
                break;
        }
        if (size != -1) {
            sizeCallback.onValue(dataClassId, index, size);
            return;
        }
        // The data class id and index are recorded in the service, and are also written to the
        // static IndexReadConstants fields before start(2).
        service.apiCode = dataClassId;
        service.apiSubCode = index;
        service.sizeListener = sizeCallback;
        service.errorListener = errorForwarder;
        final PeripheralController manager = service.bleEngine;
        manager.valueListener = service.sizeCallback;
        manager.errorListener = service.sizeErrorCallback;
        final GpsClient client = manager.session;
        final ValueListener resultCallback = manager.valueRelay;
        final com.epson.gps.ble.ErrorListener resultErrorCallback = manager.commandErrorRelay;
        new StringBuilder("dataclassId = ").append(dataClassId).append(" index = ").append(index);
        IndexReadConstants.dataclassId = dataClassId;
        IndexReadConstants.index = index;
        final ConnectionManager engine = client.session;
        ConnectionManager.valueListener = resultCallback;
        engine.errorListener = resultErrorCallback;
        // The size then arrives through the service's sizeListener, which is intForwarder, so
        // callers get sizes through the same listener whichever path was taken.
        client.session.start(2);
    }

    /**
     * 生データ送信
     * @param data         送信データ
     * @param dcId         データクラスID
     * @param index        インデックス
     * @param minVal       送信データ開始位置
     * @param maxVal       送信データサイズ
     */
    protected final void sendRaw(final byte[] data, final int dcId, final int index, final long minVal, final long maxVal) {
        // Delegates in one call to BleController.readData. Results go to requestForwarder and
        // errors to errorForwarder.
        gpsService.readData(data, dcId, index, minVal, maxVal, requestForwarder, errorForwarder);
    }

    /**
     * 指定したデータクラスID、インデックスを持つデータブロックを要求する
     * @param dataClassId  データクラスID
     * @param index        インデックス
     * @param filter       フィルタリング指定
     */
    protected final void requestDataSpecific(final int dataClassId, final int index, final int filter) {
        final BleController service = gpsService;
        // progressForwarder goes into service.timeoutTask, and the engine's completion and error
        // slots receive the service's finish callbacks.
        service.timeoutTask = progressForwarder;
        service.errorListener = errorForwarder;
        final PeripheralController manager = service.bleEngine;
        manager.completionListener = service.finishCallback;
        manager.errorListener = service.finishErrorCallback;
        final GpsClient client = manager.session;
        final CompletionListener resultCallback = manager.finishRelay;
        final com.epson.gps.ble.ErrorListener resultErrorCallback = manager.retryErrorRelay;
        // Both ints are widened to long before being stored. The filter argument ends up in
        // FlagConstants.flag.
        final long classId = dataClassId;
        final long blockIndex = index;
        new StringBuilder("dataclassId = ").append(classId).append(" index = ").append(blockIndex);
        FlagConstants.dataclassId = classId;
        FlagConstants.index = blockIndex;
        FlagConstants.flag = filter;
        final ConnectionManager engine = client.session;
        ConnectionManager.pendingListener = resultCallback;
        engine.errorListener = resultErrorCallback;
        // All three parameters reach the engine only through the static FlagConstants fields
        // written just above.
        client.session.start(0);
    }

    /**
     * 端末からBLEデバイスへ送信をキャンセルする
     */
    protected final void cancel() {
        final BleController service = gpsService;
        final CompletionListener listener = completionForwarder;
        // Unlike stopRequest, this disconnects at once whatever service.state is. It sends no
        // toggle command and arms no timer.
        ConnectionManager.retryCount = 1;
        BleScanner.disconnect();
        service.state = 0;
        // completionForwarder only posts M_ON_READY, so onReady runs later on the worker thread,
        // not inside cancel().
        listener.onComplete();
    }

    /**
     * データクラスIDの指定によってデータを送信する
     * @param dataClassId データクラスID
     * @param commandKey 書込むコマンドキーの種類
     * @param data 送信データ
     */
    protected final void writeData(final int dataClassId, final int commandKey, final byte[] data) {
        final BleController service = gpsService;
        service.writeListener = responseForwarder;
        service.errorListener = errorForwarder;
        if (dataClassId == 10560) {
            // 先に10544へ1バイト送信し、データは保留しておく
            service.writeSink = responseForwarder;
            service.errorSink = errorForwarder;
            service.statusBytes = new byte[1];
            service.payloadBytes = data;
            service.readData(service.statusBytes, 10544, 0, 0L, 1L, service.resultCallback, service.resultErrorCallback);
            return;
        }
        // Every other data class id is written in one sendData call. commandKey is used only on
        // this path.
        service.bleEngine.sendData(dataClassId, commandKey, data, service.writeCallback, service.writeErrorCallback);
    }

    /**
     * 32bitのインテジャーを２つ指定して、インデックステーブルリクエストを登録する。
     */
    @SuppressWarnings("unused")
    public final void addIntPairCallback(final IntArrayListener listener, final PositionListener positionListener,
                                         final Looper looper, final int dataClassId, final int index) {
        // Boxed into an Object array in the order MessageHandler reads back for onIntPairRequest.
        // The call returns at once, and the request runs later on the worker thread.
        handler.obtainMessage(
                MessageHandler.M_ADD_INT_PAIR_REQUEST,
                new Object[]{listener, positionListener, looper, dataClassId, index}).sendToTarget();
    }

    /**
     * データブロックのIDとインデックスだけをリクエストするためのリクエストを登録する。
     *
     * @param listener      データアイテムリスナー
     * @param looper        リスナーをコールするThreadのLooper
     * @param dataClassId   データブロックのデータクラスID
     * @param index         データブロックのインデックス
     */
    @SuppressWarnings("unused")
    public final void addDataListener(final DataListener listener, final PositionListener positionListener,
                                      final Looper looper, final int dataClassId, final int index) {
        // A single-item request with no buffer: buf is null and len is 0.
        addDataListenerWithBuffer(listener, positionListener, looper, dataClassId, index, null, 0);
    }

    /**
     * データブロックのデータ内容をリクエストするためのリクエストを登録する。
     *
     * @param dataClassId        データブロックのデータクラスID
     * @param index              データブロックのインデックス
     * @param listener           データアイテムリスナー
     * @param looper             リスナーをコールするThreadのLooper
     * @param buf                データバッファ
     * @param len                データ長さ
     */
    @SuppressWarnings("unused")
    public final void addDataListenerWithBuffer(final DataListener listener, final PositionListener positionListener,
                                                final Looper looper, final int dataClassId, final int index,
                                                final byte[] buf, final int len) {

        // Each argument becomes a one-element array with findAll false, so single requests and
        // list requests share postRequest and onDataRequest.
        postRequest(null, listener, positionListener, looper,
                new int[]{dataClassId}, new int[]{index}, new byte[][]{buf}, new int[]{len}, false);
    }

    /**
     * リストリクエストを登録する
     * @param listener          リスト受取用リスナー
     * @param dataListener      アイテムリスナー
     * @param positionListener  結果受取用リスナー
     * @param looper            リスナーをコールするスレッドのLooper
     * @param idArray           クラスIDの配列
     * @param indexArray        インデックスの配列
     * @param findAll           取得方法のフラグ
     */
    @SuppressWarnings("unused")
    public final void addListRequest(final ListListener listener, final DataListener dataListener, final PositionListener positionListener,
                                     final Looper looper,
                                     final int[] idArray, final int[] indexArray, final boolean findAll) {

        // One null byte slot and a zero length are created per id. idArray and indexArray must be
        // non-null, since postRequest clones both.
        postRequest(listener, dataListener, positionListener, looper,idArray, indexArray,
                new byte[idArray.length][], new int[idArray.length], findAll);
    }

    private void postRequest(final ListListener listener, final DataListener dataListener, PositionListener positionListener,
                             final Looper looper,
                             final int[] idArray, final int[] indexArray,
                             final byte[][] bytes, final int[] bytesLength, final boolean findAll) {

        // The int arrays are cloned, so the caller may reuse them after this returns. bytes is not
        // cloned, but both callers pass a freshly built outer array.
        handler.obtainMessage(MessageHandler.M_DATA_REQUEST, new Object[]{
                listener, dataListener, positionListener, looper,
                idArray.clone(), indexArray.clone(),
                bytes, bytesLength.clone(), findAll}).sendToTarget();
    }

    @SuppressWarnings("unused")
    public final void postCountRequest(final CancelListener cancelListener, final PositionListener positionListener,
                                       final Looper looper,
                                       final int idFirst, final int idEnd, final int dataCount, final boolean findAll) {
        // idFirst, idEnd and dataCount arrive at onCountRequest as its moveParams, dataType and
        // length parameters.
        handler.obtainMessage(MessageHandler.M_COUNT_REQUEST,
                new Object[]{cancelListener, positionListener, looper, idFirst, idEnd, dataCount, findAll}).sendToTarget();
    }

    @SuppressWarnings("unused")
    public final void setFlag(final boolean enabled) {
        // The enabled value is boxed as the single payload element, which MessageHandler passes to
        // onFlagRequest.
        handler.obtainMessage(MessageHandler.M_FLAGGED_REQUEST, new Object[]{enabled}).sendToTarget();
    }

    /**
     * 進捗リクエストを登録する。
     *
     * @param listener      進捗状況リスナー
     * @param looper        リスナーをコールするThreadのLooper
     * @param list          書き込む要素のリスト
     */
    @SuppressWarnings("unused")
    public final void postProgressRequest(final ProgressListener listener, final PositionListener positionListener,
                                          final Looper looper, final List<DcWriteData> list, final boolean ackMode, final boolean checkDupate) {

        // The list is queued by reference, not copied, so changes the caller makes before the
        // worker handles the message are seen by onProgressRequest.
        handler.obtainMessage(MessageHandler.M_PROGRESS_REQUEST,
                new Object[]{listener, positionListener, looper, list, ackMode, checkDupate}).sendToTarget();
    }

    @SuppressWarnings("unused")
    public final void postCompletion(final CompleteListener listener, final Looper looper) {
        // Reaches onCompletionRequest on the worker thread with the same listener and looper.
        handler.obtainMessage(MessageHandler.M_COMPLETE_REQUEST, new Object[]{listener, looper}).sendToTarget();
    }

    @SuppressWarnings("unused")
    public final void postFlush() {
        // M_FINISH_REQUEST carries no payload, and MessageHandler routes it to onRestart.
        handler.obtainMessage(MessageHandler.M_FINISH_REQUEST).sendToTarget();
    }

    /**
     * Each abstract method below is called from MessageHandler.handleMessage on the worker looper
     * thread. For M_ON_MODE_CHANGE only the third payload element reaches this method.
     */
    protected abstract void onModeChanged(final int event);

    protected abstract void onSwitchChanged(final int value, final boolean enabled);

    /**
     * Receives the two elements of an M_ON_INT_ARRAY payload: an int code and an int array.
     */
    protected abstract void onIntArrayReceived(final int event, final int[] args);

    /**
     * Called with the ErrorCode2 that ErrorForwarder posted as M_ON_ERROR.
     */
    protected abstract void onError(final ErrorCode2 errorCode2);

    protected abstract void onStatusReport(final PeripheralInfo info, final Bundle bundle);

    protected abstract void onConnectRequest(final ErrorListener listener, final PositionListener positionListener,
                                             final Looper looper, final PeripheralInfo info, final boolean flag);

    protected abstract void onIntArrayRequest(final IntArrayRequestListener listener, final PositionListener positionListener,
                                              final Looper looper, final int[] moveParams, final int[] callback, boolean callbackRequested);

    protected abstract void onStringsRequest(final StatusListener listener, final PositionListener positionListener,
                                             final Looper looper, final String[] info);

    /**
     * Reached through M_LIST_REQUEST, not M_FLAGGED_REQUEST.
     */
    protected abstract void onFlaggedRequest(final FlaggedRequestListener listener, final PositionListener positionListener,
                                             final Looper looper, final int[] moveParams, final int[] callback, boolean callbackRequested);

    protected abstract void onDataRequest(final ListListener listener,
                                          final DataListener dataListener, final PositionListener positionListener,
                                          final Looper looper, final int[] moveParams, final int[] callback, final byte[][] extData,
                                          final int[] power, boolean callbackRequested);

    protected abstract void onRequestCanceled(final PeripheralInfo info);

    protected abstract void onCompletionRequest(final CompleteListener listener, final Looper looper);

    protected abstract void onIntPairRequest(final IntArrayListener listener, final PositionListener positionListener,
                                             final Looper looper, final int dataClassId, final int callback);

    protected abstract void onCountRequest(final CancelListener cancelListener, final PositionListener positionListener,
                                           final Looper looper, final int moveParams, final int dataType, final int length,
                                           final boolean callbackRequested);

    protected abstract void onProgressRequest(final ProgressListener listener, final PositionListener positionListener,
                                              final Looper looper, final List<DcWriteData> list, final boolean ackMode, final boolean checkDupate);

    /**
     * Reached through M_FLAGGED_REQUEST, which setFlag posts.
     */
    protected abstract void onFlagRequest(final boolean callbackRequested);

    protected abstract void onToggle(final boolean enabled);

    /**
     * Runs when a TimeoutTask message survives until the worker handles it, that is, when
     * cancelTimeout did not remove it first.
     */
    protected abstract void onStop();

    /**
     * Triggered by postFlush.
     */
    protected abstract void onRestart();

    /**
     * Triggered by CompletionForwarder, including the direct call made in cancel().
     */
    protected abstract void onReady();

    protected abstract void onIdle();

    protected abstract void onFinish();

    protected abstract void onReset();
}
