/*
 * Serializable result of a device-info call, combining a request id, the DeviceInfoAction
 * performed and the web response; Lombok generates accessors and equality over all three fields.
 */
package com.epson.pulsenseview.entity.deviceInfo;

import com.epson.pulsenseview.constant.DeviceInfoAction;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class DeviceInfoServiceResponseEntity
        implements Serializable
{

    private String requestId;
    private DeviceInfoAction deviceInfoAction;
    private WebResponseEntity webResponseEntity;

    // 注) Lombokにより、getter、setter、equals、hashCode等のメソッドが自動生成されます。
}
