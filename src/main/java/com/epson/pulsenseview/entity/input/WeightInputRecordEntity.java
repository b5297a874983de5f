package com.epson.pulsenseview.entity.input;

import com.epson.pulsenseview.constant.AppTimeZone;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;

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

    /** The day of date (UTC) as a point in time; date holds it as sent and stored. */
    public Date getDateDate() {
        return DateTimeConvertHelper.getDateFromOriginalFormat(date, AppTimeZone.UTC);
    }

    /** The weight as a number; weight holds it as sent and stored. */
    public float getWeightFloat() {
        return Float.parseFloat(weight);
    }

    public void setWeightFloat(float weightFloat) {
        weight = String.valueOf(weightFloat);
    }

    /** The fat as a number; fat holds it as sent and stored. */
    public Float getFatFloat() {
        return fat == null ? null : Float.valueOf(fat);
    }

    public void setFatFloat(Float fatFloat) {
        fat = fatFloat == null ? null : String.valueOf(fatFloat);
    }
}
