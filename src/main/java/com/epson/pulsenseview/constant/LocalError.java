/*
 * Maps each error and confirmation case the app can show to a three-part ErrorCode, the server's
 * error name if it has one, a string resource for the dialog text and a CommonDialogType. A server
 * error name comes in through fromString, which first rewrites older spellings with reviser and
 * then scans the constants in declaration order. Callers read getStringId and getDialogType to
 * build the dialog, and getErrorCoodeString to print the code. Each enum constant is a single
 * shared instance, so format arguments set on one are seen by every later user of that same
 * constant.
 */
package com.epson.pulsenseview.constant;

import com.epson.pulsenseview.R;

/**
 * Several constants carry equal ErrorCode numbers, for example 0,0,0 or 20,202,9999. A printed
 * code therefore does not always identify one constant; only the constant itself does.
 */
public enum LocalError {
    /**
     * isSuccess() accepts only ERROR_NONE. WEB_UNKNOWN and the confirmation prompts carry the same
     * 0,0,0 code but still count as failures.
     */
    ERROR_NONE(new ErrorCode(0, 0, 0), "", R.string.dialog_blank_message, CommonDialogType.OK),

    /**
     * Entries built from a WebError keep that WebError's toString() as webErrorName, which is the
     * key fromString compares against. Formatted with getErrorCoodeString, this entry reads
     * "10-0400-0001".
     */
    WEB_VALIDATION_ERROR(new ErrorCode(10, 400, 1), WebError.VALIDATION_ERROR.toString(), R.string.dialog_web_error_invalid_request, CommonDialogType.OK),
    WEB_INVALID_PASSWORD(new ErrorCode(10, 400, 11), WebError.INVALID_PASSWORD.toString(), R.string.dialog_web_error_invalid_password, CommonDialogType.OK),
    /**
     * Unlike its neighbours, this entry uses component 20 and major 201, so its printed code is
     * "20-0201-0069" even though fromString can return it for a server name.
     */
    WEB_LOGIN_ID_DUPLICATED(new ErrorCode(20, 201, 69), WebError.LOGIN_ID_DUPLICATED.toString(), R.string.dialog_web_error_mailaddress_already_exists, CommonDialogType.OK),
    WEB_EMAIL_ADDRESS_DUPLICATED(new ErrorCode(10, 400, 13), WebError.EMAIL_ADDRESS_DUPLICATED.toString(), R.string.dialog_web_error_mailaddress_already_exists, CommonDialogType.OK),
    WEB_INVALID_NEW_EMAIL_ADDRESS(new ErrorCode(10, 400, 14), WebError.INVALID_NEW_EMAIL_ADDRESS.toString(), R.string.dialog_web_error_mailaddress_already_exists, CommonDialogType.OK),
    WEB_AUTHENTICATION_FAILED(new ErrorCode(10, 400, 15), WebError.AUTHENTICATION_FAILED.toString(), R.string.dialog_web_error_authentication_failed, CommonDialogType.OK),
    WEB_LOCKED(new ErrorCode(10, 400, 16), WebError.LOCKED.toString(), R.string.dialog_web_error_account_locked, CommonDialogType.OK),
    /**
     * WEB_LOCKED and WEB_ACCOUNT_LOCKED share the code 10-0400-0016 and the same message. They
     * differ only in the server name that fromString matches.
     */
    WEB_ACCOUNT_LOCKED(new ErrorCode(10, 400, 16), WebError.ACCOUNT_LOCKED.toString(), R.string.dialog_web_error_account_locked, CommonDialogType.OK),
    /**
     * From here many 400-level entries reuse one message resource, so the user sees the same text
     * for all of them and only the printed code tells them apart.
     */
    WEB_RESOURCE_DUPLICATED(new ErrorCode(10, 400, 17), WebError.RESOURCE_DUPLICATED.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),

    WEB_INVALID_DATE(new ErrorCode(10, 400, 18), WebError.INVALID_DATE.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_PARSE_ERROR(new ErrorCode(10, 400, 19), WebError.PARSE_ERROR.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_INVALID_START_DATE(new ErrorCode(10, 400, 21), WebError.INVALID_START_DATE.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_INVALID_END_DATE(new ErrorCode(10, 400, 22), WebError.INVALID_END_DATE.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_ADVICE_NOT_SUPPORTED(new ErrorCode(10, 400, 23), WebError.ADVICE_NOT_SUPPORTED.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_ADVICE_EXECUTE_ERROR(new ErrorCode(10, 400, 24), WebError.ADVICE_EXECUTE_ERROR.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),

    WEB_INVALID_REQUEST(new ErrorCode(10, 400, 25), WebError.INVALID_REQUEST.toString(), R.string.dialog_web_error_invalid_request, CommonDialogType.OK),
    /**
     * WEB_INVALID_GRANT_1 and WEB_INVALID_GRANT_2 have the same server name and code. fromString
     * therefore always returns _1, the earlier one, and _2 with its account-locked message is
     * reached only by naming the constant directly.
     */
    WEB_INVALID_GRANT_1(new ErrorCode(10, 400, 26), WebError.INVALID_GRANT.toString(), R.string.dialog_web_error_password_unmatch, CommonDialogType.OK),
    WEB_INVALID_GRANT_2(new ErrorCode(10, 400, 26), WebError.INVALID_GRANT.toString(), R.string.dialog_web_error_account_locked, CommonDialogType.OK),
    WEB_PROFILE_PICTURE_SIZE_OVER(new ErrorCode(10, 400, 31), WebError.PROFILE_PICTURE_SIZE_OVER.toString(), R.string.dialog_web_error_filesize_over, CommonDialogType.OK),
    WEB_USER_ALREADY_EXISTS(new ErrorCode(10, 400, 32), WebError.USER_ALREADY_EXISTS.toString(), R.string.dialog_web_error_mailaddress_already_exists, CommonDialogType.OK),
    WEB_ARRIVE_AFTER_DEPART_DAYTIME(new ErrorCode(10, 400, 33), WebError.ARRIVE_AFTER_DEPART_DAYTIME.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_DATA_ALREADY_EXISTS(new ErrorCode(10, 400, 34), WebError.DATA_ALREADY_EXISTS.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),

    WEB_INVALID_STRING_EMOJI(new ErrorCode(10, 400, 35), WebError.INVALID_STRING_EMOJI.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_BULK_LIMIT_OVER(new ErrorCode(10, 400, 36), WebError.BULK_LIMIT_OVER.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_ALL_DATA_ERROR(new ErrorCode(10, 400, 37), WebError.ALL_DATA_ERROR.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_REGIST_COUNT_MISMATCH(new ErrorCode(10, 400, 38), WebError.REGIST_COUNT_MISMATCH.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),

    WEB_CLIENT_AUTHENTICATION_FAILED(new ErrorCode(10, 401, 1), WebError.CLIENT_AUTHENTICATION_FAILED.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_ACCESS_TOKEN_VERIFICATION_FAILED(new ErrorCode(10, 401, 2), WebError.ACCESS_TOKEN_VERIFICATION_FAILED.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_INVALID_CLIENT(new ErrorCode(10, 401, 11), WebError.INVALID_CLIENT.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_FORBIDDEN(new ErrorCode(10, 403, 1), WebError.FORBIDDEN.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_RATE_LIMIT_EXCEEDED(new ErrorCode(10, 403, 2), WebError.RATE_LIMIT_EXCEEDED.toString(), R.string.dialog_web_error_rate_limit_exceeded, CommonDialogType.OK),
    WEB_USER_NOT_FOUND(new ErrorCode(10, 404, 11), WebError.USER_NOT_FOUND.toString(), R.string.dialog_web_error_mailaddress_not_exist, CommonDialogType.OK),

    WEB_MEAL_NOT_FOUND(new ErrorCode(10, 404, 12), WebError.MEAL_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_EXERCISE_NOT_FOUND(new ErrorCode(10, 404, 13), WebError.EXERCISE_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_SLEEP_NOT_FOUND(new ErrorCode(10, 404, 14), WebError.SLEEP_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_WEIGHT_NOT_FOUND(new ErrorCode(10, 404, 15), WebError.WEIGHT_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_FAT_NOT_FOUND(new ErrorCode(10, 404, 16), WebError.FAT_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_GOAL_NOT_FOUND(new ErrorCode(10, 404, 17), WebError.GOAL_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),

    WEB_MARKER_NOT_FOUND(new ErrorCode(10, 404, 21), WebError.MARKER_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_DEVICE_SETTING_NOT_FOUND(new ErrorCode(10, 404, 22), WebError.DEVICE_SETTING_NOT_FOUND.toString(), R.string.dialog_blank_message, CommonDialogType.OK),
    WEB_ALARM_NOT_FOUND(new ErrorCode(10, 404, 23), WebError.ALARM_NOT_FOUND.toString(), R.string.dialog_blank_message, CommonDialogType.OK),

    WEB_PROFILE_NOT_FOUND(new ErrorCode(10, 404, 24), WebError.PROFILE_NOT_FOUND.toString(), R.string.dialog_web_error_mailaddress_not_exist, CommonDialogType.OK),
    MANUAL_SLEEP_SETTING_NOT_FOUND(new ErrorCode(10, 404, 25), WebError.MANUAL_SLEEP_SETTING_NOT_FOUND.toString(), R.string.dialog_blank_message, CommonDialogType.OK),
    HEART_RATE_INFO_NOT_FOUND(new ErrorCode(10, 404, 26), WebError.HEART_RATE_INFO_NOT_FOUND.toString(), R.string.dialog_web_error_mailaddress_not_exist, CommonDialogType.OK),
    WEB_PHYSICAL_COND_NOT_FOUND(new ErrorCode(10, 404, 27), WebError.PHYSICAL_COND_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),
    WEB_WORKOUT_NOT_FOUND(new ErrorCode(10, 404, 28), WebError.WORKOUT_NOT_FOUND.toString(), R.string.dialog_web_error_data_not_found, CommonDialogType.OK),

    WEB_METHOD_NOT_ALLOWED(new ErrorCode(10, 405, 1), WebError.METHOD_NOT_ALLOWED.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_NOT_ACCEPTABLE(new ErrorCode(10, 406, 1), WebError.NOT_ACCEPTABLE.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_PRECONDITION_FAILED(new ErrorCode(10, 406, 11), WebError.PRECONDITION_FAILED.toString(), R.string.dialog_web_error_mailaddress_not_exist, CommonDialogType.OK),

    WEB_UNSUPPORTED_MEDIA_TYPE(new ErrorCode(10, 415, 1), WebError.UNSUPPORTED_MEDIA_TYPE.toString(), R.string.dialog_web_error_wrong_system_time, CommonDialogType.OK),
    WEB_INTERNAL_SERVER_ERROR(new ErrorCode(10, 500, 1), WebError.INTERNAL_SERVER_ERROR.toString(),  R.string.dialog_web_error_server_error, CommonDialogType.OK),
    WEB_SERVER_ERROR(new ErrorCode(10, 500, 11), WebError.SERVER_ERROR.toString(), R.string.dialog_web_error_server_error, CommonDialogType.OK),
    WEB_SYSTEM_MAINTENACE(new ErrorCode(10, 503, 1), WebError.SYSTEM_MAINTENACE.toString(), R.string.dialog_web_error_system_maintenance, CommonDialogType.OK),
    WEB_SERVICE_UNAVAILABEL(new ErrorCode(10, 503, 2), WebError.SERVICE_UNAVAILABEL.toString(), R.string.dialog_web_error_service_unavailable, CommonDialogType.OK),
    WEB_TEMPORARILY_UNAVAILABLE(new ErrorCode(10, 503, 11), WebError.TEMPORARILY_UNAVAILABLE.toString(), R.string.dialog_web_error_service_unavailable, CommonDialogType.OK),

    //WEB COMMUNITCATIONS
    WEB_COMMUNICATION_FAIL(new ErrorCode(10, 5002, 1), "", R.string.dialog_web_error_comm_error, CommonDialogType.OK),
    /**
     * The communication entries have the same empty webErrorName as ERROR_NONE, which is declared
     * first, so fromString can never return them; they are reached only by naming the constant.
     */
    WEB_COMMUNICATION_GET(new ErrorCode(10,5001, 3), "", R.string.dialog_web_error_comm_error, CommonDialogType.OK),
    /**
     * The HTTP family fixes the minor at 100, 400 or 500. getErrorCoodeString(int) can print any
     * other minor without changing the constant, for example getErrorCoodeString(404) on
     * WEB_COMMUNICATION_HTTP_4XX gives "10-5100-0404".
     */
    WEB_COMMUNICATION_HTTP_1XX(new ErrorCode(10,5100, 100), "", R.string.dialog_web_error_comm_error, CommonDialogType.OK),
    WEB_COMMUNICATION_HTTP_4XX(new ErrorCode(10,5100, 400), "", R.string.dialog_web_error_comm_error, CommonDialogType.OK),
    WEB_COMMUNICATION_HTTP_5XX(new ErrorCode(10,5100, 500), "", R.string.dialog_web_error_comm_error, CommonDialogType.OK),
    /**
     * The 503 case is split out from the 5XX entry only to show the service-unavailable message
     * instead of the general communication one.
     */
    WEB_COMMUNICATION_HTTP_503(new ErrorCode(10,5100, 503), "", R.string.dialog_web_error_service_unavailable, CommonDialogType.OK),

    //---------------------------------------------------
    // 定形アップデート
    //---------------------------------------------------
    WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_100(new ErrorCode(10, 6100, 100), "", R.string.dialog_firmupdate_download_list_fail, CommonDialogType.OK),
    WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_400(new ErrorCode(10, 6100, 400), "", R.string.dialog_firmupdate_download_list_fail, CommonDialogType.OK),
    WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_500(new ErrorCode(10, 6100, 500), "", R.string.dialog_firmupdate_download_list_fail, CommonDialogType.OK),
    /**
     * The list-download and firmware-download families differ only in major code and message, so
     * the printed code shows which download failed, for example "10-6100-0400" against
     * "10-6110-0400".
     */
    WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_UNKNOWN(new ErrorCode(10, 6100, 999), "", R.string.dialog_firmupdate_download_list_fail, CommonDialogType.OK),

    WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_100(new ErrorCode(10, 6110, 100), "", R.string.dialog_firmupdate_download_fail, CommonDialogType.OK),
    WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_400(new ErrorCode(10, 6110, 400), "", R.string.dialog_firmupdate_download_fail, CommonDialogType.OK),
    WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_500(new ErrorCode(10, 6110, 500), "", R.string.dialog_firmupdate_download_fail, CommonDialogType.OK),
    WEB_FIRMUPDATE_DOWNLOAD_FAIL_UNKNOWN(new ErrorCode(10, 6110, 999), "", R.string.dialog_firmupdate_download_fail, CommonDialogType.OK),

    //---------------------------------------------------
    // その他
    //---------------------------------------------------
    WEB_UNKNOWN(new ErrorCode(0, 0, 0), WebError.WEB_UNKNOWN.toString(), R.string.dialog_web_error_server_error, CommonDialogType.OK),

    // ---------------------------------------------------
    // BLEエラー
    // ---------------------------------------------------

    BLE_MEMORY_EXHAUSTED(new ErrorCode(20, 101, 1), "", R.string.dialog_ble_error_memory, CommonDialogType.OK),
    BLE_INTERNAL_STATE_ERROR(new ErrorCode(20, 101, 2), "", R.string.dialog_ble_internal_state_error, CommonDialogType.OK),
    BLE_INVALID_PARAMETER(new ErrorCode(20, 101, 3), "", R.string.dialog_ble_invalid_parameter, CommonDialogType.OK),
    BLE_NOT_INITIALIZED(new ErrorCode(20, 101, 4), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_UNSUPPOERTED(new ErrorCode(20, 101, 5), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_UNAVAILALE(new ErrorCode(20, 101, 6), "", R.string.dialog_ble_unavailable, CommonDialogType.OK),
    BLE_UNAUTHORIZED(new ErrorCode(20, 101, 7), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    /**
     * OK_DETAIL is the only thing that separates this and similar entries from plain-OK entries
     * that share a message. For example, BLE_PERIPHERAL_NOT_CONNECTED and
     * BLE_COMMAND_TIMEOUT_ERROR show the same text with different dialog types.
     */
    BLE_PERIPHERAL_NOT_FOUND(new ErrorCode(20, 101, 8), "", R.string.dialog_ble_peripheral_not_found, CommonDialogType.OK_DETAIL),
    BLE_PERIPHERAL_NOT_CONNECTED(new ErrorCode(20, 101, 9), "", R.string.dialog_ble_communication_error, CommonDialogType.OK_DETAIL),
    BLE_SERVICE_NOT_FOUND(new ErrorCode(20, 101, 10), "", R.string.dialog_ble_communication_error, CommonDialogType.OK_DETAIL),
    BLE_CHARACTERISTIC_NOT_FOUND(new ErrorCode(20, 101, 11), "", R.string.dialog_ble_communication_error, CommonDialogType.OK_DETAIL),
    BLE_COMMAND_SEQUENCE_ERROR(new ErrorCode(20, 101, 12), "", R.string.dialog_ble_invalid_parameter, CommonDialogType.OK),
    BLE_COMMAND_INVALID_PARAMETER(new ErrorCode(20, 101, 13), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_COMMAND_NOT_AVAILABLE(new ErrorCode(20, 101, 14), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_COMMAND_EXECUTION_FAILURE(new ErrorCode(20, 101, 15), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_COMMAND_IS_BUSY(new ErrorCode(20, 101, 16), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_COMMAND_UNKNOWN_ERROR(new ErrorCode(20, 101, 17), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_UNKNOWN_ERROR(new ErrorCode(20, 101, 18), "", R.string.dialog_ble_unsupported, CommonDialogType.OK_DETAIL),
    BLE_READ_PRODUCT_INFORMATION_ERROR(new ErrorCode(20, 101, 19), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_READ_FIRMWARE_INFORMATION_ERROR(new ErrorCode(20, 101, 20), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    BLE_MUTEX(new ErrorCode(20, 101, 23), "", R.string.dialog_ble_mutex, CommonDialogType.OK),
    BLE_CRADLE_NOT_CONNECTED(new ErrorCode(20, 101, 27), "", R.string.dialog_ble_cradle_not_connected, CommonDialogType.OK),
    BLE_COMMAND_TIMEOUT_ERROR(new ErrorCode(20, 101, 28), "", R.string.dialog_ble_communication_error, CommonDialogType.OK),
    BLE_COMMAND_INVALID_REORDER(new ErrorCode(20, 101, 29), "", R.string.dialog_ble_communication_error, CommonDialogType.OK),
    BLE_COMMAND_INVALID_DATA_CLASS_ID(new ErrorCode(20, 101, 30), "", R.string.dialog_ble_unsupported, CommonDialogType.OK),
    /**
     * Minors from 1001 upward keep these three constants apart from the command results numbered 1
     * to 30 under the same 20-0101 prefix.
     */
    BLE_NOT_PAIRED(new ErrorCode(20, 101, 1001), "", R.string.dialog_ble_internal_state_error, CommonDialogType.OK),
    BLE_CONNECT_TIMEOUT_ERROR(new ErrorCode(20, 101, 1002), "", R.string.dialog_ble_communication_error, CommonDialogType.OK),
    BLE_LOST_PAIRING(new ErrorCode(20, 101, 1004), "", R.string.dialog_ble_lost_pairing, CommonDialogType.OK_DETAIL),
    // BLE GATTエラー
    BLE_GATT_FAILURE(new ErrorCode(20, 102, 0x101), "", R.string.dialog_blank_message, CommonDialogType.OK_DETAIL),
    /**
     * The GATT minors are written in hex, but getErrorCoodeString prints them in decimal. This one
     * gives "20-0102-0005", BLE_GATT_INTERNAL_ERROR (0x81) gives "20-0102-0129" and
     * BLE_GATT_FAILURE (0x101) gives "20-0102-0257".
     */
    BLE_GATT_INSUFFICIENT_AUTHENTICATION(new ErrorCode(20, 102, 0x05), "", R.string.dialog_blank_message, CommonDialogType.OK_DETAIL),
    BLE_GATT_INSUFFICIENT_ENCRYPTION(new ErrorCode(20, 102, 0x0F), "", R.string.dialog_blank_message, CommonDialogType.OK_DETAIL),
    BLE_GATT_INVALID_ATTRIBUTE_LENGTH(new ErrorCode(20, 102, 0x0D), "", R.string.dialog_blank_message, CommonDialogType.OK),
    BLE_GATT_INVALID_OFFSET(new ErrorCode(20, 102, 0x07), "", R.string.dialog_blank_message, CommonDialogType.OK),
    BLE_GATT_READ_NOT_PERMITTED(new ErrorCode(20, 102, 0x02), "", R.string.dialog_blank_message, CommonDialogType.OK),
    BLE_GATT_REQUEST_NOT_SUPPORTED(new ErrorCode(20, 102, 0x06), "", R.string.dialog_blank_message, CommonDialogType.OK),
    BLE_GATT_WRITE_NOT_PERMITTED(new ErrorCode(20, 102, 0x03), "", R.string.dialog_blank_message, CommonDialogType.OK),
    BLE_GATT_INTERNAL_ERROR(new ErrorCode(20, 102, 0x81), "", R.string.dialog_blank_message, CommonDialogType.OK_DETAIL),
    BLE_GATT_ERROR(new ErrorCode(20, 102, 0x85), "", R.string.dialog_ble_gatt_error, CommonDialogType.OK_DETAIL),

    // ライブラリでBLE操作失敗
    BLE_OPERATION_FAILURE(new ErrorCode(20, 102, 9999), "", R.string.dialog_blank_message, CommonDialogType.OK_DETAIL),

    // ---------------------------------------------------
    // アクティベーションエラー
    // ---------------------------------------------------
    BLE_SERVICE_DATAFLOW(new ErrorCode(20, 201, 101), "", R.string.dialog_ble_service_dataflow, CommonDialogType.OK),
    BLE_USER_ID_DATAFLOW(new ErrorCode(20, 201, 102), "", R.string.dialog_ble_user_id_empty, CommonDialogType.OK),
    /**
     * This entry has the same message as BLE_USER_ID_DATAFLOW but uses CANCEL_OK, so its dialog
     * adds a cancel choice next to OK.
     */
    BLE_USER_ID_ACTIVATION(new ErrorCode(20, 201, 103), "", R.string.dialog_ble_user_id_empty, CommonDialogType.CANCEL_OK),
    /**
     * isBleError() returns true for BLE_MANAGER_UNBIND even though its code is 0,0,0, because that
     * test looks only at the constant's name.
     */
    BLE_MANAGER_UNBIND(new ErrorCode(0, 0, 0), "", R.string.dialog_ble_unbind, CommonDialogType.OK),
    ACTIVATION_REGISTRATION(new ErrorCode(20, 201, 61), "", R.string.dialog_activation_registration, CommonDialogType.OK),
    /**
     * This entry repeats BLE_SERVICE_DATAFLOW's code and message, yet isBleError() is false for it
     * because its name does not start with BLE.
     */
    ACTIVATION_INVALID_SERVICE_TYPE(new ErrorCode(20, 201, 101), "", R.string.dialog_ble_service_dataflow, CommonDialogType.OK),
    ACTIVATION_NEEDS_REACTIVATION(new ErrorCode(0, 0, 0), "", R.string.dialog_activation_needs_reactivation, CommonDialogType.CANCEL_OK),
    ACTIVATION_INVALID_BD_ADDRESS(new ErrorCode(20, 201, 104), "", R.string.dialog_activation_invalid_bd_address, CommonDialogType.OK),
    ACTIVATION_CANCELED(new ErrorCode(20, 201, 9999),"", R.string.dialog_activation_registration,CommonDialogType.OK),

    LOCATION(new ErrorCode(0, 0, 0), "", R.string.dialog_location_error, CommonDialogType.OK_DETAIL),

    /**
     * リアルタイムの不正時刻補正
     */
    REALTIME_TIME_CHANGE(new ErrorCode(20, 201, 112), "", R.string.dialog_realtime_time_change, CommonDialogType.OK),

    //---------------------------------------------------
    // ログインフォーム
    //---------------------------------------------------
    LOGIN_FORM(new ErrorCode(20, 201, 65), "", R.string.dialog_loginform, CommonDialogType.OK),
    LOGIN_PW_INPUT(new ErrorCode(20, 201, 67), "", R.string.dialog_login_nopw_input, CommonDialogType.OK),
    LOGIN_ID_INPUT(new ErrorCode(20, 201, 68), "", R.string.dialog_login_noid_input, CommonDialogType.OK),


    MAILADDRESS_ALREADY_USE(new ErrorCode(0, 0, 0), "", R.string.dialog_newuser_mailaddress_fail, CommonDialogType.OK),


    /**
     * MEMORY has the same code and message as BLE_MEMORY_EXHAUSTED, but its name keeps
     * isBleError() false, so callers that branch on that test treat the two differently.
     */
    MEMORY(new ErrorCode(20, 101, 1), "", R.string.dialog_ble_error_memory, CommonDialogType.OK),

    PASSWORD_FAIL(new ErrorCode(20, 201, 70), "", R.string.dialog_change_password_fail, CommonDialogType.OK),

    PASSWORD_FORM(new ErrorCode(20, 201, 75), "", R.string.dialog_new_password_form, CommonDialogType.OK),

    INVALID_PASSWORD(new ErrorCode(20, 201, 74), "", R.string.dialog_web_error_invalid_password, CommonDialogType.OK),

    TARGET_WEIGHT_SETTING_ERROR(new ErrorCode(20, 201, 71), "", R.string.dialog_edit_target_weight_error, CommonDialogType.OK_DETAIL),

    PASSWORD_SAME(new ErrorCode(20, 201, 76), "", R.string.dialog_profile_password_same, CommonDialogType.OK),

    IMAGE_ERROR(new ErrorCode(20, 204, 1), "", R.string.dialog_cant_save_image, CommonDialogType.OK),

    FACEBOOK_ERROR(new ErrorCode(20, 203, 1), "", R.string.acquire_facebook_data_err_msg, CommonDialogType.CANCEL_OK),

    // イベントマーカーのおおよその日付取得系
    EVENT_MARKER_NOT_FOUND_NEXT_DATE(new ErrorCode(0, 0, 0), "", R.string.dialog_newly_event_marker_not_found, CommonDialogType.OK),

    EVENT_MARKER_NOT_FOUND_PREV_DATE(new ErrorCode(0, 0, 0), "", R.string.dialog_oldest_event_marker_not_found, CommonDialogType.OK),

    /**
     * 睡眠登録時 2回の入眠を入力された場合
     */
    INPUT_SLEEP_SAME_TIME_ERROR(new ErrorCode(0, 0, 0), "", R.string.dialog_same_sleep_input_error, CommonDialogType.OK),

    /**
     * 睡眠登録時 入力可能時間を超えた場合
     */
    INPUT_SLEEP_TIME_OVER_ERROR(new ErrorCode(0, 0, 0), "", R.string.dialog_sleep_time_over_error, CommonDialogType.OK),

    /**
     * 睡眠登録時 始点が終点より大きい場合
     */
    INPUT_SLEEP_INVALID_TIME_ERROR(new ErrorCode(0, 0, 0), "", R.string.dialog_sleep_invalid_time_error, CommonDialogType.OK),

    /**
     * All five Twitter entries print as "20-0202-9999", so only the message resource distinguishes
     * them.
     */
    SNS_TWITTER_OAUTH_ERROR(new ErrorCode(20,202, 9999), "", R.string.social_twitter_alert_oauth_error, CommonDialogType.OK),
    SNS_TWITTER_SERVER_ERROR(new ErrorCode(20,202, 9999), "", R.string.social_twitter_alert_server_error, CommonDialogType.OK),
    SNS_TWITTER_BUSY_ERROR(new ErrorCode(20,202, 9999), "", R.string.social_twitter_alert_busy_error, CommonDialogType.OK),
    SNS_TWITTER_FAILED_ERROR(new ErrorCode(20,202, 9999), "", R.string.social_twitter_alert_fail, CommonDialogType.OK),
    SNS_TWITTER_LOCATION_ERROR(new ErrorCode(20,202, 9999), "", R.string.social_twitter_alert_location_fail, CommonDialogType.OK),

    //---------------------------------------------------
    // 定形アップデート
    //---------------------------------------------------

    /**
     * アップデート可能バージョンなし
     */
    FIRMUPDATE_NO_NEWER_VERSIONS(new ErrorCode(0, 0, 0), "", R.string.dialog_firmupdate_no_newer_versions, CommonDialogType.OK),

    /**
     * バリデーションエラー
     */
    FIRMUPDATE_WEB_VALIDATION_ERROR(new ErrorCode(10, 6129, 9999), "", R.string.dialog_blank_message, CommonDialogType.OK),

    /**
     * 完了
     */
    FIRMUPDATE_CHECK_RESULT_COMPLETION(new ErrorCode(0, 0, 0), "", R.string.dialog_firmupdate_check_result_complete, CommonDialogType.OK),

    /**
     * 変化なし
     */
    FIRMUPDATE_CHECK_RESULT_UNCHANGED(new ErrorCode(20, 201, 78), "", R.string.dialog_firmupdate_check_result_unchanged, CommonDialogType.OK),

    /**
     * 期待状態外
     */
    FIRMUPDATE_CHECK_RESULT_UNEXPECTED(new ErrorCode(20, 201, 79), "", R.string.dialog_firmupdate_check_result_unexpected, CommonDialogType.OK),

    /**
     * その他未知のエラー
     */
    UNKNOWN_ERROR(new ErrorCode(20, 101, 9999), "", R.string.dialog_blank_message, CommonDialogType.OK),

    /**
     * ホームアクティビティの終了確認ダイアログ
     */
    APPLICATION_CLOSE_CONFIRM(new ErrorCode(0, 0, 0), "", R.string.dialog_application_close_confirm_msg, CommonDialogType.CANCEL_OK),

    /**
     * 児童オンライン保護規制同意
     */
    COPPA_ALERT(new ErrorCode(0, 0, 0), "", R.string.coppa_new_getter_msg, CommonDialogType.CANCEL_OK),

    /** トレーニングログ削除確認 */
    WORKOUT_LOG_DELETE_CONFIRM_ALERT(new ErrorCode(0, 0, 0), "", R.string.dialog_delete_workout_confirm_msg, CommonDialogType.CANCEL_OK),

    /**
     * メール送信後のメッセージ
     */
    MAIL_SEND_ALERT(new ErrorCode(0,0,0),"", R.string.dialog_complete_mail_send_msg, CommonDialogType.OK),
    /**
     * The semicolon ends the constant list. New constants go above it, and their position matters
     * to fromString because the first matching webErrorName wins.
     */
    ;

    /**
     * Each constant builds its own ErrorCode with new, so two constants with equal numbers still
     * hold separate objects, and setMinerCode on one leaves the other's object alone.
     */
    private ErrorCode errorCode;

    /**
     * The server-side key that fromString matches. It is empty for every constant that is not
     * built from a WebError.
     */
    private String webErrorName;

    /**
     * An Android R.string resource id for the dialog message, fixed when the constant is created.
     */
    private final int stringId;

    /**
     * Chooses which CommonDialogType the dialog uses: OK, OK_DETAIL or CANCEL_OK in the shown
     * constants.
     */
    private final CommonDialogType dialogType;

    /**
     * フォーマット引数リスト
     */
    private Object[] formatArgs;


    public final String getWebErrorName() {
        return webErrorName;
    }

    public final int getStringId() {
        return stringId;
    }

    public final CommonDialogType getDialogType() {
        return dialogType;
    }

    /**
     * Stores the varargs array itself; a caller who passes an existing Object[] shares that array
     * with the constant. Because the constant is a single instance, the arguments stay in place
     * for every later user until the next call replaces them, and a call with no arguments stores
     * an empty array.
     */
    public final void setFormatArgs(Object... args) {
        this.formatArgs = args;
    }

    /**
     * Returns null until setFormatArgs has been called on this constant. After that it returns the
     * stored array itself, not a copy.
     */
    public final Object[] getFormatArgs() {
        return formatArgs;
    }

    /**
     * Enum.name() is final and already holds the constant's own identifier. The server's error key
     * is therefore kept separately in webErrorName, and fromString matches against that.
     */
    LocalError(ErrorCode errorCode, String name, int id, CommonDialogType type) {
        this.errorCode = errorCode;
        webErrorName = name;
        stringId = id;
        dialogType = type;
    }

    /**
     * Finds the constant whose server error name (webErrorName) equals the given name, after
     * reviser has rewritten older spellings. The name must not be null, because reviser calls
     * equals on it.
     * Returns null when nothing matches rather than WEB_UNKNOWN, so callers must handle null. The
     * first match in declaration order wins.
     */
    public static LocalError fromString(String name) {
        // reviser runs first, so an old server spelling is looked up under its corrected WebError
        // name. A null name fails inside reviser before the loop starts.
        name = reviser(name);
        // The scan is linear in declaration order over every constant, so two constants with the
        // same webErrorName always resolve to the earlier one.
        for (LocalError err : values()) {
            if (name.equals(err.getWebErrorName())) {
                return err;
            }
        }
        return null;
    }

    public final boolean isBleError() {
        // The test uses the constant name alone, not the ErrorCode. BLE_GATT_ERROR gives true,
        // while ACTIVATION_CANCELED gives false even though its code also starts with component
        // 20.
        return this.name().matches("^BLE.*");
    }

    public final String getErrorCoodeString() {
        // The %02d and %04d formats pad with zeros but never cut digits.
        // FIRMUPDATE_WEB_VALIDATION_ERROR prints "10-6129-9999", and a minor above 9999 would
        // print with more than four digits.
        return String.format("%02d-%04d-%04d", errorCode.getComponentId(), errorCode.getMajerCode(), errorCode.getMinerCode());
    }

    /**
     * The value goes to this constant's own ErrorCode, which the constant keeps for the life of
     * the process. Later getErrorCoodeString() calls on the same constant read whatever minor that
     * object then holds.
     */
    public final void setMinerCode(int minerCode) {
        this.errorCode.setMinerCode(minerCode);
    }

    public final String getErrorCoodeString(int code) {
        // Formats with the given minor in place of the stored one and leaves the ErrorCode
        // untouched. For example, code 7 on BLE_GATT_ERROR gives "20-0102-0007".
        return String.format("%02d-%04d-%04d", errorCode.getComponentId(), errorCode.getMajerCode(), code);
    }

    public final boolean isSuccess() {
        // This is an identity check against one constant. Other constants whose code is also 0,0,0
        // never count as success.
        return this == ERROR_NONE;
    }

    // サーバ側の旧表記のエラー名を正しい名前に読み替える
    private static String reviser(String invalidName) {
        // Each branch maps one older WebError name to its corrected one. Only these five are
        // rewritten, and the first equal branch returns at once.
        if (invalidName.equals(WebError.INVAILD_DATE.name())) {
            return WebError.INVALID_DATE.name();
        }
        if (invalidName.equals(WebError.INVAILD_START_DATE.name())) {
            return WebError.INVALID_START_DATE.name();
        }
        if (invalidName.equals(WebError.INVAILD_END_DATE.name())) {
            return WebError.INVALID_END_DATE.name();
        }
        // The rewrites are not limited to misspellings. The names ending in ERROR here become the
        // FAILED names that the WEB_ constants carry.
        if (invalidName.equals(WebError.CLIENT_AUTHENTICATION_ERROR.name())) {
            return WebError.CLIENT_AUTHENTICATION_FAILED.name();
        }
        if (invalidName.equals(WebError.ACCESS_TOKEN_VERIFICATION_ERROR.name())) {
            return WebError.ACCESS_TOKEN_VERIFICATION_FAILED.name();
        }
        // Names that match no branch are returned unchanged, so fromString still tries them and
        // returns null if no constant has that webErrorName.
        return invalidName;
    }

}
