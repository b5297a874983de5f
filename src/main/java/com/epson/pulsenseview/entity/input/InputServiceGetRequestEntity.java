package com.epson.pulsenseview.entity.input;

import java.util.Date;
import java.io.Serializable;

import lombok.Data;

@Data
public class InputServiceGetRequestEntity implements Serializable {
    private String inputAction;
    private Date startDate;
    private Long numberOfDays;
}
