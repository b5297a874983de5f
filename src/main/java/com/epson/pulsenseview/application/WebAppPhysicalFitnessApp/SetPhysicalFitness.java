/*
 * Describes a PUT request that updates the signed-in user's physical fitness result on the same
 * per-user endpoint that GetPhysicalFitness reads, then stores the entity the server returns.
 * Unlike the GET variant, it decodes the body itself with Gson as UTF-8 text, so a malformed body
 * is logged and replaced by null instead of throwing. The decoded value, null included, is then
 * passed to the inherited storeResult.
 */
package com.epson.pulsenseview.application.WebAppPhysicalFitnessApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebPhysicalFitnessEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * 体力測定結果設定
 */
public class SetPhysicalFitness extends BasePhysicalFitness implements EpsonWebRequestSpec {

	@Override
	public String getUrl() {
		// UserIdストレージからユーザーIDを取得。
		if (null == UserDefault.getUserId()) {
			throw new BadLogicException("UserDefault.getUserId() is null");
		}

		String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
		url += "/" + UserDefault.getUserId() + "/physical_fitness";

		return url;
	}


	@Override
	public HttpMethod getMethod() {
		return HttpMethod.PUT;
	}


	@Override
	public String getContentType() {
		// Declares UTF-8 explicitly, whereas the GET request for the same resource sends plain
		// application/json.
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
		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_PHYSICAL_FITNESS) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		Gson gson = new Gson();
		WebPhysicalFitnessEntity entity = null;
		try {
			// The body bytes are decoded as UTF-8 before parsing; a JsonSyntaxException or an
			// unsupported charset is caught below and leaves entity null.
			entity = gson.fromJson(new String(responseEntity.getBody(), "UTF-8"), WebPhysicalFitnessEntity.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			entity = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		// entity may be null here after a failed decode; it is passed on unchanged, so what gets
		// stored in that case is decided by storeResult.
		storeResult(Database.open(true), entity);
	}
}
