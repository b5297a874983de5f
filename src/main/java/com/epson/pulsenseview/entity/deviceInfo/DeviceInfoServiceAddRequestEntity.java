/*
 * Serializable request body describing a device to register, as eight string fields. Lombok
 * supplies accessors plus field-by-field equality and hash code, and every field starts null until
 * set.
 */
package com.epson.pulsenseview.entity.deviceInfo;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class DeviceInfoServiceAddRequestEntity
        implements Serializable
{
    private String name;
    private String model;
    private String serial;
    private String destination;
    private String fwVersion;
    private String version;
    private String os;
    private String serviceType;

    // 注) Lombokにより、getter、setter、equals、hashCode等のメソッドが自動生成されます。
}
