/*
 * Serializable Lombok holder that pairs an event-marker action constant with a web response
 * entity, so both are handled as one value.
 */
package com.epson.pulsenseview.entity.eventmarker;

import com.epson.pulsenseview.constant.EventMarkerAction;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventMarkerServiceResponseEntity implements Serializable {
    private EventMarkerAction eventMarkerAction;
    private WebResponseEntity webResponseEntity;
}
