/*
 * Describes a GET request for the user's profile that asks for a multipart reply, and stores the
 * result locally. responseProcessing checks the GET_PROFILE code and converts the multipart body
 * with the inherited toWorkEntity. It then replaces the profile table with that one record and
 * reads it back. Finally it writes the picture to file storage when one is present and copies the
 * text fields into preferences.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkProfileRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkProfileRecordModel;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;

/**
 * ユーザ属性データ取得
 */
public class GetUserProfile extends BaseUserProfile implements EpsonWebRequestSpec {

	@Override
	public String getUrl() {
		// UserIdストレージからユーザーIDを取得。
		if (null == UserDefault.getUserId()) {
			// Fails before concatenation would put the literal text "null" into the URL; unlike
			// the other requests, it throws without a message.
			throw new BadLogicException();
		}
        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
		url += "/" + UserDefault.getUserId() + "/";

		return url;
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}


	@Override
	public String getContentType() {
		return "application/json";
	}


	@Override
	public String getAccept() {
		// Asking for multipart lets the reply carry the JSON profile and the picture together,
		// which toWorkEntity splits by part headers.
		return "multipart/form-data;charset=utf-8";
	}


	@Override
	public String getAuthorization() {
		return "Bearer " + UserDefault.getAccessToken();
	}


	@Override
	public void responseProcessing(WebResponseEntity responseEntity) {
		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_PROFILE) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		//マルチパートのレスポンスからWorkProfileRecordEntityに詰め替え
		final WorkProfileRecordEntity workEntity = toWorkEntity(responseEntity);

		// SQLiteに登録して取得する
		final Database database = Database.open(true);
		// Delete then insert keeps exactly one profile row.
		WorkProfileRecordModel.deleteAll(database);
		WorkProfileRecordModel.insertOne(database, workEntity);

		List<WorkProfileRecordEntity> list = WorkProfileRecordModel.selectAll(database);
		// The table was just cleared and given one row, so index 0 is that row.
		final WorkProfileRecordEntity entity = list.get(0);

		//プロフィール画像
		byte[] pic = entity.getPic();
		// A reply without a binary profile part leaves pic null, so any existing profile-pic file
		// is left as it was.
		if (pic != null) {
			FileStorage.writeBytes(pic, "profile-pic");
		}

		// These preference values are taken from the row read back from the database, not from the
		// parsed entity directly.
		PreferencesUtils.setString("nickname", list.get(0).getUserName());
		PreferencesUtils.setString("diet_advice_flag", list.get(0).getDietAdviceFlag());

		//メール受信フラグ
		PreferencesUtils.setString("mail_receipt_flag", list.get(0).getMailReceiptFlag());
		PreferencesUtils.setString("mail_receipt_timestamp", list.get(0).getMailReceiptTimestamp());
		//サービスの開始日
		PreferencesUtils.setString("service_starting_date", list.get(0).getServiceStartingDate());
		//最終ログイン日時
		PreferencesUtils.setString("last_login_timestamp", list.get(0).getLastLoginTimestamp());

	}

}
