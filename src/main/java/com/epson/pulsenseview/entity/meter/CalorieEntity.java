/*
 * Active, resting and taken calories, each starting at 0 rather than null.
 */
package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.Data;

@Data
public class CalorieEntity implements Serializable {
    private Long activeCalorie = 0L;
    private Long restingCalorie = 0L;
    private Long takenCalorie = 0L;
}
