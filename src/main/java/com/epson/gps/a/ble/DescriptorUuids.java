/*
 * Descriptor UUID that GattCallback writes to enable notifications and indications.
 */
package com.epson.gps.a.ble;

final public class DescriptorUuids
{
    public static String  descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

}
