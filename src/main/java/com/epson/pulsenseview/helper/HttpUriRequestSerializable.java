/*
 * Holds a web request entity and turns it into an Apache HttpUriRequest. build looks up the
 * request's spec by its request code and fills the spec's URL with the entity's path and query
 * parameters. It then creates the request through WebRequestHelper and sets the headers from the
 * spec.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.io.Serializable;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class HttpUriRequestSerializable implements Serializable {

	private WebRequestEntity webRequestEntity;

	public WebRequestEntity getWebRequestEntity() {
		return webRequestEntity;
	}

	public void setWebRequestEntity(WebRequestEntity webRequestEntity) {
		this.webRequestEntity = webRequestEntity;
	}

	/** 送信用のHttpUriRequestを生成する */
	public HttpUriRequest build(Map<EpsonWebRequestCode, EpsonWebRequestSpec> fieldsMap ) {
		// Requires the entity to be set and the map to hold its request code. Otherwise the spec
		// is null and the next line throws NullPointerException.
		EpsonWebRequestSpec epsonWebRequestSpec = fieldsMap.get(webRequestEntity.getEpsonWebRequestCode());

		String method = epsonWebRequestSpec.getMethod().toString();
		LogUtils.i(method);

		// URL(リクエストパス、クエリーストリングを含む)
		String url = epsonWebRequestSpec.getUrl();
		url = UrlUtils.buildUrl(url, this.webRequestEntity.getUrlParams(), this.webRequestEntity.getQueryParams());
		LogUtils.i("url:" + String.valueOf(url));

		HttpUriRequest httpUriRequest = WebRequestHelper.getRequest(epsonWebRequestSpec, url, this.webRequestEntity);
			
		// Accept and Authorization are always set, while Content-Type is set only when the spec
		// defines one; the authorization value is masked in the log.
		httpUriRequest.setHeader("Accept", epsonWebRequestSpec.getAccept());
		LogUtils.i("Accept:" + epsonWebRequestSpec.getAccept());
		// Content-Type
		if (epsonWebRequestSpec.getContentType() != null) {
			httpUriRequest.setHeader("Content-Type", epsonWebRequestSpec.getContentType());
			LogUtils.i("Content-Type:" + epsonWebRequestSpec.getContentType());
		}
		// Authorization
		httpUriRequest.setHeader("Authorization", epsonWebRequestSpec.getAuthorization());
		// 認証情報そのものはログに出さない
		LogUtils.i("Authorization:" + (epsonWebRequestSpec.getAuthorization() != null ? "***" : null));

		return httpUriRequest;
	}

}
