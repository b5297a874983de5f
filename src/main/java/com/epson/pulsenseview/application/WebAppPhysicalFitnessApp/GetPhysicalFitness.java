/*
 * Describes a GET request for the signed-in user's physical fitness result and turns its JSON
 * reply into stored records. The request methods supply the URL, HTTP method, headers and bearer
 * token from stored user data. responseProcessing checks the reply's request code, decodes the
 * body with GsonHelper and hands the result to the inherited storeResult with a writable database.
 * parseEntity performs the same check and decode but returns the converted record in a list
 * instead of writing anything.
 */
package com.epson.pulsenseview.application.WebAppPhysicalFitnessApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.web.WebPhysicalFitnessEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * 体力測定結果取得
 */
public class GetPhysicalFitness extends BasePhysicalFitness implements EpsonWebRequestSpec {

	@Override
	public String getUrl() {
		// UserIdストレージからユーザーIDを取得。
		if (null == UserDefault.getUserId()) {
			// Fails early because string concatenation would otherwise put the literal text "null"
			// into the user segment of the URL.
			throw new BadLogicException("UserDefault.getUserId() is null");
		}

		// For example, a user ID of 42 gives host + WEBAPI_DIR + "users/42/physical_fitness".
		String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
		url += "/" + UserDefault.getUserId() + "/physical_fitness";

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
		return "application/json;charset=utf-8";
	}


	@Override
	public String getAuthorization() {
		return "Bearer " + UserDefault.getAccessToken();
	}


	@Override
	public void responseProcessing(WebResponseEntity responseEntity) {
		// Replies tagged with any other request code are rejected rather than being parsed as
		// fitness data.
		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_PHYSICAL_FITNESS) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		WebPhysicalFitnessEntity entity = GsonHelper.fromJson(responseEntity, WebPhysicalFitnessEntity.class);
		storeResult(Database.open(true), entity);
	}


	public static List<WorkPhysicalFitnessRecordEntity> parseEntity(WebResponseEntity responseEntity) {
		List<WorkPhysicalFitnessRecordEntity> list = new ArrayList<>();

		if (responseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_PHYSICAL_FITNESS) {
			throw new BadLogicException("期待してないコード:" + responseEntity.getEpsonWebRequestCode());
		}

		WebPhysicalFitnessEntity entity = GsonHelper.fromJson(responseEntity, WebPhysicalFitnessEntity.class);
		// A null decode result yields an empty list rather than an exception, so callers get zero
		// or one element.
		if (entity !=null) {
			WorkPhysicalFitnessRecordEntity workEntity = toWorkEntity(entity);
			list.add(workEntity);
		}
		return list;
	}


}
