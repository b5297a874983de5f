package com.epson.gps.codec;

public final class ByteCodec {

    /**
     * Reads signed value (long) in Little-Endian.
     *
     * @param data The data.
     * @param startPos The start position.
     * @param size The size.
     */
    public static final long readSignedLittleEndian(
            final byte[] data,
            final int startPos,
            final int size
    ) {
        if( data == null ){
            throw new IllegalArgumentException("\"data\" is null.");
        }
        if( data.length <= startPos ){
            throw new IllegalArgumentException("\"startPos\" exceeds the size of the \"data\".");
        }
        if( data.length < startPos + size ){
            throw new IllegalArgumentException("\"size\" exceeds the size of the \"data\".");
        }

        final boolean isMinus = (data[startPos + size - 1] & 0x80) != 0;

        long result = 0;
        for( int i = 0; i < size; i++ ){
            final long val = ((long)(data[i + startPos] & 0xFF)) << (i << 3);
            result += val;
        }
        if( isMinus ){
            final long sizeVal = size >= 8 ? 0L : 1L << (size << 3);
            final long minusVal = result;
            final long remap = ~minusVal & (sizeVal - 1);
            return (remap + 1) * -1;
        }
        return result;
    }

    /**
     * Reads unsigned value in Little-Endian.
     *
     * @param data The data.
     * @param startPos The start position.
     * @param size     The size.
     */
    public static final long readUnsignedLittleEndian(
            final byte[] data,
            final int startPos,
            final int size
    ) {
        if( data == null ){
            throw new IllegalArgumentException("\"data\" is null.");
        }
        if( data.length <= startPos ){
            throw new IllegalArgumentException("\"startPos\" exceeds the size of the \"data\".");
        }
        if( data.length < startPos + size ){
            throw new IllegalArgumentException("\"size\" exceeds the size of the \"data\".");
        }

        long result = 0;
        for( int i = 0; i < size; i++ ){
            final long val = ((long)(data[i + startPos] & 0xFF)) << (i << 3);
            result += val;
        }
        return result;
    }

    /**
     * Converts value to bytes in Little-Endian.
     *
     * @param value The value.
     * @param size The size of new byte array.
     */
    public static final byte[] toLittleEndianBytes(final long value, final int size) {

        // Little-Endianの配列なので、通常と順がさかさまになる。

        final byte[] result = new byte[size];

        for( int i = 0, offset = 0; i < size; i++ ){
            final long val = (value >>> offset) & 0x000000FFL;
            result[i] = (byte)val;
            offset += 8;
        }

        return result;
    }
}
