package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkBasicInfoRecordEntity implements Serializable {
    private String height;
    private Long physicalActivityLevel;
}
