/*
 * One point of the weight graph, with the date and weight kept as text.
 */
package com.epson.pulsenseview.entity.input;

import java.io.Serializable;

import lombok.Data;

@Data
public class WeightInputGraphCoordinatesEntity implements Serializable {
    private Long coordinatesId;
    private String date;
    private String weight;
}
