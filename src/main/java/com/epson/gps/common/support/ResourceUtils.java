package com.epson.gps.common.support;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.epson.gps.common.app.AppContext;

/**
 * Class contains resource utility functions.
 */
public final class ResourceUtils {

	/**
	 * Extracts resource id from the TypedArray which is specified by resourceId
	 * .
	 */
	public static int resourceIdAt(final int resourceId, int pos, final Resources resources) {

		final TypedArray items = resources.obtainTypedArray(resourceId);

		if( pos < 0 ){
			pos = 0;
		} else if( pos > (items.length() - 1) ){
			pos = items.length() - 1;
		}

		final int value = items.getResourceId(pos, -1);
		items.recycle();
		return value;
	}

	/**
	 * Extracts resource ids for the TypedArray which is specified by
	 * resourceId.
	 */
	public static int[] getResourceIds(final int resourceId, final Resources resources) {

		final TypedArray items = resources.obtainTypedArray(resourceId);

		final int n = items.length();
		final int[] values = new int[n];
		for( int i = 0; i < n; i++ ){
			values[i] = items.getResourceId(i, -1);
		}

		items.recycle();

		return values;
	}

	/**
	 * Extracts the index of the value which is specified by resValueId from the
	 * TypedArray which is specified by resourceId.
	 */
	public static int indexOfResourceId(final int resourceId, final int resValueId, final Resources resources) {

		final int[] array = getResourceIds(resourceId, resources);

		int result = -1;
		for( int i = 0; i < array.length; i++ ){
			final int item = array[i];
			if( resValueId == item ){
				result = i;
			}
		}
		return result;
	}

	/**
	 * Extracts String resource of application.
	 */
	public static String getAppString(final int resourceId) {
		return AppContext.getApplication().getResources().getString(resourceId);
	}

	/**
	 * Is this value valid resource id ?
	 *
	 * @return boolean
	 */
	public static final boolean isValidId(final int resourceId) {
		if( (resourceId == -1) || (resourceId == 0) ){
			return false;
		}

		return true;
	}

}
