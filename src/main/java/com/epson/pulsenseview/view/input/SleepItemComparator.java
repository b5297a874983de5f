package com.epson.pulsenseview.view.input;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;

import java.util.Comparator;

/**
 * Orders sleep records by their start, earliest first ("yyyy-MM-dd" and "HH:mm:ss" strings sort
 * as text).
 */
public class SleepItemComparator implements Comparator<WorkSleepRecordEntity> {
    @Override
    public int compare(WorkSleepRecordEntity a, WorkSleepRecordEntity b) {
        return (a.getStartDate() + " " + a.getStartTime()).compareTo(b.getStartDate() + " " + b.getStartTime());
    }
}
