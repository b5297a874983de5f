/*
 * Serializable Lombok holder for an event-marker update: the marker id with its memo and feeling
 * strings.
 */
package com.epson.pulsenseview.entity.eventmarker;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventMarkerServiceUpdateRequestEntity implements Serializable {
    private String id;
    private String memo;
    private String feeling;
}
