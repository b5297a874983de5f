package com.epson.pulsenseview.view.eventmarker;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * What an event marker request was sent with, kept until its result arrives.
 */
@Getter
@Setter
public class RequestCache {
    final EventMarkerFragment owner;
    private String cacheId;
    private String cacheMemo;
    private String cacheFeeling;
    private Date cacheTargetDate;

    public RequestCache(EventMarkerFragment owner) {
        this.owner = owner;
    }

    public void clear() {
        cacheId = null;
        cacheMemo = null;
        cacheFeeling = null;
        cacheTargetDate = null;
    }
}
