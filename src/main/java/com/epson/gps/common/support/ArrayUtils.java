package com.epson.gps.common.support;

import java.util.List;

public final class ArrayUtils {

	/**
	 * Creates the reversed int[] for the original int[].
	 */
	public static final int[] reverseArray(final int[] srcArray) {

		final int[] result = new int[srcArray.length];
		for( int i = 0; i < srcArray.length; i++ ){
			result[i] = srcArray[srcArray.length - 1 - i];
		}
		return result;

	}

	/**
	 * Adds int items in the array to the list.
	 */
	public static final void addAllTo(final int[] srcArray, final List<Integer> targetList) {

		for( final int item : srcArray ){
			targetList.add(item);
		}
	}

	/**
	 * Converts List<Integer> to int[].
	 */
	public static final int[] toIntArray(final List<Integer> list) {

		final int[] result = new int[list.size()];
		for( int i = 0; i < result.length; i++ ){
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * Converts List<CharSequence> to CharSequence[].
	 */
	public static final CharSequence[] toCharSequenceArray(final List<CharSequence> list) {

		final CharSequence[] result = new CharSequence[list.size()];
		for( int i = 0; i < result.length; i++ ){
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * 複数の byte[] をまとめて一つの byte[] にする
	 * @param listBuffer コピー元データ
	 * @return byte[] 連結されたデータ
	 */
	public static byte[] concatBytes( List<byte[]> listBuffer ) {
		int sum = 0;
		for( byte[] buff:listBuffer ) {
			sum += buff.length;
		}
		byte[] result = new byte[sum];
		int start = 0;
		for( byte[] buff:listBuffer ) {
			System.arraycopy(buff, 0, result, start, buff.length);
			start += buff.length;
		}
		return result;
	}

	/**
	 * Finds the index of the item whose text equals the given item.
	 */
	public static final int indexOfText(final CharSequence[] array, final CharSequence item) {

		final String textItem = item.toString();
		for( int i = 0; i < array.length; i++ ){
			if( textItem.contentEquals(array[i]) ){
				return i;
			}
		}
		return -1;
	}

	public static final int lastIndexOfValue(final List<Integer> list, final int item) {

		int result = -1;
		for( int i = 0; i < list.size(); i++ ){
			if( item == list.get(i) ){
				result = i;
			}
		}

		return result;
	}

	public static final boolean isListEmpty(final List<?> list) {

		if( list == null ){
			return true;
		}

		return list.isEmpty();
	}

	public static final boolean isIntArrayEmpty(final int[] intArray) {

		if( intArray == null ){
			return true;
		}

		return intArray.length == 0;
	}

	public static final boolean isByteArrayEmpty(final byte[] byteArray) {

		if( byteArray == null ){
			return true;
		}

		return byteArray.length == 0;
	}

}
