package com.epson.pulsenseview.ble.entity;

/********************************************************************************/
/** HRS : HeartRateControlPoint
 * Builds the heart rate control point value for a command key.<br>
 *
 */
/********************************************************************************/
public class HeartRateControlPoint {
    public enum Key {
        ResetEnergyExpended,
    }

    /**
     * Gives the one-byte command value, or null for any other key.
     */
    public static byte[] createValue(Key key) {
        switch (key) {
            case ResetEnergyExpended:
                return new byte[] { 0x01 };

            default:
                return null;
        }
    }
}
