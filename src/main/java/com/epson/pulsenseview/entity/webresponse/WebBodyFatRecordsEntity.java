/*
 * Wraps a list of body fat entries; unlike some other wrappers it has no total field.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebBodyFatRecordsEntity implements Serializable {
    private List<WebBodyFatRecordEntity> items;
}
