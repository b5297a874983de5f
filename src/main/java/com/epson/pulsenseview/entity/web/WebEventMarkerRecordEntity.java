/*
 * Holds one event marker for bulk registration. EventMarkerDataParseHelper fills only time, pulse
 * and status; memo, feeling, etag and id are also available.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebEventMarkerRecordEntity implements Serializable {
    private String daytime;
    private String memo;
    private String feeling;
    private Long pulse;
    private String status;
    private String etag;
    private String id;
}
