/*
 * Wraps a single int advice_item, which is 0 until set because the field is primitive.
 */
package com.epson.pulsenseview.entity.webrequest;

public class advice {
    private int advice_item;

    public int getAdvice_item() {
        return advice_item;
    }

    public void setAdvice_item(int advice_item) {
        this.advice_item = advice_item;
    }
}
