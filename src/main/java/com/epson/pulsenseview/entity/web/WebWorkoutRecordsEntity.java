/*
 * Wraps an int total and a list of WebWorkoutRecordEntity. The total is independent of the list
 * size and is zero until set, while items starts null.
 */
package com.epson.pulsenseview.entity.web;

import java.util.List;

public class WebWorkoutRecordsEntity {
    private int total;
    private List<WebWorkoutRecordEntity> items;

    @Override
    public String toString() {
        return "WebWorkoutRecordsEntity(total=" + this.getTotal() + ", items=" + this.getItems() + ")";
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WebWorkoutRecordEntity> getItems() {
        return items;
    }

    public void setItems(List<WebWorkoutRecordEntity> items) {
        this.items = items;
    }
}
