package com.epson.gps.transport.chunk;

import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.connection.PacketListener;
import com.epson.gps.a.ble.GattManager;

import java.util.Arrays;

/** Handler for sending chunked data packets. Normal usage needs only the send() method. */
public final class ChunkSender implements PacketListener, ErrorListener {
    
    /** Listener for notification when sending data is complete. */
    public DataListener listener;
    
    /** Handler for errors reported by the transport layer. */
    ErrorListener receiver;
    
    /** Indicates whether the current send request contains the first chunk of data. */
    private static boolean firstChunk = true;
    
    /**
     * Saved reference to the chunks of the current data packet being sent. This is needed in order
     * to retry sending chunks that failed to be sent.
     */
    private byte[][] chunks = null;
    
    /** Current chunk being sent. */
    private int chunkIndex = 0;
    
    /**
     * Number of chunks in the current packet, set by splitIntoChunks; the 0xFF reply stops
     * advancing once this is reached.
     */
    private int chunkCount;
    
    public ChunkSender() {
    	
    	// firstChunk is static, so constructing any sender resets the flag that every instance
    	// shares.
    	firstChunk = true;
    	chunks = null;
        chunkIndex = 0;
    }
    
    /**
     * Splits the data into chunks and starts writing them one chunk at a time.
     * 
     * @param data - Data to be sent split into chunks.
     * @param lastChunk - whether the final chunk of this data carries the last-chunk flag
     * @param packetSeq - use 0 for the first packet of a multi-packet sequence; any other value
     *            clears the first-chunk flag
     * @param errorListener - receives errors reported while writing
     */
    public final void send(byte[] data, boolean lastChunk, int packetSeq, ErrorListener errorListener) {
    	this.receiver = errorListener;
        
        // a later packet of a sequence does not carry the first-chunk flag
        if (packetSeq != 0) {
            firstChunk = false;
        }
        
        // return a matrix of [chunkIndex][data]
        chunks = splitIntoChunks(data, lastChunk);
        // Each packet starts at chunk 0, and resend requests index into this packet's chunks only.
        chunkIndex = 0;

        // send the request
        GattManager.writeDataStream(chunks[chunkIndex], this, this);
    }
    
    /**
     * Sending data is a feedback loop that repeatedly invokes getData. If we get a positive
     * response then get the next packet of data to send.
     */
    @Override
    public final void onPacketReceived(byte[] response) {
        new StringBuilder(">>>> in getData[0]: ").append(response[0]);
        // Reply codes: 0xFF advances to the next chunk, 0xAA reports completion, and any other
        // byte is the index of a chunk to resend. response[0] is a signed byte, so values above
        // 0x7F read as negative.
        if (response[0] == (byte) 0xFF) {
            // move to the next chunk
        	chunkIndex++;
            // Nothing is written past the final chunk; completion is reported only when the device
            // replies 0xAA.
            if (chunkIndex >= chunkCount) {
                // all chunks have been sent
                return;
            }
            
            GattManager.writeDataStream(chunks[chunkIndex], this, this);
            
        } else if (response[0] == (byte) 0xAA) {
            listener.onComplete();
            
        } else {
            // resend the chunk whose index the device answered with
            int requestedIndex = response[0];
            // A reply before any packet was split, or an index outside the current packet, is
            // ignored. Negative values from bytes above 0x7F fail this check as well.
            if (chunks == null || requestedIndex < 0 || requestedIndex >= chunks.length) {
                return;
            }
        	chunkIndex = requestedIndex;
            GattManager.writeDataStream(chunks[chunkIndex], this, this);
        }
    }
    
    /**
     * Splits the data into chunks of 20 bytes, each holding a 2-byte header and up to 18 data bytes.
     * 
     * @param data - the data to be sent
     * @param isLastChunk - whether the final chunk gets the last-chunk flag
     * @return - an array of data chunks that will be sent separately over Bluetooth, or null if the
     *         data is null or could not be copied
     */
    private byte[][] splitIntoChunks(final byte[] data, boolean isLastChunk) {
        if (data == null) {
            return null;
        }
        
        // Each chunk holds 18 data bytes, so a partial remainder needs one more chunk. For
        // example, 40 bytes give 2 full chunks plus 4 bytes, so 3 chunks.
        int chunkCount = data.length / 18;
        int extra = data.length % 18;
        if (extra != 0) {
            chunkCount++;
        }

        this.chunkCount = chunkCount;
        // Chunks are always 20 bytes: a 2-byte header plus 18 bytes of data, with unused tail
        // bytes left as 0xAA.
        byte[][] chunks = new byte[chunkCount][20];
        
        for (int i = 0; i < chunkCount; i++) {
            Arrays.fill(chunks[i], (byte) 0xAA);
        }
        
        // add the header and fill each one with the data bytes
        for (int i = 0; i < chunkCount; i++) {
            // Header bits: 0x8000 marks the first chunk, 0x4000 the last chunk, the chunk index
            // starts at bit 9, and the length sits in the low bits. For example, chunk 2 holding 4
            // bytes and flagged last gives 0x4000 | 0x0400 | 4 = 0x4404.
            short header = 0;
            // first-chunk flag from the statically held indicator
            header |= firstChunk ? 0x8000 : 0;
            
            // only the final chunk gets the last-chunk flag
            if (isLastChunk) {
                header |= i + 1 >= chunkCount ? 0x4000 : 0;
            }
            
            // Only a partial final chunk is shorter; every other chunk carries a full 18 bytes.
            int dataLength = i == (chunkCount - 1) && extra != 0 ? extra : 18;
            // used to add the chunk index
            header |= i << 9;
            // used to add the length of this chunk
            header |= dataLength;
            
            // write the header to the front of the chunk
            chunks[i][0] = (byte) ((header & 0xFF00) >> 8);
            chunks[i][1] = (byte) (header & 0xFF);
            
            try {
                // write part of the main data to the rest of the chunk
                System.arraycopy(data, i * 18, chunks[i], 2,
                        dataLength);
            } catch (IndexOutOfBoundsException exception) {
                // The flag is restored so the next send with packetSeq 0 marks its first chunk
                // again.
                firstChunk = true;
                return null;
            } catch (ArrayStoreException exception) {
                firstChunk = true;
                return null;
            } catch (NullPointerException exception) {
                firstChunk = true;
                return null;
            }
            
            // Within one packet, only chunk 0 can carry the first-chunk flag.
            firstChunk = false;
        }
        
        // The flag is reset after splitting; send() clears it again for any packetSeq other than
        // 0.
        firstChunk = true;
        
        return chunks;
    }

	@Override
	public final void onError(ErrorCode2 errorCode) {
	    // Transport errors go to the listener passed to the most recent send.
	    receiver.onError(errorCode);
	}
}
