/*
 * Wraps a list of body weight entries; unlike some other wrappers it has no total field.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebBodyWeightRecordsEntity implements Serializable {
    private List<WebBodyWeightRecordEntity> items;
}
