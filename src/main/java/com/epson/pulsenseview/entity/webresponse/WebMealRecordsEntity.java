/*
 * Wraps a list of meal entries with an int total, unlike the string totals of the event marker and
 * location wrappers.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.entity.web.WebMealRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebMealRecordsEntity implements Serializable {
    private List<WebMealRecordEntity> items;
    private int total;
}
