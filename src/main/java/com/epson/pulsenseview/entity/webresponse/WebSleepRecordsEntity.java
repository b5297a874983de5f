/*
 * Wraps a list of sleep entries with a total count held as an int.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.entity.web.WebSleepRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebSleepRecordsEntity implements Serializable {
    private List<WebSleepRecordEntity> items;
    private int total;
}
