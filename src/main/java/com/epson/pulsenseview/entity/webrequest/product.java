/*
 * Describes a device: name, model, destination, base language, service type, serial number and
 * firmware version, all as strings.
 */
package com.epson.pulsenseview.entity.webrequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class product implements Serializable {
    private String name;
    private String model;
    private String destination;
    private String base_language;
    private String service_type;
    private String serial;
    private String fw_version;
}
