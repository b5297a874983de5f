/*
 * Lists the failures the BLE layer reports through ErrorListener, each constant other than
 * NO_ERROR holding a fixed four-digit code string. The leading digit groups them: 1 for SDK state
 * and arguments, 2 for Bluetooth availability, 3 for connection setup and loss, 4 for device
 * responses, and 9999 as the catch-all.
 */
package com.epson.gps.ble;

public enum ErrorCode2 implements BleCallbacks {
    NO_ERROR(""),                           // エラーなし
    NOT_ALLOCATE_MEMORY("1001"),            // メモリの確保失敗
    SDK_INTERNAL_STATE_ERROR("1002"),       // SDK内部状態遷移エラー
    INVALID_PARAMETER("1003"),              // パラメータの不正
    NOT_INITIALIZED("1004"),                // 初期化が完了していない

    BLUETOOTH_UNSUPPORTED("2001"),          // Bluetooth機能がサポートされていない
    BLUETOOTH_POWERED_OFF("2002"),          // Bluetoothの電源が落ちている
    BLUETOOTH_UNAUTHORIZED("2003"),         // アプリにBluetoothの利用許可がない

    PERIPHERAL_NOT_FOUND_IN_OS_SETTING("3001"),// OSの設定内にあるPeripheralではない
    PERIPHERAL_NOT_CONNECTED("3002"),        // Peripheralとの接続が確立していない、または接続してもGATTで接続していない
    SERVICE_NOT_FOUND("3003"),               // GATTで接続したが、必要なサービスが存在していない
    CHARACTERISTIC_NOT_FOUND("3004"),        // GATTで接続したが、必要なCharacteristicが存在していない
    CONNECTION_TIMEOUT("3005"),              // 接続中のタイムアウト
    BLUETOOTH_UUID_NOT_ALLOWED("3006"),      // Bluetooth.UUIDが許可されていない
    ADVERTISE_PERIPHERAL_NOT_FOUND("3007"),  // アドバタイズがTIMEOUT内に見つからなかった
    NOT_COMPATIBILITY("3008"),              // 互換性のないデバイスに接続しようとしている

    //Connectionが切れていたときのエラー
    DISCONNECT_PERIPHERAL("3101"),          // 切断されました
    RESPONSE_TIMEOUT("3102"),               // レスポンスタイムアウト
    RECIVE_DATA_SIZE_ERROR("3103"),         // 受信データサイズの不一致

    /**
     * The 40xx codes come from the command layer; ConnectFailureListener treats
     * COMMAND_ERR_EXECUTION_FAILURE as a cue to reconnect at once rather than report.
     */
    COMMAND_ERR_UNDEFINED_COMMAND_ERROR("4001"),      // 未定義コマンドエラー
    COMMAND_ERR_DATA_SIZE_MISMATH("4002"),            // データサイズ不一致
    COMMAND_ERR_SEQUENCE_ERROR("4003"),               // シーケンス不正
    COMMAND_ERR_INVALID_PARAMETER("4004"),            // 無効なパラメータ
    COMMAND_ERR_INFEASIBLE_COMMAND("4005"),           // 実行不能コマンド
    COMMAND_ERR_EXECUTION_FAILURE("4006"),            // 実行失敗
    COMMAND_ERR_IS_BUSY("4007"),                      // ビジー
    COMMAND_ERR_UNKNOWN_RESPONSE("4099"),             // 未定義のレスポンスエラー

    /**
     * The 41xx codes run 4101 to 4108, then 4120 and 4199; in both the 40xx and 41xx groups, the
     * code ending in 99 marks a response outside the defined set.
     */
    DCLS_ERR_INVALID_DCLSID("4101"),                  // 無効なDCLSID
    DCLS_ERR_INVALID_ELEMENTID("4102"),               // 無効なエレメントID
    DCLS_ERR_INVALID_INDEX("4103"),                   // 無効なインデックス
    DCLS_ERR_INVALID_FILTER("4104"),                  // 無効なフィルタ
    DCLS_ERR_INVALID_OPERATION("4105"),               // 無効なオペレーション
    DCLS_ERR_INVALID_OFFSET("4106"),                  // 無効なオフセット
    DCLS_ERR_INVALID_SIZE("4107"),                    // 無効なサイズ
    DCLS_ERR_INVALID_PARAMETER("4108"),               // 無効なパラメータ
    DCLS_ERR_INVALID_FIRMWARE("4120"),                // 無効なファームウェア
    DCLS_ERR_UNKNOWN_RESPONSE("4199"),                // 未定義のレスポンスエラー

    BLESDK_UNKNOWN_ERROR("9999");                     // 未定義のエラー

    /**
     * Fixed for each constant at declaration; the constructor only stores it.
     */
    private final String code;

    ErrorCode2(String code) {
        this.code = code;
    }
}
