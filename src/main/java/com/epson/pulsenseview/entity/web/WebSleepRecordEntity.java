package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebSleepRecordEntity implements Serializable {
    private String start_date;
    private String end_date;
    private Long duration_l1;
    private Long duration_l4;
}
