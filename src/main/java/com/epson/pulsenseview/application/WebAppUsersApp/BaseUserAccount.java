/*
 * Shared base for account requests: it converts the web API's account entity into a database
 * record, inserts it and copies the stored fields into app preferences. storeResult writes the
 * record first, then reads the table back and uses the first row as the source for preferences.
 * GetUserAccount clears the table beforehand, so that row is the one just inserted. Language codes
 * ja, en and fr are widened to region-qualified forms on the way, and any other value is stored as
 * received.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.web.WebAccountEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;

/*
 * 親クラス
 */
public class BaseUserAccount extends EpsonWebRequestSpecImpl {

	// 出来たテーブルを元に、情報取得
	public void storeResult(Database database, WebAccountEntity webEntity) {
		WorkAccountRecordEntity destEntity = toWorkEntity(webEntity);
		WorkAccountRecordModel.insertOne(database, destEntity);

		// Preferenceに保存
		List<WorkAccountRecordEntity> deleteEntityList = WorkAccountRecordModel.selectAll(database);
		// An empty table skips every preference update.
		if (deleteEntityList.size() > 0) {
			WorkAccountRecordEntity entity = deleteEntityList.get(0);

			//メールアドレス(ログインID)
			PreferencesUtils.setString("login_id", entity.getEmailAddress());				// メールアドレス／ログインID
			//生年月日
			PreferencesUtils.setString("birth_day", entity.getDateOfBirth());

			//言語
			//WebAPIの言語コードをアプリの形式に変換
			String language = entity.getLanguage();
			// For example, "ja" becomes "ja-JP" and "fr" becomes "fr-FR"; a code such as "de"
			// falls through all branches and is saved unchanged.
			if (language.equals("ja")) {
				LogUtils.d("language check : change ja -> ja-JP");
				language = "ja-JP";
			} else if (language.equals("en")) {
				language = "en-US";
			} else if (language.equals("fr")) {
				language = "fr-FR";
			}


			// The converted language, not the raw API code, is what the rest of the app reads from
			// preferences.
			PreferencesUtils.setString("language", language);

			//国名
			PreferencesUtils.setString("country", entity.getCountry());
			//タイムゾーン
			PreferencesUtils.setString("time_zone", entity.getTimeZone());
			//日付時刻表示形式
			PreferencesUtils.setString("date_time_format", entity.getDateTimeFormat());
			//性別
			PreferencesUtils.setString("gender", entity.getSex());

			PreferencesUtils.setString("unit_system", entity.getUnitSystem());


			PreferencesUtils.setString("time_style", entity.getTimeStyle());
		}
	}


	// Entity詰め込み（WebAPIからの受信モデル→DB等への保存用Entity）
	public static WorkAccountRecordEntity toWorkEntity(WebAccountEntity webEntity) {
		// Copies each account field one to one without conversion or validation; webEntity is
		// dereferenced directly, so callers pass a non-null entity.
		WorkAccountRecordEntity entity = new WorkAccountRecordEntity();
		entity.setLoginId(webEntity.getLogin_id());
		entity.setEmailAddress(webEntity.getEmail_address());
		entity.setLanguage(webEntity.getLanguage());
		entity.setTimeZone(webEntity.getTime_zone());
		entity.setDateTimeFormat(webEntity.getDate_time_format());
		entity.setCountry(webEntity.getCountry());
		entity.setSex(webEntity.getSex());
		entity.setDateOfBirth(webEntity.getDate_of_birth());
		entity.setUnitSystem(webEntity.getUnit_system());
		entity.setTimeStyle(webEntity.getTime_style());
		return entity;
	}
}
