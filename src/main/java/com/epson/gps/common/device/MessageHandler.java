/*
 * Dispatches queued messages to GpsController callbacks on the thread whose looper it was created
 * on, which is the worker thread started by GpsController. GpsController's post methods and
 * forwarders such as ErrorForwarder and CompletionForwarder supply the codes, and TimeoutTask
 * supplies M_ON_STOP. Payloads travel as an Object array in msg.obj, and element order must match
 * the casts here exactly. Only a weak reference to the controller is held, so once the controller
 * is collected every message is ignored.
 */
package com.epson.gps.common.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.PeripheralInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MessageHandler extends Handler {
    // タイムアウト
    public static final int         M_ON_STOP                       = 0x00010001;

    /** 文字列リクエスト */
    public static final int         M_STRINGS_REQUEST               = 0x00020001;
    /** 接続相手指定リクエスト */
    public static final int         M_CONNECT_REQUEST               = 0x00020002;
    /** インテジャーリクエスト */
    static final int                M_ADD_INT_PAIR_REQUEST          = 0x00020003;
    /** データリクエスト */
    static final int                M_DATA_REQUEST                  = 0x00020004;
    /** カウントリクエスト */
    static final int                M_COUNT_REQUEST                 = 0x00020005;
    /** フラグ指定リクエスト */
    static final int                M_FLAGGED_REQUEST               = 0x00020006;
    /** 整数配列リクエスト */
    static final int                M_INT_ARRAY_REQUEST             = 0x00020007;
    /** 完了リクエスト */
    static final int                M_COMPLETE_REQUEST              = 0x00020008;
    /** 進捗リクエスト */
    static final int                M_PROGRESS_REQUEST              = 0x00020009;
    /** リストリクエスト */
    static final int                M_LIST_REQUEST                  = 0x0002000A;
    /** 終了リクエスト */
    static final int                M_FINISH_REQUEST                = 0x0002FFFF;

    // エラー発生【理由】
    public static final int         M_ON_ERROR                      = 0x00030001;
    // 完了
    public static final int         M_ON_READY                      = 0x00030002;
    // ステータス受信
    public static final int         M_ON_STATUS                     = 0x00030003;
    // リクエストのキャンセル
    public static final int         M_ON_REQUEST_CANCELED           = 0x00030004;
    // 待機
    public static final int         M_ON_IDLE                       = 0x00030005;
    // 整数配列受信
    public static final int         M_ON_INT_ARRAY                  = 0x00030006;
    // モード変更
    public static final int         M_ON_MODE_CHANGE                = 0x00030007;
    // スイッチ変更
    public static final int         M_ON_SWITCH                     = 0x00030008;
    // 終了
    public static final int         M_ON_FINISHED                   = 0x00030009;
    // 切替
    public static final int         M_ON_TOGGLE                     = 0x0003000A;
    // リセット
    public static final int         M_ON_RESET                      = 0x0003000B;


    /** 弱参照 */
    private final WeakReference<GpsController> controllerRef;


    /**
     * @param controller 通知先のコントローラ
     */
    public MessageHandler(final GpsController controller) {
        // Weak, so this handler on its own does not keep the controller reachable. handleMessage
        // checks for null before every dispatch.
        this.controllerRef = new WeakReference< >(controller);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(final Message msg) {
        final GpsController controller = controllerRef.get();
        if (controller != null) {
            // Null for codes posted without a payload, such as M_ON_STOP, M_FINISH_REQUEST and
            // M_ON_READY. Those cases never index objs.
            final Object[] objs = (Object[])msg.obj;
            switch (msg.what) {
                // Posted by TimeoutTask. cancelTimeout removes it if it is still queued.
                case M_ON_STOP:
                    controller.onStop();
                    break;

                // The code postFlush sends is routed to onRestart.
                case M_FINISH_REQUEST:
                    controller.onRestart();
                    break;

                case M_STRINGS_REQUEST:
                    controller.onStringsRequest((StatusListener)objs[0], (PositionListener)objs[1],
                            (Looper)objs[2], (String[])objs[3]);
                    break;

                case M_CONNECT_REQUEST:
                    // The (boolean) cast unboxes, so element 4 must be a non-null Boolean. The
                    // same holds for every primitive cast below.
                    controller.onConnectRequest((ErrorListener)objs[0], (PositionListener)objs[1],
                            (Looper)objs[2], (PeripheralInfo)objs[3], (boolean)objs[4]);
                    break;

                case M_ADD_INT_PAIR_REQUEST:
                    controller.onIntPairRequest((IntArrayListener)objs[0],
                            (PositionListener)objs[1], (Looper)objs[2],
                            (int)objs[3], (int)objs[4]);
                    break;

                // Element order matches postRequest: list listener, data listener, position
                // listener, looper, ids, indexes, buffers, lengths, findAll.
                case M_DATA_REQUEST:
                    controller.onDataRequest( (ListListener)objs[0],
                            (DataListener)objs[1], (PositionListener)objs[2],
                            (Looper)objs[3],
                            (int[])objs[4], (int[])objs[5], (byte[][])objs[6],
                            (int[])objs[7], (boolean)objs[8]);
                    break;

                case M_COUNT_REQUEST:
                    controller.onCountRequest( (CancelListener)objs[0],
                            (PositionListener)objs[1], (Looper)objs[2],
                            (int)objs[3], (int)objs[4], (int)objs[5],
                            (boolean)objs[6]);
                    break;

                case M_FLAGGED_REQUEST:
                    // setFlag's payload holds a single Boolean.
                    controller.onFlagRequest((boolean)objs[0]);
                    break;

                case M_INT_ARRAY_REQUEST:
                    controller.onIntArrayRequest( (IntArrayRequestListener)objs[0],
                            (PositionListener)objs[1], (Looper)objs[2],
                            (int[])objs[3], (int[])objs[4], (boolean)objs[5]);
                    break;

                case M_COMPLETE_REQUEST:
                    controller.onCompletionRequest((CompleteListener)objs[0],
                            (Looper)objs[1]);
                    break;

                case M_PROGRESS_REQUEST:
                    controller.onProgressRequest((ProgressListener)objs[0],
                            (PositionListener)objs[1],
                            (Looper)objs[2], (List<DcWriteData>)objs[3],
                            (boolean)objs[4], (boolean)objs[5]);
                    break;

                case M_LIST_REQUEST:
                    // M_LIST_REQUEST is dispatched to onFlaggedRequest.
                    controller.onFlaggedRequest( (FlaggedRequestListener)objs[0],
                            (PositionListener)objs[1], (Looper)objs[2],
                            (int[])objs[3], (int[])objs[4], (boolean)objs[5]);
                    break;

                case M_ON_ERROR:
                    controller.onError((ErrorCode2)objs[0]);
                    break;

                case M_ON_READY:
                    controller.onReady();
                    break;

                case M_ON_STATUS:
                    controller.onStatusReport((PeripheralInfo)objs[0], (Bundle)objs[1]);
                    break;

                case M_ON_REQUEST_CANCELED:
                    controller.onRequestCanceled((PeripheralInfo)objs[0]);
                    break;

                case M_ON_IDLE:
                    controller.onIdle();
                    break;

                case M_ON_INT_ARRAY:
                    controller.onIntArrayReceived((int)objs[0], (int[])objs[1]);
                    break;

                case M_ON_MODE_CHANGE:
                    ((Integer)objs[0]).intValue();
                    ((Integer)objs[1]).intValue();
                    // objs[0] and objs[1] are cast and unboxed but their values are dropped. They
                    // must still be Integers, and only objs[2] reaches onModeChanged.
                    controller.onModeChanged( (int)objs[2] );
                    break;

                case M_ON_SWITCH:
                    ((Integer)objs[0]).intValue();
                    ((Integer)objs[1]).intValue();
                    // Same leading layout as a mode change, plus a Boolean at objs[3].
                    controller.onSwitchChanged( (int)objs[2], (boolean) objs[3]);
                    break;

                case M_ON_FINISHED:
                    controller.onFinish();
                    break;

                case M_ON_TOGGLE:
                    ((Integer)objs[0]).intValue();
                    ((Integer)objs[1]).intValue();
                    ((Integer)objs[2]).intValue();
                    // Three leading Integers are unboxed and dropped. Only the Boolean at objs[3]
                    // is passed on.
                    controller.onToggle((boolean)objs[3]);
                    break;

                case M_ON_RESET:
                    ((Integer)objs[0]).intValue();
                    ((Integer)objs[1]).intValue();
                    // Two Integers are unboxed and dropped, and onReset receives no arguments.
                    controller.onReset();
                    break;

                default:
                    // Unknown codes are ignored.
                    break;
            }
        }
    }
}
