/*
 * Reads and writes a table whose 40-byte header carries a name, value type, sort order, link mode
 * and stride, followed by 36-byte records that each become a ConfigFrame36. parse decodes the
 * header into the inherited fields and collects the records. toBytes encodes the same fields back
 * through the RecordTable36Maps lookups and returns null if any field or record cannot be encoded.
 * parse stores the records through the checked setSettings, so a table with no complete records or
 * with more than 99 leaves the settings unchanged.
 */
package com.epson.gps.data.interval;

import com.epson.gps.codec.ByteCodec;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class RecordTable36 extends ConfigProfile
{
	public RecordTable36()
	{
		super( 28977 );
	}

	/**
	 * Bytes 0-31  :  Null terminated UTF-8 string
	 * Byte  32	   :  Value Type
	 * Bytes 34-35 :  Number of records
	 * Byte 36	   :  Sample Sort Order
	 * Byte 37	   :  Link Mode
	 * Byte 38-39  :  Stride
	 * Records 36 bytes : Records 36 bytes :...: Records 36 bytes
	 */
	@Override
	public RecordTable36 parse( byte[] data )
	{
		// The header reads below reach byte 39, so data needs at least 40 bytes.
		this.data = data;

		// Name
		setName( null );

		// i stops at the first zero byte within bytes 0 to 31; if there is none, the name remains
		// the empty string set just above.
		int i = 0;

		loop1:
		while ( i < 32)
		{
			if ( data[i] == 0)
			{
				try
				{
					String name
						= new String( data, 0, i, "UTF-8" );
					StringBuffer buffer = new StringBuffer( name );

					setName( buffer.toString() );
				}
				catch (UnsupportedEncodingException ue)
				{
					setName( null );
				}
				break loop1;
			}
			else
			{
				i = i + 1;
			}
		}

		// Byte 32 selects the value type; codes 0 and 1 are recognized, and any other code becomes
		// UNSUPPORTED and later makes toBytes return null.
		int ti = ( int ) ByteCodec.readUnsignedLittleEndian( data, 32, 1 );

		switch ( ti )
		{
		case 0:
			format = ValueType.TYPE_0;
			break;
		case 1:
			format = ValueType.TYPE_1_RECORD36;
			break;
		default:
			format = ValueType.UNSUPPORTED;
			break;
		}

		// The count comes from the array length, not from header bytes 34-35: 112 bytes give
		// (112-40)/36 = 2.
		sampleCount = ( data.length - 40 ) / 36;

		ti = ( int ) ByteCodec.readUnsignedLittleEndian( data, 36, 1 );

		switch( ti )
		{
		case 0:
			scale = SortOrder.ORDER_0;
			break;
		case 1:
			scale = SortOrder.ORDER_1;
			break;
		default:
			scale = SortOrder.UNSUPPORTED;
			break;
		}

		ti = ( int ) ByteCodec.readUnsignedLittleEndian( data, 37, 1 );

		switch( ti )
		{
		case 0:
			offset = LinkMode.MODE_0;
			break;
		case 1:
			offset = LinkMode.MODE_1;
			break;
		default:
			offset = LinkMode.UNSUPPORTED;
			break;
		}

		ti = ( int ) ByteCodec.readUnsignedLittleEndian( data, 38, 2 );

		setStride ( ti );

		ArrayList<GpsConfig> records = new ArrayList<>();

		int recordIndex;
		// Record n is read only if its last byte, 36*n+75, is inside data. For 112 bytes, record 0
		// ends at 75 and record 1 at 111, so both are read from offsets 40 and 76.
		for ( recordIndex = 0; ( recordIndex < this.sampleCount ) && ( ( ( recordIndex + 1 ) * 36 + 40 - 1 ) < data.length ); recordIndex++ )
		{
			GpsConfig record = new ConfigFrame36();

			byte[] v = new byte[ 36 ];

			// Now extract the data from the byte array
			System.arraycopy( data, 36*recordIndex + 40, v, 0, 36 );

			record.parse(v);

			records.add(record);
		}

		// This goes through the range-checked override, so a result of 0 or more than 99 records
		// is dropped and the false return is ignored.
		setSettings( records );

		return this;
	}

	/**
	 * Allocates 40 bytes plus 36 per record, prefilled with 0xFF; the name, codes, count and
	 * stride overwrite their header slots, and each record fills its own 36-byte slot.
	 */
	@Override
	public byte[] toBytes()
	{
		String type = name;

		byte[] j;

		ArrayList<GpsConfig> theRecords = settings;

		data						= new byte[ 40 + theRecords.size() * 36 ];

		Arrays.fill( data, ( byte ) 0xFF );

		int recordInt = 0;

		byte[] v;

		try
		{
			byte[] encoded = type.getBytes( "UTF-8" );

			j = encoded;
		}
		catch ( Exception e )
		{
			return null;
		}

		System.arraycopy( j, 0, data, 0, j.length );

		// With the 31-byte cap from setName, this terminator lands at index 31 at most.
		data[ 0 + j.length ] = 0;

		// A map value of 1 or 2 becomes code 0 or 1; UNSUPPORTED maps to 3 and aborts with null.
		switch( RecordTable36Maps.valueTypeMap[ format - 1 ] )
		{
			case 1:
				recordInt = 0;
				break;
			case 2:
				recordInt = 1;
				break;
			default:
				return null;
		}

		v = ByteCodec.toLittleEndianBytes( recordInt, 1 );

		System.arraycopy( v, 0, data, 32, 1 );

		if ( sampleCount == -1)
		{
			return null;
		}

		// The count written is the list size, which may differ from sampleCount.
		v = ByteCodec.toLittleEndianBytes( theRecords.size(), 2 );

		System.arraycopy( v, 0, data, 34, 2 );

		switch( RecordTable36Maps.sortOrderMap[ scale - 1 ] )
		{
			case 1:
				recordInt = 0;
				break;
			case 2:
				recordInt = 1;
				break;
			default:
				return null;
		}

		v = ByteCodec.toLittleEndianBytes( recordInt, 1 );

		System.arraycopy( v, 0, data, 36, 1 );

		switch( RecordTable36Maps.linkModeMap[ offset - 1 ] )
		{
			case 1:
				recordInt = 0;
				break;
			case 2:
				recordInt = 1;
				break;
			default:
				return null;
		}

		v = ByteCodec.toLittleEndianBytes(recordInt, 1);
		System.arraycopy(v, 0, data, 37, 1);
		if ( stride == -1)
		{
			return null;
		}
		v = ByteCodec.toLittleEndianBytes( stride, 2);
		System.arraycopy(v, 0, data, 38, 2);

		int recordIndex = 0;
		while (recordIndex < theRecords.size())
		{
			v = ( theRecords.get( recordIndex ) ).toBytes();
			if ( v == null )
			{
				return null;
			}
			// Only the first 36 bytes of each record's output are copied, to 40 + 36*recordIndex.
			System.arraycopy( v, 0, data, 36 * recordIndex + 40, 36 );
			recordIndex++;
		}

		return data;
	}

	/**
	 * Null becomes the empty name. A name over 31 UTF-8 bytes is replaced by the empty name and
	 * the call returns false, because the 32-byte field also needs a terminator.
	 */
	@Override
	public boolean setName(String name)
	{
		boolean retVal = true;

		if ( name == null )
		{
			name = "";
		}

		if ( name.getBytes( StandardCharsets.UTF_8 ).length <= 31)
		{
			super.setName( name );
		}
		else
		{
			super.setName( "" );

			retVal = false;
		}

		return retVal;
	}

	/**
	 * Out-of-range strides are stored as -1, which later makes toBytes return null.
	 */
	@Override
	public boolean setStride(int strideVal)
	{
		boolean retVal = true;

		if ( strideVal <= 0 || strideVal > 99 )
		{
			super.setStride( -1 );

			retVal = false;
		}
		else
		{
			super.setStride( strideVal );
		}

		return retVal;
	}

	/**
	 * Only lists of 1 to 99 records are stored; otherwise the call returns false and the settings
	 * stay as they were.
	 */
	@Override
	public boolean setSettings(ArrayList<GpsConfig> records)
	{
		boolean retVal = true;

		if (records == null || 1 > records.size() || records.size() > 99)
		{
			retVal = false;
		}
		else
		{
			super.setSettings( records );
		}

		return retVal;
	}

	/**
	 * Each capability query here returns true unconditionally.
	 */
	@Override
	public boolean supportsLevel()
	{
		return true;
	}

	@Override
	public boolean supportsChannel()
	{
		return true;
	}

	@Override
	public boolean supportsFlags()
	{
		return true;
	}

	@Override
	public boolean supportsOffsets()
	{
		return true;
	}

	@Override
	public boolean supportsInterval()
	{
		return true;
	}

	@Override
	public boolean supportsSpeed()
	{
		return true;
	}
}
