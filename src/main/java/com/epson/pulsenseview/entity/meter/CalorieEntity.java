package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.Data;

@Data
public class CalorieEntity implements Serializable {
    private Long activeCalorie;
    private Long restingCalorie;
    private Long takenCalorie;
}
