/*
 * Runs one command/response exchange with a wristable device over Bluetooth GATT characteristics
 * of a single service. sendCommand splits the command into 20-byte packets (2-byte identifier plus
 * up to 18 payload bytes) and writes them in blocks of 32. The device acknowledges each block or
 * asks for a resend on the download-order characteristic. Response packets then arrive on the
 * upload-data characteristic; they are checked for sequence, appended to a buffer and acknowledged
 * per block. The shared State field decides how each write completion, notification,
 * notification-enable completion, disconnect and timer expiry is handled, and results go to
 * WristableDataStreamCallback. Call create, setCallback and optionally setup before sendCommand,
 * then drain the data with getResponse once didReceive fires.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatastream;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Bluetooth;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DisconnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.WriteCompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.CommandConfiguration;
import com.epson.pulsenseview.wellnesscommunication.constant.Configuration;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.BinaryUtils;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance carries one transfer at a time, since all counters, the timer and the response
 * buffer are instance fields shared by every handler below.
 */
public class WristableDataStream {

    /**
     * Receiver of all results; may be null, and every use checks for that.
     */
    WristableDataStreamCallback callback;
    /**
     * Current step of the exchange; didWrite, didUpdate, didUpdateNotification, didDisconnect and
     * timeout each branch on it, so a new step must be handled in those switches.
     */
    enum State {
        Idle,
        SetNotifyDownloadDataOrder,
        SetNotifyUploadDataSize,
        SetNotifyUploadData,
        WriteDownloadSize,
        WriteDownloadData,
        WaitUploadData,
        WriteUploadDataOrder,
        Finish,
        WriteConfiguration,
        Cancel,
        ForceDisconnect
    }
    /**
     * Stays null when create received a null argument, because only the non-null branch of create
     * assigns it.
     */
    private State state;
    /**
     * Set by setup and cleared by didUpdateNotification after the third notification is enabled,
     * so only the next sendCommand runs the enable chain.
     */
    private boolean shouldSetup;
    /**
     * Delay in milliseconds passed to Timer.schedule by startTimeoutTimer.
     */
    private long timeoutInterval;
    private Bluetooth bluetooth;
    /**
     * Configuration being written while state is WriteConfiguration; handed back through
     * didUpdateConfiguration and cleared when the control-point write completes.
     */
    private CommandConfiguration writeConfiguration;
    /**
     * A fresh Timer is created by each startTimeoutTimer; its task calls timeout() on the Timer's
     * own background thread.
     */
    private Timer timeoutTimer;
    private List<byte[]> sendingPacketQueue = new ArrayList<>();       // パケットキュー
    private int sendingDataSize;                  // 送信中のコマンドサイズ
    /**
     * Set to one full block (32 x 18 = 576) after each acknowledged block that is not the last,
     * and to the whole command length after the last one.
     */
    private int sendedRequestSize;
    private int sendingSequence;                  // 送信中の論理シーケンス番号 (0-31)
    private int sendingBlockIndex;                // 送信中のブロック番号
    private int sendingPacketIndex;               // 送信中のパケット番号
    // パケットフォーマット
    private static final int PACKET_SIZE = 20;                          // パケットサイズ 20バイト
    /**
     * Total packet 20 bytes = 2 identifier + 18 payload; an 18-byte payload needs only the low
     * identifier byte, so the 9-bit size field's high bit stays 0 for packets built here.
     */
    private static final int PACKET_IDENTIFIER_SIZE = 2;                // パケット識別子のサイズ 2バイト
    private static final int PACKET_PAYLOAD_SIZE = PACKET_SIZE - PACKET_IDENTIFIER_SIZE;  // パケットのペイロードのサイズ 18バイト
    /**
     * Example: a single 10-byte command gives identifier 0xC0 0x0A (first and last flags, sequence
     * 0, size 10).
     */
    private static final int PACKET_IDENTIFIER_IS_FIRST_PACKET = 0x80;  // 識別子第一バイトのビット7 パケットの初めの場合には1
    private static final int PACKET_IDENTIFIER_IS_LAST_PACKET = 0x40;   // 識別子第一バイトのビット6 パケットの終わりの場合には1
    /**
     * Sequence 0..31 shifted left by 1 lands in bits 1..5; sequence 3 gives 0x06.
     */
    private static final int PACKET_IDENTIFIER_PACKET_SEQUENCE_MASK = 0x003E;      // 識別子第一バイトのビット1～5 パケット論理シーケンス番号
    private static final int PACKET_IDENTIFIER_PACKET_SEQUENCE_SHIFT = 1;
    private static final int PACKET_IDENTIFIER_PACKET_PAYLOAD_HIGH_MASK = 0x0001; // 識別子第一バイトのビット0        ペイロードのサイズ（上位1bit）
    private static final int PACKET_IDENTIFIER_PACKET_PAYLOAD_LOW_MASK = 0x00FF;  // 識別子第二バイトのビット0～7     ペイロードのサイズ（下位8bit）+ 8bitの余裕
    /**
     * 0xAA lies outside the 0..31 sequence range, so one byte written or notified on an order
     * characteristic is either "all received" or a sequence number to resend from.
     */
    private static final int PACKET_SEQUENCE_OK = 0xAA;    // 受信OKを示すシーケンス番号
    private static final int PACKET_SEQUENCE_MAX = 0x1F;   // パケットの論理シーケンスの最大数
    private static final int PACKET_PAYLOAD_PADDING_BYTE = 0xAA;   // パディングに使う値
    /**
     * 32 packets per block, so one block carries up to 32 x 18 = 576 payload bytes.
     */
    private static final int PACKET_COUNT_OF_BLOCK = (PACKET_SEQUENCE_MAX + 1);  // ブロックあたりのパケット数

    // リオーダリングリクエスト時に送信されたシーケンス番号
    private int resendSequence;
    // 受信状態を示すシーケンス番号
    private int responseSequence;
    // リオーダリングリクエスト中？
    private boolean requestsReorder;

    /**
     * Payload bytes of in-order upload packets, appended by receivePacket and consumed from the
     * front by getResponse; reset to empty by sendCommand.
     */
    private byte[] responseBuffer;
    // その他のコマンド用定数
    private static final int DATA_CONTROL_POINT_CANCEL_SEQUENCE	= 0x01; // シーケンスキャンセル
    /**
     * Each control-point code below is sent as a single byte by writeDataControlPoint.
     */
    private static final int DATA_CONTROL_POINT_SET_HIGH_SPEED	= 0x08; // 高速モードにする。
    private static final int DATA_CONTROL_POINT_LOCK_MUTEX = 0x10; // ミューテックスロック
    private static final int DATA_CONTROL_POINT_UNLOCK_MUTEX = 0x20; // ミューテックスアンロック
    private static final int DATA_CONTROL_POINT_CONTINUE_HIGH_SPEED  = 0x40; // 高速モードを継続する/やめる
    private static final int DATA_CONTROL_POINT_FORCE_DISCONNECT = 0x80;	// 強制切断

    // サービスUUID
    private static final String SERVICE_UUID =
            "B5A60000-2ED3-E993-896B-CCEB986F8D73";
    /**
     * Target of writeDataControlPoint; didWrite compares UUIDs with equalsIgnoreCase, so letter
     * case in the reported UUID does not matter.
     */
    private static final String CONTROL_POINT_UUID =
            "B5A60030-2ED3-E993-896B-CCEB986F8D73";
    // ダウンロード
    private static final String DOWNLOAD_DATA_SIZE_UUID =
            "B5A60020-2ED3-E993-896B-CCEB986F8D73";
    private static final String DOWNLOAD_DATA_ORDER_UUID =
            "B5A60021-2ED3-E993-896B-CCEB986F8D73";
    private static final String DOWNLOAD_DATA_UUID =
            "B5A60022-2ED3-E993-896B-CCEB986F8D73";
    // アップロード
    private static final String UPLOAD_DATA_SIZE_UUID =
            "B5A60010-2ED3-E993-896B-CCEB986F8D73";
    private static final String UPLOAD_DATA_ORDER_UUID =
            "B5A60011-2ED3-E993-896B-CCEB986F8D73";
    private static final String UPLOAD_DATA_UUID =
            "B5A60012-2ED3-E993-896B-CCEB986F8D73";
    // データイベント
    private static final String DATA_EVENT_UUID =
            "B5A60031-2ED3-E993-896B-CCEB986F8D73";
    // データステータス
    private static final String DATA_STATUS_UUID =
            "B5A60032-2ED3-E993-896B-CCEB986F8D73";
    // データステータスUUID
    public static String getDataStatusUuid() {
        return DATA_STATUS_UUID;
    }
    // サービスUUID
    public static String getServiceUuid() {
        return SERVICE_UUID;
    }
    /**
     * Fields are assigned only when both arguments are non-null; otherwise the returned object
     * keeps defaults (bluetooth and state null, timeoutInterval 0).
     */
    public static WristableDataStream create(Bluetooth blt,Configuration config) {
        WristableDataStream object = new WristableDataStream();
        if ((blt != null) && (config != null))
        {
            object.bluetooth = blt;
            object.timeoutInterval = config.getTimeoutInterval();
            object.state = State.Idle;
            object.shouldSetup = false;
        }

        return object;
    }

    // メモリー解放
    public void destroy() {
        Logger.d(Logger.m());

        cancelTimeoutTimer();
        clearDisconnectCallback();// キャンセル時はコールバックを受け付けないようにする
        clearNotifyCallback();
        requestsReorder = false;
        state = State.Cancel;
    }

    public void setCallback(WristableDataStreamCallback cb) {
        if (cb != null) 
            Logger.v(Logger.m() + ": " + cb.getClass().getSimpleName());
        else 
            Logger.v(Logger.m() + ": null");
        this.callback = cb;
    }
    /**
     * Takes effect on the next sendCommand, which then enables the three notifications before
     * writing the data size.
     */
    public void setup() {
        shouldSetup = true;
    }
    public int getSendedRequestSize() {
        return sendedRequestSize;
    }
    // コマンド送信
    public void sendCommand(byte[] buffer) {
        Logger.v(Logger.m());
        sendingDataSize = buffer.length;
        sendingPacketQueue = divideCommand(buffer);  // コマンドをパケットに分割
        sendingPacketIndex = 0;
        sendingBlockIndex = 0;
        sendingSequence = 0;
        sendedRequestSize = 0;
        responseSequence = 0;
        // 0xAA here means no resend has been requested yet, so the first resend request for any
        // sequence 0..31 is accepted in didUpdate.
        resendSequence = PACKET_SEQUENCE_OK;
        requestsReorder = false;
        clearResponseBuffer();

        // Observers are registered before the first write so that no disconnect or early
        // notification is missed.
        setDisconnectCallback();
        setNotifyCallback();

        // didUpdateNotification continues this path and writes the size after the third enable
        // completes.
        if(shouldSetup) {
            state = State.SetNotifyDownloadDataOrder;
            setNotifyEnabled(DOWNLOAD_DATA_ORDER_UUID, true);
        } else {
            state = State.WriteDownloadSize;
            writeDownloadDataSize(sendingDataSize); // ダウンロードデータサイズの書き込み
        }
        // Covers the first write; each later step restarts or cancels this timer.
        startTimeoutTimer();
    }
    // キャンセル
    public void cancelCommand() {
        Logger.v(Logger.m());
        cancelTimeoutTimer();
        clearDisconnectCallback();// キャンセル時はコールバックを受け付けないようにする
        clearNotifyCallback();
        requestsReorder = false;
        if (state != State.Cancel) {
            state = State.Cancel;
            writeDataControlPoint(DATA_CONTROL_POINT_CANCEL_SEQUENCE);
        }
    }
    // 設定の書き込み
    public void setCommandConfiguration(CommandConfiguration command) {
        switch (command) {
            case SPEED_MODE_HIGH_SPEED:
            {
                state = State.WriteConfiguration;
                writeConfiguration = command;
                writeDataControlPoint(DATA_CONTROL_POINT_SET_HIGH_SPEED);
            }
            break;
            case SPEED_MODE_CONTINUE_HIGH_SPEED:
            {
                state = State.WriteConfiguration;
                writeConfiguration = command;
                writeDataControlPoint(DATA_CONTROL_POINT_CONTINUE_HIGH_SPEED);
            }
            break;
            case MUTEX_LOCK:
            {
                state = State.WriteConfiguration;
                writeConfiguration = command;
                writeDataControlPoint(DATA_CONTROL_POINT_LOCK_MUTEX);
            }
            break;
            case MUTEX_UNLOCK:
            {
                state = State.WriteConfiguration;
                writeConfiguration = command;
                writeDataControlPoint(DATA_CONTROL_POINT_UNLOCK_MUTEX);
            }
            break;
            default:
                if (callback != null) {
                    callback.didUpdateConfiguration(this, command, new Result(ErrorCode.InvalidParameter));
                }
                break;
        }
    }

    /**
     * The caller's NotificationCallback receives data-event notifications directly instead of
     * going through didUpdate; completion of the enable is reported with a null configuration.
     */
    public void enableDataEvent(NotificationCallback callback) {
        state = State.WriteConfiguration;
        bluetooth.setCharacteristicNotificationCallback(DATA_EVENT_UUID, callback);
        bluetooth.setCharacteristicNotification(SERVICE_UUID, DATA_EVENT_UUID, true, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (WristableDataStream.this.callback != null) {
                    WristableDataStream.this.callback.didUpdateConfiguration(WristableDataStream.this, null, result);
                }
            }
        });
    }

    /**
     * Removes the data-event notification callback before disabling notification at the device,
     * and reports completion with a null configuration.
     */
    public void disableDataEvent() {
        state = State.WriteConfiguration;
        bluetooth.setCharacteristicNotificationCallback(DATA_EVENT_UUID, null);
        bluetooth.setCharacteristicNotification(SERVICE_UUID, DATA_EVENT_UUID, false, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (callback != null) {
                    WristableDataStream.this.callback.didUpdateConfiguration(WristableDataStream.this, null, result);
                }
            }
        });
    }

    // 強制切断
    public void forceDisconnect() {
        Logger.v(Logger.m());
        cancelTimeoutTimer();
        clearNotifyCallback(); // 切断時はコールバックを受け付けないようにする
        requestsReorder = false;
        if (state != State.ForceDisconnect) {
            state = State.ForceDisconnect;
            writeDataControlPoint(DATA_CONTROL_POINT_FORCE_DISCONNECT);
        }
    }
    /**
     * sendingPacketIndex holds the last packet written; with 56 packets, after block 0 it is 31
     * and 32 < 56, so another block exists.
     */
    private boolean hasNextDownloadBlock() {
        return ((sendingPacketIndex + 1) < sendingPacketQueue.size());
    }
    private void sendNextDownloadBlock() {
        sendingBlockIndex++;
        sendingSequence = 0;
        sendDownloadData();
    }
    /**
     * True while the current sequence is below 31, so the per-write chain in didWrite stops after
     * sequence 31.
     */
    private boolean hasNextDownloadData() {
        return (sendingSequence < PACKET_SEQUENCE_MAX);
    }
    private void sendNextDownloadData() {
        sendingSequence++;
        sendDownloadData();
    }
    /**
     * Restarts the current block at the given sequence; later write completions continue from
     * there, so every packet from that sequence up to 31 is sent again.
     */
    private void resendDownloadData(int sequence) {
        sendingSequence = sequence;
        sendDownloadData();
    }
    /**
     * Global index = block x 32 + sequence, e.g. block 1 sequence 5 gives packet 37. Past the end
     * of the queue nothing is written, so no completion arrives and the write chain for a short
     * last block ends there.
     */
    private void sendDownloadData() {
        sendingPacketIndex = (sendingBlockIndex * PACKET_COUNT_OF_BLOCK) + sendingSequence;
        if (sendingPacketIndex < sendingPacketQueue.size())
            writeDownloadData(sendingPacketQueue.get(sendingPacketIndex));
    }

    // 受信バッファの初期化
    private void clearResponseBuffer() {
        responseBuffer = new byte[0];
    }
    // 受信済みデータサイズの取得
    public int getReceivedResponseSize() {
        return responseBuffer.length;
    }
    // レスポンス取得
    public byte[] getResponse(int size) {
        if (size > responseBuffer.length) {
            size = responseBuffer.length;
        }
        byte[] data = Arrays.copyOfRange(responseBuffer, 0, size);
        // 受信済みデータのシフト
        if (responseBuffer.length > size) {
            responseBuffer = Arrays.copyOfRange(responseBuffer, size, responseBuffer.length);
        } else {
            responseBuffer = new byte[0];
        }
        return data;
    }
    // コマンド分割
    private List<byte[]> divideCommand(byte[] buffer) {
        List<byte[]> packetQueue = new ArrayList<>();
        int sequence = 0;
        boolean first = true;
        boolean last = false;
        int length;
        for (int position = 0; position < buffer.length; position += length) {
            // パケットペイロードのサイズ変更
            if ((position + PACKET_PAYLOAD_SIZE) >= buffer.length) {
                length = buffer.length - position;
                last = true;
            } else {
                length = PACKET_PAYLOAD_SIZE;
            }
            // パケット識別子の生成
            byte[] identifier = new byte[]{0x00, 0x00};
            if (first) { // 先頭パケット
                identifier[0] |= PACKET_IDENTIFIER_IS_FIRST_PACKET;
                first = false;
            }
            if (last) { // 最終パケット
                identifier[0] |= PACKET_IDENTIFIER_IS_LAST_PACKET;
            }
            // sequence is kept within 0..31, so the shifted value never spills into the flag bits
            // 6 and 7.
            identifier[0] |= (sequence << PACKET_IDENTIFIER_PACKET_SEQUENCE_SHIFT);    // 論理シーケンス番号
            // ペイロードのサイズ
            identifier[0] |= (byte) ((length >> 8) & 0xff);
            identifier[1] |= (byte) (length & 0xff);
            // 全体のバッファーはPACKET_PAYLOAD_PADDING_BYTEで初期化しておく
            byte[] packet = new byte[PACKET_SIZE];
            // A short last packet still goes out as 20 bytes, with the unused tail filled with
            // 0xAA.
            Arrays.fill(packet, (byte)PACKET_PAYLOAD_PADDING_BYTE);
            ByteBuffer buff = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
            buff.put(identifier);
            buff.put(buffer, position, length);
            packetQueue.add(buff.array());
            // 論理シーケンスバイトの処理
            sequence++;
            // Wraps after 31 so that each block of 32 packets carries sequences 0..31, matching
            // sendDownloadData's index formula.
            if (sequence > PACKET_SEQUENCE_MAX) {
                sequence = 0;
            }
        }
        return packetQueue;
    }
    // パケット解析
    private void receivePacket(final byte[] value) {
        cancelTimeoutTimer();
        // 少なくとも識別子を含むことを確認
        if (value.length <= PACKET_IDENTIFIER_SIZE) {
            Logger.e(Logger.m() + ":packet length too short");
            cancelCommand();
            if (callback != null) {
                callback.didFail(this, new Result(ErrorCode.CommandUnknownError));
            }
            return;
        }

        ByteBuffer packet = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

        // Example: first byte 0xC0 gives sequence 0 with the first and last flags set; 0x3E gives
        // sequence 31.
        int sequence = (packet.get(0) & PACKET_IDENTIFIER_PACKET_SEQUENCE_MASK) >> PACKET_IDENTIFIER_PACKET_SEQUENCE_SHIFT;
        boolean match = (sequence == responseSequence);
        // パケットのペイロードの受信
        if (match) {
            state = State.WaitUploadData;
            requestsReorder = false;
            int payloadSize = 0;
            // 9-bit payload size = (byte0 bit 0) << 8 | byte1; 0x01 0x02 gives 258, which the
            // length check below rejects for a 20-byte packet.
            payloadSize |= (((packet.get(0) & PACKET_IDENTIFIER_PACKET_PAYLOAD_HIGH_MASK) << 8) << 0);
            payloadSize |= (((packet.get(1) & PACKET_IDENTIFIER_PACKET_PAYLOAD_LOW_MASK) << 0) << 0);
            // ペイロードのサイズがパケット長を超えないことを確認
            if (payloadSize > value.length - PACKET_IDENTIFIER_SIZE) {
                Logger.e(Logger.m() + ":payload size exceeds packet length");
                cancelCommand();
                if (callback != null) {
                    callback.didFail(this, new Result(ErrorCode.CommandUnknownError));
                }
                return;
            }

            // Builds a new array each time: the old contents followed by the payload bytes,
            // skipping the identifier.
            responseBuffer = ByteBuffer.allocate(responseBuffer.length + payloadSize).put(responseBuffer).put(packet.array(), PACKET_IDENTIFIER_SIZE, payloadSize).array();

            responseSequence++;
        }
        // 最終パケット
        if ((packet.get(0) & PACKET_IDENTIFIER_IS_LAST_PACKET) != 0) {
            if (match) {
                state = State.Finish;
                // Writes 0xAA as the final acknowledgement; didWrite in state Finish then tears
                // down and reports didReceive(true).
                writeUploadDataOrder(PACKET_SEQUENCE_OK);
                startTimeoutTimer();
            } else {
                // A gap that remains after one resend request has already been made fails the
                // command.
                if (requestsReorder) { // パケットロス
                    Logger.d(Logger.m() + ":lost packet (" + responseSequence + ")");
                    cancelCommand();
                    if (callback != null) {
                        callback.didFail(this, new Result(ErrorCode.CommandUnknownError));
                    }
                } else { // 再送要求
                    // When a resend request is already being written, the out-of-order last packet
                    // is ignored rather than requested again.
                    if (state != State.WriteUploadDataOrder) {
                        requestReorder(responseSequence);
                        startTimeoutTimer();
                    }
                }
            }
        }
        // 受信ブロックの終端
        else if (sequence == PACKET_SEQUENCE_MAX) {
            if (match) {
                // 次のブロックを訴求
                sleep(60);
                // Sequence numbering restarts at 0 for the next block, matching the wrap in the
                // device's numbering.
                responseSequence = 0;
                if (callback != null) {
                    // Lets the caller drain the block through getResponse before more data
                    // arrives.
                    callback.didReceive(this, false);
                }
                state = State.WriteUploadDataOrder;
                writeUploadDataOrder(PACKET_SEQUENCE_OK);
                startTimeoutTimer();
            } else {
                if (requestsReorder) { // パケットロス
                    Logger.d(Logger.m() + ":lost packet (" + responseSequence + ")");
                    cancelCommand();
                    if (callback != null) {
                        callback.didFail(this, new Result(ErrorCode.CommandUnknownError));
                    }
                } else { // 再送要求
                    requestReorder(responseSequence);
                    startTimeoutTimer();
                }
            }
        }
    }
    // リオーダリング要求
    private void requestReorder(int sequence) {
        Logger.d(Logger.m() + ":reorder:" + sequence);
        sleep(100);
        writeUploadDataOrder(sequence);
        state = State.WriteUploadDataOrder;
        requestsReorder = true;
    }
    // 指定時間待機
    private void sleep(long msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
        }
    }
    // タイマースタート
    private void startTimeoutTimer() {
        Logger.d(Logger.m());
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeout();
            }
        }, timeoutInterval);
    }
    // タイマー停止
    private void cancelTimeoutTimer() {
        Logger.d(Logger.m());
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
    // タイムアウト
    void timeout() {
        Logger.d(Logger.m() + ": state=" + state.name());
        // 一度のみの実行にするためタイマーを無効にする
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        switch (state) {
            case WriteDownloadSize:
            case WriteDownloadData:
            case WriteUploadDataOrder:
            case Finish:
                cancelCommand();
                if (callback != null) {
                    callback.didFail(this, new Result(ErrorCode.CommandTimeoutError));
                }
                break;
            case WaitUploadData:
                // A second silence after a resend request was already made gives up.
                if (requestsReorder) { // リオーダリング要求時にタイムアウトの場合は
                    cancelCommand();
                    if (callback != null) {
                        callback.didFail(this, new Result(ErrorCode.CommandTimeoutError));
                    }
                } else {
                    requestReorder(responseSequence);
                    startTimeoutTimer();
                }
                break;
        }
    }

    // コントロールポイントにライト
    private void writeDataControlPoint(int value) {
        ByteBuffer buff = ByteBuffer.allocate(1);
        buff.put((byte) (value & 0xff));
        bluetooth.writeCharacteristic(SERVICE_UUID, CONTROL_POINT_UUID, buff.array(), true, new WriteCompletionCallback() {
            @Override
            public void onWrite(String uuid, Result result) {
                didWrite(uuid, result);
            }
        });
    }
    // ダウンロードサイズをライト
    private void writeDownloadDataSize(int value) {
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8).order(ByteOrder.LITTLE_ENDIAN);
        buff.putInt(value);
        bluetooth.writeCharacteristic(SERVICE_UUID, DOWNLOAD_DATA_SIZE_UUID, buff.array(), true, new WriteCompletionCallback() {
            @Override
            public void onWrite(String uuid, Result result) {
                didWrite(uuid, result);
            }
        });
    }
    // ダウンロードデータをライト
    private void writeDownloadData(byte[] value) {
        // responseRequired is false 
        bluetooth.writeCharacteristic(SERVICE_UUID, DOWNLOAD_DATA_UUID, value, false, new WriteCompletionCallback() {
            @Override
            public void onWrite(String uuid, Result result) {
                didWrite(uuid, result);
            }
        });
    }
    // アップロードデータオーダーライト
    private void writeUploadDataOrder(int value) {
        ByteBuffer buff = ByteBuffer.allocate(1);
        buff.put((byte) (value & 0xff));
        bluetooth.writeCharacteristic(SERVICE_UUID, UPLOAD_DATA_ORDER_UUID, buff.array(), true, new WriteCompletionCallback() {
            @Override
            public void onWrite(String uuid, Result result) {
                didWrite(uuid, result);
            }
        });
    }
    // 切断コールバック登録
    private void setDisconnectCallback() {
        if (bluetooth == null) {
            return;
        }
        bluetooth.setDisconnectObserver("WristableDataStream", new DisconnectCallback() {
            @Override
            public void onDisconnect(Result result) {
                didDisconnect(result);
            }
        });
    }
    // 切断コールバックのクリア
    private void clearDisconnectCallback() {
        if (bluetooth != null) {
            bluetooth.setDisconnectObserver("WristableDataStream", null);
        }
    }
    // 通知コールバック登録
    private void setNotifyCallback() {
        setNotifyCallback(DOWNLOAD_DATA_ORDER_UUID);
        setNotifyCallback(UPLOAD_DATA_SIZE_UUID);
        setNotifyCallback(UPLOAD_DATA_UUID);
    }
    // 通知コールバック登録
    private void setNotifyCallback(final String characteristicUuid) {
        bluetooth.setCharacteristicNotificationCallback(characteristicUuid, new NotificationCallback() {
            @Override
            public void onNotify(byte[] value) {
                didUpdate(characteristicUuid, value, new Result(ErrorCode.NoError));
            }
        });
    }
    // 通知コールバッククリア
    private void clearNotifyCallback() {
        clearNotifyCallback(DOWNLOAD_DATA_ORDER_UUID);
        clearNotifyCallback(UPLOAD_DATA_SIZE_UUID);
        clearNotifyCallback(UPLOAD_DATA_UUID);
    }
    // 通知コールバッククリア
    private void clearNotifyCallback(String characteristicUuid) {
        bluetooth.setCharacteristicNotificationCallback(characteristicUuid, null);
    }
    // 通知設定
    private void setNotifyEnabled(final String characteristicUuid, boolean enabled) {
        bluetooth.setCharacteristicNotification(SERVICE_UUID, characteristicUuid, enabled, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                didUpdateNotification(characteristicUuid, result);
            }
        });
    }
    // 切断された
    void didDisconnect(Result result) {
        Logger.d(Logger.m() + ": state=" + state.name() + ", status=" + result.getStatus());
        clearDisconnectCallback();
        clearNotifyCallback();
        cancelTimeoutTimer();
        if (state == State.ForceDisconnect) {
            if (callback != null) {
                callback.didUpdateConfiguration(this, null, result);
            }
        } else if (state == State.Cancel) {
        } else if (state == State.WriteConfiguration) {
            if (callback != null) {
                callback.didUpdateConfiguration(this, writeConfiguration, result);
            }
        } else {
            if (callback != null) {
                callback.didFail(this, result);
            }
        }
    }
    // データ書き込み完了
    void didWrite(final String characteristicUuid, Result result) {
        Logger.d(Logger.m() + ": state=" + state.name() + ", code=" + result.getErrorCode().name() + ", status=" + result.getStatus());
        if (state == State.ForceDisconnect) {
            if (characteristicUuid.equalsIgnoreCase(CONTROL_POINT_UUID)) {
                if (callback != null) {
                    callback.didUpdateConfiguration(this, null, result);
                }
            }
            return;
        }
        if (result.isSuccess()) {
            switch (state) {
                // Size accepted; packets start going out, from block 0 sequence 0.
                case WriteDownloadSize: // ダウンロードサイズの書き込み完了
                    if (characteristicUuid.equalsIgnoreCase(DOWNLOAD_DATA_SIZE_UUID)) {
                        state = State.WriteDownloadData;
                        startTimeoutTimer();

                        sendDownloadData();
                    }
                    break;
                case WriteDownloadData: // ダウンロードデータの書き込み完了
                    if (characteristicUuid.equalsIgnoreCase(DOWNLOAD_DATA_UUID)) {
                        // Sends the block one packet per completion; after sequence 31 it restarts
                        // the timer and waits for the device's order notification in didUpdate.
                        if (hasNextDownloadData()) {
                            sendNextDownloadData();
                        } else {
                            startTimeoutTimer();
                        }
                    }
                    break;
                case WriteUploadDataOrder: // アップロードデータオーダー書き込み完了
                    if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_ORDER_UUID)) {
                        startTimeoutTimer();
                        // The order byte has gone out, so the next step is waiting for upload
                        // packets.
                        state = State.WaitUploadData;
                    }
                    break;
                case Finish: // アップロードデータオーダー書き込み完了
                    if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_ORDER_UUID)) {
                        // Final acknowledgement delivered; observers are removed before
                        // didReceive(true) so nothing after it reaches this instance.
                        cancelTimeoutTimer();
                        clearDisconnectCallback();
                        clearNotifyCallback();
                        if (callback != null) {
                            callback.didReceive(this, true);
                        }
                    }
                    break;
                // Occurs when a packet arrived and set WaitUploadData before the order write
                // completed; nothing more to do.
                case WaitUploadData: // データの受信中にサイドが送信したライトリクエスト
                    break;
                case WriteConfiguration:
                    if (characteristicUuid.equalsIgnoreCase(CONTROL_POINT_UUID)) {
                        cancelTimeoutTimer();
                        state = State.Idle;
                        // Taken into a local and cleared before the callback, so the callback may
                        // start another configuration write.
                        CommandConfiguration configuration = writeConfiguration;
                        writeConfiguration = null;
                        if (callback != null) {
                            callback.didUpdateConfiguration(this, configuration, new Result(ErrorCode.NoError));
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (state == State.Cancel) {// キャンセル時はコールバックを受け付けないようにする
            } else if (state == State.WriteConfiguration) {
                state = State.Idle;
                CommandConfiguration configuration = writeConfiguration;
                writeConfiguration = null;
                cancelTimeoutTimer();
                if (callback != null) {
                    callback.didUpdateConfiguration(this, configuration, result);
                }
            } else {
                cancelTimeoutTimer();
                if (callback != null) {
                    callback.didFail(this, result);
                }
            }
        }
    }
    // データ更新完了
    void didUpdate(final String characteristicUuid, final byte[] value, Result result) {
        Logger.d(Logger.m() + ": state=" + state.name());
        if (state == State.ForceDisconnect) {
            return;
        }
        if (result.isSuccess()) {
            switch (state) {
                case WriteDownloadData: // ダウンロードオーダー通知
                    if (characteristicUuid.equalsIgnoreCase(DOWNLOAD_DATA_ORDER_UUID)) {
                        cancelTimeoutTimer();
                        if (value != null && value.length > 0) {
                            ByteBuffer buffer = ByteBuffer.wrap(value);
                            // Only the first byte of the notification is read, as an unsigned
                            // value 0..255.
                            int order = BinaryUtils.unsigned(buffer.get());
                            if (order == PACKET_SEQUENCE_OK) {
                                // Resetting to 0xAA lets a later block request a resend of any
                                // sequence again.
                                resendSequence = order;
                                // 次のブロックがある?
                                if (hasNextDownloadBlock()) {
                                    // Example with 1000 bytes: block 0 is acknowledged, packets
                                    // remain, so 576 is reported and block 1 starts.
                                    sendedRequestSize = PACKET_COUNT_OF_BLOCK * PACKET_PAYLOAD_SIZE;
                                    if (callback != null) {
                                        callback.didSendRequest(this, PACKET_COUNT_OF_BLOCK * PACKET_PAYLOAD_SIZE);
                                    }
                                    sendNextDownloadBlock();
                                } else {
                                    // Example continued: 1000 % 576 = 424 bytes are reported for
                                    // the last block. For 1152 bytes the remainder is 0, so the
                                    // next line reports a full 576.
                                    int lastBlockSize = sendingDataSize % (PACKET_COUNT_OF_BLOCK * PACKET_PAYLOAD_SIZE);
                                    // 余りが0の場合は、最後のブロックがフルサイズ
                                    if (lastBlockSize == 0) lastBlockSize = PACKET_COUNT_OF_BLOCK * PACKET_PAYLOAD_SIZE;
                                    sendedRequestSize = sendingDataSize;
                                    if (callback != null) {
                                        callback.didSendRequest(this, lastBlockSize);
                                    }
                                    // The whole command is sent; the timer now waits for the
                                    // response to begin.
                                    state = State.WaitUploadData;
                                    startTimeoutTimer();
                                }
                            } else if (order <= PACKET_SEQUENCE_MAX) {
                                Logger.d(Logger.m() + ": resend");
                                // 同じ値が2回続いたらエラー
                                if (resendSequence == order) {
                                    cancelCommand();
                                    if (callback != null) {
                                        callback.didFail(this, new Result(ErrorCode.CommandInvalidReorder));
                                    }
                                    break;
                                }
                                resendSequence = order;
                                resendDownloadData(order);
                            }
                        } else {
                            Logger.d(Logger.m() + ": value too short.");
                            cancelCommand();
                            if (callback != null) {
                                callback.didFail(this, new Result(ErrorCode.CommandUnknownError));
                            }
                        }
                    } else if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_SIZE_UUID)) {
                        startTimeoutTimer();
                        state = State.WaitUploadData;
                    }
                    break;
                case WaitUploadData:
                    if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_SIZE_UUID)) {
                        // A size notification only restarts the timer; the packets themselves come
                        // on the upload-data characteristic.
                        startTimeoutTimer();
                    } else if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_UUID)) {
                        receivePacket(value);
                    }
                    break;
                case WriteUploadDataOrder:
                    // Packets can arrive before the order write completes, so they are still
                    // processed here.
                    if (characteristicUuid.equalsIgnoreCase(UPLOAD_DATA_UUID)) {
                        receivePacket(value);
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (callback != null) {
                callback.didFail(this, result);
            }
        }
    }
    // 通知が設定された
    void didUpdateNotification(final String characteristicUuid, Result result) {
        Logger.d(Logger.m() + ": state=" + state.name());
        if (state == State.ForceDisconnect) {
            return;
        }
        switch (state) {
            case SetNotifyDownloadDataOrder:
                state = State.SetNotifyUploadDataSize;
                setNotifyEnabled(UPLOAD_DATA_SIZE_UUID, true);
                startTimeoutTimer();
                break;
            case SetNotifyUploadDataSize:
                state = State.SetNotifyUploadData;
                setNotifyEnabled(UPLOAD_DATA_UUID, true);
                startTimeoutTimer();
                break;
            case SetNotifyUploadData:
                shouldSetup = false;
                state = State.WriteDownloadSize;
                writeDownloadDataSize(sendingDataSize); // ダウンロードデータサイズの書き込み
                startTimeoutTimer();
                break;
            case WriteConfiguration: // 設定変更の終わり
                state = State.Idle;
                if (callback != null) {
                    callback.didUpdateConfiguration(this, writeConfiguration, result);
                }
                break;
            default:
                // Outside those states a successful enable only restarts the timer, and a failed
                // one ends the command with didFail.
                if (result.isSuccess()) {
                    startTimeoutTimer();
                } else {
                    if (callback != null) {
                        callback.didFail(this, result);
                    }
                }
                break;
        }
    }

    /**
     * Results of one exchange. didSendRequest gets the payload bytes of the block just
     * acknowledged, and didReceive fires with false per full response block and with true once at
     * the end. didUpdateConfiguration carries control-point and notification results, with null
     * for data-event and force-disconnect results.
     */
    public interface WristableDataStreamCallback {
        void didUpdateConfiguration(WristableDataStream it, CommandConfiguration configuration, Result result);
        void didSendRequest(WristableDataStream it, long requestSize);
        void didReceive(WristableDataStream it, boolean isLastBlock);
        void didFail(WristableDataStream it, Result result);
    }
}
