/*
 * Exception describing why a web call failed, carried as an error code, an HTTP status and
 * optional response content. The static factories set these per failure kind, and the object can
 * be passed as a Parcelable. httpStatus stays 0 unless a factory sets it; server-level errors
 * record 200 because the HTTP exchange itself succeeded.
 */
package com.epson.gps.common.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

import java.net.HttpURLConnection;

public final class WebException extends Exception implements Parcelable
{
	public static final Parcelable.Creator<WebException> CREATOR = new WebExceptionCreator();
	public ErrorCode2 errorCode;
	public int httpStatus;
	/**
	 * Raw response content kept for server and parsing errors; null for local failures.
	 */
	String detail;

	public static WebException ofSystemError(Throwable cause)
	{
		WebException result = new WebException(cause);
		result.errorCode = ErrorCode2.ERR_SYSTEM;
		return result;
	}

	public static WebException ofNetworkError()
	{
		// Built with no cause, so getMessage returns null for this exception.
		return ofConnectionError(null);
	}

	public static WebException ofConnectionError(Throwable cause)
	{
		WebException result = new WebException(cause);
		result.errorCode = ErrorCode2.ERR_NETWORK_CONNECTION;
		return result;
	}

	public static WebException ofHttpStatus(int httpStatus)
	{
		WebException result = new WebException();
		result.errorCode = ErrorCode2.ERR_HTTP;
		result.httpStatus = httpStatus;
		return result;
	}

	public static WebException ofServerCode(String serverCode, String content)
	{
		WebException result = new WebException();
		// Unknown or blank codes become ERR_SV_UNDEFINED_NACK_CODE.
		result.errorCode = ErrorCode2.fromCode(serverCode);
		result.httpStatus = HttpURLConnection.HTTP_OK;
		result.detail = content;
		return result;
	}

	public static WebException ofIllegalResponse(String content, Throwable cause)
	{
		WebException result = new WebException(cause);
		result.errorCode = ErrorCode2.ERR_SV_ILLEGAL_RESPONSE;
		result.httpStatus = HttpURLConnection.HTTP_OK;
		result.detail = content;
		return result;
	}

	public static WebException ofIllegalXmlResponse(String content)
	{
		WebException result = new WebException();
		result.errorCode = ErrorCode2.ERR_SV_ILLEGAL_RESPONSE_XML;
		result.httpStatus = HttpURLConnection.HTTP_OK;
		result.detail = content;
		return result;
	}

	private WebException()
	{
		super();
		this.httpStatus = 0;
	}

	WebException(String message)
	{
		super(message);
		this.httpStatus = 0;
	}

	private WebException(Throwable cause)
	{
		super(cause);
		this.httpStatus = 0;
	}

	public final boolean isAccountNotFinished()
	{
		return (this.errorCode == ErrorCode2.ERR_SV_1012_ACCOUNT_NOT_FINISHED);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here must match the read order in WebExceptionCreator; the cause itself
		// is not written, only the message, which for cause-built exceptions is the cause's
		// toString.
		ParcelUtils.writeValue(dest, flags, this.errorCode);
		ParcelUtils.writeValue(dest, flags, Integer.valueOf(this.httpStatus));
		ParcelUtils.writeValue(dest, flags, this.detail);
		ParcelUtils.writeValue(dest, flags, this.getMessage());
	}
}
