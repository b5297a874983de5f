/*
 * Rebuilds an ErrorCode2 from the ordinal its writeToParcel wrote; an ordinal outside the current
 * constants throws.
 */
package com.epson.gps.common.download;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorCodeCreator implements Parcelable.Creator
{
	@Override
	public final Object[] newArray(int size)
	{
		return new ErrorCode2[size];
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return ErrorCode2.values()[source.readInt()];
	}
}
