/*
 * Converts between a byte array and a table of 20-byte records that follows a 40-byte header
 * holding a name, value type, sort order, link mode and stride. parse keeps the array, decodes
 * each header field into the inherited format, scale and offset fields, and builds a ConfigFrame20
 * for each complete record. toBytes rebuilds an array from those fields and the stored settings
 * list. It returns null whenever a field holds a value it cannot encode, so a setter that marks a
 * field as -1 makes later serialization fail.
 */
package com.epson.gps.data.interval;

import com.epson.gps.codec.ByteCodec;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class RecordTable20 extends ConfigProfile
{
	public RecordTable20()
	{
		super( 28976 );
	}

	/**
	 * Bytes 0-31:  Null terminated UTF-8 string
	 * Byte  32  :  Value Type
	 * Bytes 34-35: Number of records
	 * Byte  36  :  Sample Sort Order
	 * Byte  37  :  Link Mode
	 * Bytes 38-39: Stride
	 * Records 20 bytes : Records 20 bytes :...: Records 20 bytes
	 */
	@Override
	public RecordTable20 parse( byte[] data )
	{
		// The body runs once and no statement leaves it early, so it acts as a plain block.
		do
		{
			// The header reads below reach byte 39, so data must hold at least 40 bytes.
			this.data = data;

			// Name
			setName( null );

			int delimiter = 0;

			// Searches for the terminator only within the 32-byte name field; if bytes 0 to 31
			// contain no zero, the name stays the empty string set just above, and a zero at index
			// 0 also gives an empty name.
			loop1: while ( delimiter < 32 )
			{
				if ( data[ delimiter ] == 0 )
				{
					try
					{
						String name = new String( data, 0, delimiter, "UTF-8" );
						StringBuffer buffer = new StringBuffer( name );
						setName( buffer.toString() );
					}
					catch ( UnsupportedEncodingException e )
					{
						setName( null );
					}
					break loop1;
				}
				else
				{
					delimiter++;
				}
			}

			// Format
			switch ( ( int ) ByteCodec.readUnsignedLittleEndian( data, 32, 1 ) )
			{
				// Only codes 0 and 1 are recognized; any other byte becomes UNSUPPORTED, which
				// toBytes later refuses to encode.
				case 0:
					format = ValueType.TYPE_0;
					break;

				case 1:
					format = ValueType.TYPE_1_RECORD20;
					break;

				default:
					format = ValueType.UNSUPPORTED;
					break;
			}

			// Sample Count
			sampleCount = ( data.length - 40 ) / 20;

			// Sort Order
			switch ( ( int ) ByteCodec.readUnsignedLittleEndian( data, 36, 1 ) )
			{
				// Byte 36 follows the same rule: 0 or 1 map to an order, and anything else becomes
				// UNSUPPORTED.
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

			// Link Mode
			switch ( ( int ) ByteCodec.readUnsignedLittleEndian( data, 37, 1 ) )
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

			// Stride
			setStride( ( int ) ByteCodec.readUnsignedLittleEndian( data, 38, 2 ) );

			// Records
			ArrayList<GpsConfig> records = new ArrayList<>();

			// sampleCount comes from the array length, not from header bytes 34-35. An 80-byte
			// array gives (80-40)/20 = 2. Record i is read only if its last byte, 20*i+59, lies
			// inside the array, so records start at offsets 40 and 60 and a trailing partial
			// record is ignored.
			for ( int i = 0; i < sampleCount &&	( ( ( i + 1 ) * 20 + 40 - 1 ) < data.length ); i++ )
			{
				// Each record gets its own 20-byte copy, so ConfigFrame20.parse always sees that
				// record at offsets 0 to 19.
				GpsConfig record = new ConfigFrame20();
				byte[] recordData = new byte[ 20 ];
				System.arraycopy( data, ( 20 * i + 40 ), recordData, 0, 20 );
				record.parse( recordData );
				records.add( record );
			}
			// Stored without the range check of setSettings
			super.setSettings( records );
		}
		while ( false );

		return this;
	}

	/**
	 * Allocates 40 bytes plus 20 per stored record and prefills them with 0xFF, so any header byte
	 * not written below stays 0xFF. Returns null if the name fails to encode (a null name
	 * included, since the catch takes any exception), if a field maps to no byte code, if stride
	 * or sampleCount is -1, or if a record serializes to null. The partly written buffer is still
	 * left in data.
	 */
	@Override
	public byte[] toBytes()
	{
		ArrayList<GpsConfig> records = settings;

		data = new byte[ 40 + records.size() * 20 ];

		Arrays.fill( data, ( byte ) 0xFF );

		byte[] nameData;
		try
		{
			// Name
			nameData = name.getBytes( "UTF-8" );
		}
		catch ( Exception e )
		{
			return null;
		}

		// Name
		System.arraycopy( nameData, 0, data, 0, nameData.length );
		// setName caps names at 31 UTF-8 bytes, so this terminator falls at index 31 or lower.
		data[ 0 + nameData.length ] = 0;

		// Format
		int valueType = 0;
		// The map turns the 1-based format constant into 1 or 2, which is written as byte 0 or 1;
		// UNSUPPORTED maps to 3 and ends serialization with null.
		switch ( RecordTable20Maps.valueTypeMap[ format - 1 ] )
		{
			case 1:
				valueType = 0;
				break;
			case 2:
				valueType = 1;
				break;

			default:
				return null;
		}

		// Format (1 byte)
		System.arraycopy( ByteCodec.toLittleEndianBytes( valueType, 1 ), 0, data, 32, 1 );

		// Number of records
		if ( this.sampleCount == -1 )
		{
			return null;
		}

		// The count written is the list size; sampleCount only stops serialization when it is -1.
		System.arraycopy( ByteCodec.toLittleEndianBytes( records.size(), 2 ), 0, data, 34, 2 );

		// Sort Order
		int sortOrder = 0;
		// Uses the same 1/2 to 0/1 translation as the format, here for byte 36.
		switch ( RecordTable20Maps.sortOrderMap[ scale - 1 ] )
		{
			case 1:
				sortOrder = 0;
				break;
			case 2:
				sortOrder = 1;
				break;

			default:
				return null;
		}

		// Record Sort Order (1 byte)
		System.arraycopy( ByteCodec.toLittleEndianBytes( sortOrder, 1 ), 0, data, 36, 1 );

		// Link Mode
		int linkMode = 0;
		switch ( RecordTable20Maps.linkModeMap[ offset - 1 ] )
		{
			case 1:
				linkMode = 0;
				break;
			case 2:
				linkMode = 1;
				break;
			default:
				return null;
		}

		// Link Mode (1 byte)
		System.arraycopy( ByteCodec.toLittleEndianBytes( linkMode, 1 ), 0, data, 37, 1 );

		// Stride
		if ( this.stride == -1 )
		{
			return null;
		}

		// setStride admits only 1 to 99, which fits in these two little-endian bytes.
		System.arraycopy( ByteCodec.toLittleEndianBytes( this.stride, 2 ), 0, data, 38, 2 );

		for ( int i = 0; i < records.size(); i++ )
		{
			GpsConfig record = records.get( i );
			byte[] recordData = record.toBytes();

			if ( recordData == null )
			{
				return null;
			}

			// Exactly 20 bytes of each record's output go to 40 + 20*i; three records land at
			// offsets 40, 60 and 80 of a 100-byte buffer.
			System.arraycopy( recordData, 0, data, 20 * i + 40, 20 );
		}
		return data;
	}

	/**
	 * The 31-byte limit leaves the last byte of the 32-byte name field for the terminator that
	 * toBytes writes.
	 */
	@Override
	public boolean setName(String name)
	{
		boolean retVal = true;

		if ( name == null )
		{
			name = "";
		}

		// Null is treated as "", and a name over 31 UTF-8 bytes is stored as "" with a false result.
		if ( name.getBytes( StandardCharsets.UTF_8 ).length <= 31 )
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
	 * Any value outside 1 to 99, including 0 and negatives, is stored as -1 and returns false,
	 * which makes toBytes return null until a valid stride is set.
	 */
	@Override
	public boolean setStride(int stride)
	{
		boolean retVal = true;

		if ( stride <= 0 || stride > 99 )
		{
			super.setStride( -1 );
			retVal = false;
		}
		else
		{
			super.setStride( stride );
		}

		return retVal;
	}

	/**
	 * Null, an empty list and lists over 99 entries return false and leave the stored settings
	 * unchanged; a list of 1 to 99 records is passed to ConfigProfile.
	 */
	@Override
	public boolean setSettings(ArrayList<GpsConfig> records)
	{
		boolean retVal = true;

		if
		(
			records == null ||
			1 > records.size() ||
			records.size() > 99
		)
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
	 * Each capability query in this class returns true unconditionally.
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
