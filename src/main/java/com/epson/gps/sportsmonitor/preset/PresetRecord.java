/*
 * Mirrors one presetting row, holding the id, app version, name, serial, firmware version and data
 * file name. PresetDatabase fills and reads it, and PresetManager uses the serial and data file.
 */
package com.epson.gps.sportsmonitor.preset;

public final class PresetRecord {
    public String presetName;
    public String serial;
    public String appVersion;
    public String firmwareVersion;
    public String dataFile;
    public long recordId;

    @Override
    public final String toString() {
        // Renders text such as "PresetRecord [id=26, appver=..., name=..., serial=..., fwver=...,
        // datafile=preset_0000001a.bin]", using the column names rather than the field names.
        char[] idLabel = new char[]{'i', 'd', '='};
        StringBuilder builder = (new StringBuilder()).append("PresetRecord [").append(idLabel).append(this.recordId).append(", ");
        char[] appVersionLabel = new char[]{'a', 'p', 'p', 'v', 'e', 'r', '='};
        String text = builder.append(appVersionLabel).append(this.appVersion).append(", ").append(new char[]{'n', 'a', 'm', 'e', '='}).append(this.presetName).append(", ").append(new char[]{'s', 'e', 'r', 'i', 'a', 'l', '='}).append(this.serial).append(", ").append(new char[]{'f', 'w', 'v', 'e', 'r', '='}).append(this.firmwareVersion).append(", ").append(new char[]{'d', 'a', 't', 'a', 'f', 'i', 'l', 'e', '='}).append(this.dataFile).append("]").toString();
        return text;
    }
}
