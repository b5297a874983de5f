package com.epson.pulsenseview.constant;

import com.epson.pulsenseview.utility.LogUtils;

/**
 * Each constant holds the lowercase string the server returns. fromDetail maps that string back to
 * a constant. getLocalError maps by the constant's own name instead.
 */
public enum WebError {
	VALIDATION_ERROR("validation_error"),				    //入力データが有効期間外です
	INVALID_PASSWORD("invalid_password"),					//パスワードが一致しません
	LOGIN_ID_DUPLICATED("login_id_duplicated"),			    //重複したログイン名が登録されます
	EMAIL_ADDRESS_DUPLICATED("email_address_duplicated"),	//入力データ重複したメールアドレスが登録されます
	INVALID_NEW_EMAIL_ADDRESS("invalid_new_email_address"),	//現在のメールアドレス取得に失敗しました
	AUTHENTICATION_FAILED("authentication_failed"),			//メールアドレスが存在しないユーザー
	ACCOUNT_LOCKED("account_locked"),						//ログインロック(要回復タイマー)
	LOCKED("locked"),										//ログインロック(回復タイマーなし)
	RESOURCE_DUPLICATED("resource_duplicated"),				//ユーザーは既に存在します
	/**
	 * The INVAILD_ and INVALID_ spellings are distinct strings, and each is matched on its own.
	 * Dropping either sends that string to WEB_UNKNOWN.
	 */
	INVAILD_DATE("invaild_date"),							//入力データが有効期間外です
	INVALID_DATE("invalid_date"),							//入力データが有効期間外です
	PARSE_ERROR("parse_error"),								//入力された日付の変換に失敗しました
	INVAILD_START_DATE("invaild_start_date"),				//入力データが有効期間外です
	INVALID_START_DATE("invalid_start_date"),				//入力データが有効期間外です
	INVAILD_END_DATE("invaild_end_date"),					//入力データが有効期間外です
	INVALID_END_DATE("invalid_end_date"),					//入力データが有効期間外です
	ADVICE_NOT_SUPPORTED("advice_not_supported"),			//アドバイスを取得できません
	ADVICE_EXECUTE_ERROR("advice_execute_error"),			//アドバイスの取得で予期しないエラーが発生しました
	INVALID_REQUEST("invalid_request"),						//このページを開くための操作が正しくなかったようです
	INVALID_GRANT("invalid_grant"),							//パスワードかメールアドレスの指定が正しくありません
	PROFILE_PICTURE_SIZE_OVER("profile_picture_size_over"),	//4MB以下の画像ファイルを選択してください
	USER_ALREADY_EXISTS("user_already_exists"),				//ARCで同じユーザーが存在する時に返却

	ARRIVE_AFTER_DEPART_DAYTIME("arrive_after_depart_daytime"),	// ARC登録 (登録に必要な最低限の情報が含まれていない場合)
	DATA_ALREADY_EXISTS("data_already_exists"),						// ARC登録 (既に同じログIDが存在する場合)
	BULK_LIMIT_OVER("bulk_limit_over"),								// ベンダーデータの個数制限が設定値を超過した場合
	ALL_DATA_ERROR("all_data_error"),								// ARC登録 (無効な値が含まれている)
	REGIST_COUNT_MISMATCH("regist_count_mismatch"),					// ARC登録 (総ログ登録件数とログIDリスト数が違う場合)
	INVALID_STRING_EMOJI("invalid_string_emoji"),					//絵文字が入力されています

	CLIENT_AUTHENTICATION_ERROR("client_authentication_error"),    //クライアントの認証処理で予期しないエラーが発生
	CLIENT_AUTHENTICATION_FAILED("client_authentication_failed"),  //クライアントの認証に失敗
	ACCESS_TOKEN_VERIFICATION_ERROR("access_token_verification_error"),   //アクセストークンの検証処理で予期しないエラーが発生
	ACCESS_TOKEN_VERIFICATION_FAILED("access_token_verification_failed"),	//アクセストークンの検証処理に失敗
	INVALID_CLIENT("invalid_client"),
	FORBIDDEN("forbidden"),											//403 forbidden エラー
	RATE_LIMIT_EXCEEDED("rate_limit_exceeded"),						//401 rate_limit_exceeded エラー
	USER_NOT_FOUND("user_not_found"),								// 404 の ID (users) が見つからない
	MEAL_NOT_FOUND("meal_not_found"),								// 404 の ID (meals) が見つからない
	EXERCISE_NOT_FOUND("exercise_not_found"),						// 404 の ID (exercises) が見つからない
	SLEEP_NOT_FOUND("sleep_not_found"),								// 404 の ID (sleeps) が見つからない
	WEIGHT_NOT_FOUND("weight_not_found"),							// 404 の ID (weights) が見つからない
	FAT_NOT_FOUND("fat_not_found"),									// 404 の ID (fat_or_water) が見つからない
	GOAL_NOT_FOUND("goal_not_found"),								// 404 の ID (goals) が見つからない
	MARKER_NOT_FOUND("marker_not_found"),							// 404 の ID (markers) が見つからない
	DEVICE_SETTING_NOT_FOUND("device_setting_not_found"),			// 404 の ID (device_setting) が見つからない
	ALARM_NOT_FOUND("alarm_not_found"),								// 404 の ID (alarm) が見つからない
	PROFILE_NOT_FOUND("profile_not_found"),							// 404 の ID (profile) が見つからない
	MANUAL_SLEEP_SETTING_NOT_FOUND("manual_sleep_setting_not_found"), //404 の ID (manual_sleep) が見つからない
	HEART_RATE_INFO_NOT_FOUND("heart_rate_info_not_found"),			// 404 の ID (heart_rate_info) が見つからない
	PHYSICAL_COND_NOT_FOUND("physical_cond_not_found"),				// 404 の ID (physical condition) が見つからない
	WORKOUT_NOT_FOUND("workout_not_found"),							// 404 の ID (workout) が見つからない
	METHOD_NOT_ALLOWED("method_not_allowed"),						// 405 PUT/DELETE,GET,POSTなど要望しているHTTP リクエストメソッドをサーバが認知しているが、対応していない
	NOT_ACCEPTABLE("not_acceptable"),								//406 Not Acceptable
	PRECONDITION_FAILED("precondition_failed"),						//412 Precondition Failed
	UNSUPPORTED_MEDIA_TYPE("unsupported_media_type"),				//415 Unsupported Media Type
	INTERNAL_SERVER_ERROR("internal_server_error"),					//500 Internal Server Error
	SERVER_ERROR("server_error"),									//503 server_error エラー
	/**
	 * The constant name and its string differ here, so lookup by string and getLocalError's lookup
	 * by name use different text.
	 */
	SYSTEM_MAINTENACE("system_maintenance"),						//503 system_maintenance
	SERVICE_UNAVAILABEL("service_unavailable"),						//503 service_unavailable エラー
	PHYSICAL_FTTNESS_NOT_FOUND("physical_fitness_not_found"),		//404 の ID (physical fitness) が見つからない
	TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),				//503 temporarily_unavailable
	/**
	 * Fallback that fromDetail returns for any string not listed above.
	 */
	WEB_UNKNOWN("");												//不明

	private final String name;
	/**
	 * Returns the server string, not the constant name that name() and toString() give.
	 */
	public final String getName(){return name;}

	private WebError(String name) {
		this.name = name;
	}

	/**
	 * Linear, case-sensitive match on the server string. A null or unlisted detail matches
	 * nothing, is logged, and yields WEB_UNKNOWN rather than null.
	 */
	public static final WebError fromDetail(String detail) {
		for (WebError webError : values()) {
			if (webError.name.equals(detail)) {
				return webError;
			}
		}
		LogUtils.e("unknown epson.response.code: " + detail);
		return WEB_UNKNOWN;
	}

	public final LocalError getLocalError() {
		// toString() is not overridden, so this passes the constant name (e.g.
		// "SYSTEM_MAINTENACE", not "system_maintenance"). Renaming a constant changes which
		// LocalError it maps to.
		return LocalError.fromString(this.toString());
	}
}
