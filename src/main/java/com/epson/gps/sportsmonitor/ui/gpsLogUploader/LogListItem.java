/*
 * One row of the log list: either an entry that wraps a log record with its date, timestamp and
 * duration in seconds, or a section header that carries only a date.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.sportsmonitor.support.DateUtil;

import java.util.Date;

final class LogListItem {

    public final int position;

    public final EphemerisRecord log;

    public final boolean header;

    public final Date date;

    public final long timestamp;

    public final long duration;

    public LogListItem(EphemerisRecord log, int position) {
        this.header = false;
        this.position = position;
        Date date = DateUtil.toDate(log);
        long timestamp = log.timeOfWeek;
        // Treats health as hours, iodc as minutes and iode as seconds; for example, 1, 2 and 3
        // give 3600 + 120 + 3 = 3723.
        long duration = log.health * 3600L + (log.iodc * 60L) + log.iode;
        this.log = log;
        this.date = date;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public LogListItem(Date date) {
        this.header = true;
        // Position -1 and a null log mark a header; getView reads only the date from it.
        this.position = -1;
        this.date = DateUtil.truncateToMeridiem(date);
        this.log = null;
        this.timestamp = 0L;
        this.duration = 0L;
    }

}
