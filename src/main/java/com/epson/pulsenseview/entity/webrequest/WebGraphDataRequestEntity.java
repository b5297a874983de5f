/*
 * Request holder carrying one change_item and one fixed_item object, each stored and returned as
 * the same reference with no checks.
 */
package com.epson.pulsenseview.entity.webrequest;

/**
 * グラフ情報取得API
 */
public class WebGraphDataRequestEntity {
    /**
     * 変化型項目
     */
    private com.epson.pulsenseview.entity.webrequest.change_item change_item;
    /**
     * 固定型項目
     */
    private fixed_item fixed_item;

    public com.epson.pulsenseview.entity.webrequest.change_item getChange_item() {
        return change_item;
    }

    public void setChange_item(com.epson.pulsenseview.entity.webrequest.change_item change_item) {
        this.change_item = change_item;
    }

    /**
     * Returns null until setFixed_item is called; setting the change item does not fill this one.
     */
    public fixed_item getFixed_item() {
        return fixed_item;
    }

    public void setFixed_item(fixed_item fixed_item) {
        this.fixed_item = fixed_item;
    }
}
