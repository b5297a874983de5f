/*
 * Serializable Lombok holder for an HR trend result: a request id, an action constant, the web
 * response and the from/to dates.
 */
package com.epson.pulsenseview.entity.hrtrend;

import com.epson.pulsenseview.constant.HRTrendAction;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class HRTrendServiceResponseEntity implements Serializable {
    private String requestId;
    private HRTrendAction    hrTrendAction;
    private WebResponseEntity webResponseEntity;
    /**
     * Lombok getters and setters hand over these Date references without copying, so changing a
     * returned Date changes this entity.
     */
    private Date from;
    private Date to;
}
