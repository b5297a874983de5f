/*
 * Rebuilds a WebException from a parcel by reading values in the same order writeToParcel wrote
 * them.
 */
package com.epson.gps.common.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.epson.gps.common.support.ParcelUtils;

final class WebExceptionCreator implements Parcelable.Creator
{
	@Override
	public final Object[] newArray(int size)
	{
		return new WebException[size];
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		ErrorCode2 errorCode = (ErrorCode2)ParcelUtils.readValue(source);
		int httpStatus = ((Integer)ParcelUtils.readValue(source)).intValue();
		String detail = (String)ParcelUtils.readValue(source);
		String message = (String)ParcelUtils.readValue(source);

		// The cause is not restored; the saved message takes its place, so getCause is null on the
		// rebuilt exception.
		WebException result = new WebException(message);

		result.errorCode = errorCode;
		result.httpStatus = httpStatus;
		result.detail = detail;

		return result;
	}
}
