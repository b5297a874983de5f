package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkBodyFatRecordEntity implements Serializable {
    private String value;
    private String date;
    private String id;
}
