package com.epson.pulsenseview.entity.input;

import java.util.Date;
import java.io.Serializable;

import lombok.Data;

@Data
public class WeightInputRecordEntity implements Serializable {
    private String date;
    private Long _id;
    private Long createdAt;
    private String fat;
    private String fatId;
    private Long updatedAt;
    private String weight;
    private String weightId;
    private float weightFloat;
    private Date dateDate;
    private Float fatFloat;
}
