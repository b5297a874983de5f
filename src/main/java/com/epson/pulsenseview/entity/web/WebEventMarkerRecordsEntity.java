package com.epson.pulsenseview.entity.web;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebEventMarkerRecordsEntity implements Serializable {
    private int total;
    private List<WebEventMarkerRecordEntity> items;
}
