/*
 * HttpRequest for an authenticated GET: the URL is baseUrl plus a query of authToken, modelId and
 * reversed serialId, and the cookie field is sent as a request header. Timeouts default to 30000
 * ms, and reset restores them while clearing every field.
 */
package com.epson.gps.common.download;

import java.net.HttpURLConnection;

public final class WebRequest extends HttpRequest
{
	public String baseUrl;
	public String cookie;
	public String authToken;
	public String modelId;
	public String serialId;
	// connect まで 30秒
	protected int connectTimeout = 30000;
	// read まで 30秒
	protected int readTimeout = 30000;

	@Override
	protected final String getBaseUrl()
	{
		return this.baseUrl;
	}

	/**
	 * Values are inserted as given, so a null token or model appears as "null" while a null
	 * serialId makes StringBuffer throw; e.g. serialId "AB12" is sent as "21BA".
	 */
	@Override
	protected final String getUrlSuffix()
	{
		// serialId is sent reversed
		return String.format("?authToken=%1$s&modelId=%2$s&serialId=%3$s", this.authToken, this.modelId, new StringBuffer(this.serialId).reverse().toString());
	}

	@Override
	protected final void configureConnection(HttpURLConnection connection)
	{
		connection.setRequestProperty("cookie", this.cookie);
	}

	@Override
	protected final int getConnectTimeout()
	{
		return this.connectTimeout;
	}

	@Override
	protected final int getReadTimeout()
	{
		return this.readTimeout;
	}

	@Override
	protected final void reset()
	{
		this.baseUrl = null;
		this.cookie = null;
		this.authToken = null;
		this.modelId = null;
		this.serialId = null;
		this.connectTimeout = 30000;
		this.readTimeout = 30000;
	}

	@Override
	protected final void prepare()
	{
	}

	@Override
	protected final RequestPayload createBody()
	{
		return null;
	}

	@Override
	protected final int getContentLength()
	{
		return 0;
	}
}
