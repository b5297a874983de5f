package com.epson.pulsenseview.view.eventmarker;

import java.io.Serializable;

import lombok.Data;

/**
 * The day the event marker screen shows (UTC date-time string, null for today) and the selected
 * marker's id. Kept across recreation.
 */
@Data
public class TargetInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String daytime;
    private String id;
}
