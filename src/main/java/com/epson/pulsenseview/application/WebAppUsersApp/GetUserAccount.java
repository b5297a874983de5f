/*
 * Describes a GET request for the user's account data on the platform host and stores the reply
 * both in the working account table and in a cache. responseProcessing accepts only GET_ACCOUNT
 * replies and decodes them with GsonHelper. When the response asks for a database write, it
 * replaces the working account rows and refreshes preferences inside one transaction, then upserts
 * the cache copy. parseEntity decodes the same reply without touching storage.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.web.WebAccountEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 同期/開始通信
 */
public class GetUserAccount extends BaseUserAccount implements EpsonWebRequestSpec {

	@Override
	public String getUrl() {
		// Uses the platform host and a literal path instead of WEBAPI_DIR; for user ID 42 the
		// result is host + "/1/users/42/".
		String url = AppConfig.getWebPfHostName() + "/1/users";
		url += "/" + UserDefault.getUserId() + "/";

		return url;
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String getContentType() {
		// No Content-Type is declared for this GET.
		return null;
	}


	@Override
	public String getAccept() {
		return "application/json;charset=utf-8";
	}


	@Override
	public String getAuthorization() {
		return "Bearer " + UserDefault.getAccessToken();
	}


	@Override
	public void responseProcessing(WebResponseEntity responseEntity) {

		//レスポンスチェック
		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_ACCOUNT) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		// ユーザ属性データ取得
		WebAccountEntity entity = GsonHelper.fromJson(responseEntity, WebAccountEntity.class);

		// Both conditions must hold; when isResultDbWrite is false, the decoded entity is
		// discarded and nothing is written.
		if (entity != null && responseEntity.isResultDbWrite()) {
			Database database = Database.open(true);

			// setTransactionSuccessful is reached only if both calls inside the try return
			// normally, and endTransaction runs in every case.
			database.beginTransaction();
			try {
				// Clearing first makes the row that storeResult reads back for preferences the one
				// just inserted.
				WorkAccountRecordModel.deleteAll(database);
				storeResult(database, entity);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			// The cache write uses a second handle opened with false and runs after the
			// transaction has ended.
			CacheAccountRecordModel.insertOrUpdateOne(Database.open(false), toWorkEntity(entity));
		}

	}


	public static List<WorkAccountRecordEntity> parseEntity(WebResponseEntity responseEntity) {
		List<WorkAccountRecordEntity> list = new ArrayList<>();

		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_ACCOUNT) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		WebAccountEntity entity = GsonHelper.fromJson(responseEntity, WebAccountEntity.class);
		// A null decode gives an empty list, so callers receive zero or one account record.
		if (entity != null) {
			WorkAccountRecordEntity workEntity = toWorkEntity(entity);
			list.add(workEntity);
		}

		return list;
	}

}
