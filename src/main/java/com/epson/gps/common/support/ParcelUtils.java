/*
 * Writes any value to a Parcel as an int type tag followed by its payload, and reads it back by
 * switching on that tag. readValue must start exactly where writeValue began. Values of unlisted
 * types travel as their toString text and come back as String.
 */
package com.epson.gps.common.support;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {

	// Type tags: 0 = null, 4097 = Parcelable, 8193-8200 = single values, 12289-12296 = arrays.

	public static void writeValue(final Parcel parcel, final int flags, final Object value) {

		// Parcelable is tested before the boxed and array types, so any Parcelable value takes tag
		// 4097.
		if( value == null ){

			// value is Null
			parcel.writeInt(0);

		} else if( value instanceof Parcelable ){

			parcel.writeInt(4097);
			// The class name goes first so readValue can load the class and pass its ClassLoader
			// to readParcelable.
			parcel.writeString(value.getClass().getName());
			parcel.writeParcelable((Parcelable)value, flags);

		} else if( value instanceof Boolean ){

			parcel.writeInt(8193);
			parcel.writeInt(((Boolean)value).booleanValue() ? 1 : 0);

		} else if( value instanceof Byte ){

			parcel.writeInt(8194);
			parcel.writeByte(((Byte)value).byteValue());

		} else if( value instanceof Short ){

			parcel.writeInt(8195);
			// Short is widened to int here and narrowed back on read, so -5 round-trips as -5.
			parcel.writeInt(((Short)value).intValue());

		} else if( value instanceof Integer ){

			parcel.writeInt(8196);
			parcel.writeInt(((Integer)value).intValue());

		} else if( value instanceof Long ){

			parcel.writeInt(8197);
			parcel.writeLong(((Long)value).longValue());

		} else if( value instanceof Float ){

			parcel.writeInt(8198);
			parcel.writeFloat(((Float)value).floatValue());

		} else if( value instanceof Double ){

			parcel.writeInt(8199);
			parcel.writeDouble(((Double)value).doubleValue());

		} else if( value instanceof boolean[] ){

			parcel.writeInt(12289);
			parcel.writeBooleanArray((boolean[])value);

		} else if( value instanceof byte[] ){

			parcel.writeInt(12290);
			parcel.writeByteArray((byte[])value);

		} else if( value instanceof int[] ){

			parcel.writeInt(12292);
			parcel.writeIntArray((int[])value);

		} else if( value instanceof long[] ){

			parcel.writeInt(12293);
			parcel.writeLongArray((long[])value);

		} else if( value instanceof float[] ){

			parcel.writeInt(12294);
			parcel.writeFloatArray((float[])value);

		} else if( value instanceof double[] ){

			parcel.writeInt(12295);
			parcel.writeDoubleArray((double[])value);

		} else if( value instanceof String[] ){

			parcel.writeInt(12296);
			parcel.writeStringArray((String[])value);

		} else {

			// Fallback for everything else, String included: a Character 'x' is stored as the text
			// "x" and read back as a String.
			parcel.writeInt(8200);
			parcel.writeString(value.toString());

		}

	}

	public static Object readValue(final Parcel parcel) {

		// The first int read is the tag that writeValue wrote.
		final int kind = parcel.readInt();

		Object v;
		switch ( kind ) {
			case 0:
				v = null;
				break;
			case 4097:
				try {
					final String className = parcel.readString();
					final Class<?> targetClass = Class.forName(className);
					v = parcel.readParcelable(targetClass.getClassLoader());
				} catch ( final ClassNotFoundException e ) {
					// A class name that cannot be loaded gives null.
					v = null;
				}
				break;
			case 8193:
				final int i = parcel.readInt();
				// Any non-zero int reads as true, matching the 1/0 written for Boolean.
				v = ((i == 0) ? false : true);
				break;
			case 8194:
				v = parcel.readByte();
				break;
			case 8195:
				v = (short)parcel.readInt();
				break;
			case 8196:
				v = parcel.readInt();
				break;
			case 8197:
				v = parcel.readLong();
				break;
			case 8198:
				v = parcel.readFloat();
				break;
			case 8199:
				v = parcel.readDouble();
				break;
			case 8200:
				v = parcel.readString();
				break;
			case 12289:
				v = parcel.createBooleanArray();
				break;
			case 12290:
				v = parcel.createByteArray();
				break;
			case 12292:
				v = parcel.createIntArray();
				break;
			case 12293:
				v = parcel.createLongArray();
				break;
			case 12294:
				v = parcel.createFloatArray();
				break;
			case 12295:
				v = parcel.createDoubleArray();
				break;
			case 12296:
				v = parcel.createStringArray();
				break;
			// An unknown tag returns null after consuming only the tag.
			default:// unknown type
				v = null;
		}

		return v;
	}

}
