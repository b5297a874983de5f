/*
 * Serializable value object for a found Bluetooth device, filled only by create and read through
 * getters: name, address, signal strength and bond state.
 */
package com.epson.pulsenseview.wellnesscommunication.bluetooth;

// 周辺機器（uuid は Bluetooth アドレス）
public class Peripheral implements java.io.Serializable
{
    private String name;
    private String uuid;
    /**
     * Stored as passed in; no range is checked.
     */
    private int rssi;
    private boolean bonded;

    public static Peripheral create(String name, String address, int rssi, boolean bonded)
    {
        Peripheral peripheral = new Peripheral();
        peripheral.name = name;
        peripheral.uuid = address;
        peripheral.rssi = rssi;
        peripheral.bonded = bonded;
        return peripheral;
    }

    public String getName()
    {
        return name;
    }

    public String getUuid()
    {
        return uuid;
    }

    public int getRssi()
    {
        return rssi;
    }

    public boolean isBonded()
    {
        return bonded;
    }
}
