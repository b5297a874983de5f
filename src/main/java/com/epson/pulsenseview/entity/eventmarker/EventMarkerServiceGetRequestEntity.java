/*
 * Serializable holder, with Lombok accessors, for an event-marker get request's target date,
 * direction string and DB-write flag.
 */
package com.epson.pulsenseview.entity.eventmarker;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class EventMarkerServiceGetRequestEntity implements Serializable {
    private boolean resultDbWrite;
    private Date targetDate;
    private String direction;
}
