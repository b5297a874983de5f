/*
 * Describes a PUT request that writes the user's manual sleep setting to the same endpoint
 * GetSleepSetting reads, then mirrors the server's reply locally. responseProcessing accepts only
 * SET_SLEEP_SETTING replies and parses the UTF-8 body with Gson. On success it replaces the stored
 * sleep setting with a single row, so the stored values come from the server's response rather
 * than from the data that was sent. On a parse failure nothing is written.
 */
package com.epson.pulsenseview.application.WebAppSleepSettingApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkSleepSettingRecordEntity;
import com.epson.pulsenseview.entity.web.WebSleepSettingEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepSettingRecordModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 睡眠設定データ設定
 */
public class SetSleepSetting extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

	@Override
	public String getUrl() {
		// UserIdストレージからユーザーIDを取得。
		if (null == UserDefault.getUserId()) {
			throw new BadLogicException("UserDefault.getUserId() is null");
		}

		String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
		url += "/" + UserDefault.getUserId() + "/manual_sleep_setting";

		return url;
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.PUT;
	}


	@Override
	public String getContentType() {
		// The content type carries a charset, unlike the GET request for the same resource.
		return "application/json;charset=utf-8";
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
		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_SLEEP_SETTING) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		Gson gson = new Gson();
		WebSleepSettingEntity entity = null;
		try {
			// The body is decoded as UTF-8 text first; parse or charset errors are logged and
			// leave entity null instead of propagating.
			entity = gson.fromJson(new String(responseEntity.getBody(), "UTF-8"), WebSleepSettingEntity.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			entity = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}

		// Skipping the store on null leaves the local row as it was, so in that case it may not
		// match the value just sent.
		if (entity == null) {
			return;
		}

		// delete-insertで保存
		Database database = Database.open(true);
		// Delete then insert keeps the table at one row, the same way GetSleepSetting stores its
		// reply.
		WorkSleepSettingRecordModel.deleteAll(database);
		WorkSleepSettingRecordEntity workEntity = new WorkSleepSettingRecordEntity();
		workEntity.setEnableFlag(entity.getEnable_flag());
		workEntity.setStartTime(entity.getStart_time());
		workEntity.setEndTime(entity.getEnd_time());
		WorkSleepSettingRecordModel.insertOne(database, workEntity);
	}
}
