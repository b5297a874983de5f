/*
 * Pairs an int total with a list of WebHRTrendEntity items. The total is set on its own and is
 * never checked against the list size. The total is zero until set, and items stays null until
 * set.
 */
package com.epson.pulsenseview.entity.web;

import java.util.List;

public class WebHRTrendsEntity {
    private int total;
    private List<WebHRTrendEntity> items;

    @Override
    public String toString() {
        return "WebHRTrendsEntity(total=" + this.getTotal() + ", items=" + this.getItems() + ")";
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WebHRTrendEntity> getItems() {
        return items;
    }

    public void setItems(List<WebHRTrendEntity> items) {
        this.items = items;
    }
}
