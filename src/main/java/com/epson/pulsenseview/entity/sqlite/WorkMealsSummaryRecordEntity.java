package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkMealsSummaryRecordEntity implements Serializable {
    private String date;
    private Long calorieIn;
}
