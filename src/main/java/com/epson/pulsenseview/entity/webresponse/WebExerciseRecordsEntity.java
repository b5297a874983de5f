/*
 * Wraps a list of exercise entries; unlike some other wrappers it has no total field.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.entity.web.WebExerciseRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebExerciseRecordsEntity implements Serializable {
    private List<WebExerciseRecordEntity> items;
}
