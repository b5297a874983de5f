/*
 * Builds the 7-byte alert notification value from an event code, a category code and a serial id.
 * createValue first runs validateSerialId, which turns down a null serial id, one whose length is
 * not 3, or one with a non-ASCII character; createValue then returns null. Otherwise it writes the
 * event byte, a zero byte, the category byte and a zero byte, followed by the three ASCII serial
 * bytes.
 */
package com.epson.pulsenseview.ble.entity;

import com.epson.pulsenseview.utility.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/********************************************************************************/
/** ANS : AlertNotifyEvent
 * Builds the alert notification event value: event id, category id and a 3 character ASCII serial id.<br>
 *
 */
/********************************************************************************/
public class AlertNotifyEvent {
    /**
     * Add carries code 0, which createValue casts to the first byte of the value.
     */
    public enum EventId {
        Add(0),
        ;
        private int eventId = 0;
        private EventId(int eventId){
            this.eventId = eventId;
        }

        public final int getEventId(){
            return this.eventId;
        }

    }

    /**
     * Each code (1, 2, 5 or 6) becomes the third byte of the value.
     */
    public enum CategoryId {
        IncomingCall(1),
        MissedCall(2),
        Schedule(5),
        Email(6),
        ;

        private int categoryId = 0;
        private CategoryId(int categoryId){
            this.categoryId = categoryId;
        }
        public final int getCategoryId(){
            return this.categoryId;
        }
    }

    /**
     * One event byte, one reserved byte, one category byte, one reserved byte and three serial
     * bytes add up to 7.
     */
    private static final int VALUE_SIZE = 7;

    public static byte[] createValue(EventId eventId, CategoryId categoryId, String serialId) {
        if (!validateSerialId(serialId)) {
            return null;
        }

        // Only single bytes and a byte array are put, so the little-endian order does not change
        // the output.
        ByteBuffer bb = ByteBuffer.allocate(VALUE_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) eventId.getEventId());
        bb.put((byte) 0x0); //reserved for future use
        bb.put((byte) categoryId.getCategoryId());
        bb.put((byte) 0x0); //reserved for future use
        try {
            // Validation leaves exactly three ASCII characters, so this fills the buffer exactly;
            // e.g. Add, Email, "A01" gives 00 00 06 00 41 30 31.
            bb.put(serialId.getBytes("US-ASCII"));
        }
        catch (UnsupportedEncodingException e) {
            LogUtils.d(LogUtils.m() + ": UnsupportedEncodingException.");
            return null;
        }

        return bb.array();
    }

    /**
     * The null check comes first so that length and matches are never called on null.
     */
    private static boolean validateSerialId(String serialId) {
        if (serialId == null) {
            LogUtils.d(LogUtils.m() + ": serialId is null.");
            return false;
        }

        if (serialId.length() != 3) {
            LogUtils.d(LogUtils.m() + ": serialId requires 3 characters. serialId=" + serialId);
            return false;
        }

        // The pattern matches when any character lies outside 7-bit ASCII, anywhere in the string.
        if (serialId.matches("^.*[^\\p{ASCII}].*")) {
            LogUtils.d(LogUtils.m() + ": not ascii character contains. serialId=" + serialId);
            return false;
        }

        return true;
    }
}
