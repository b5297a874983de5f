/*
 * Mutable holder that pairs one product object with one uploader object. Each getter returns
 * whatever its setter last stored, and both are null until set.
 */
package com.epson.pulsenseview.entity.webrequest;

public class DevicePulseEntity {
    private product product;
    private uploader uploader;

    public com.epson.pulsenseview.entity.webrequest.product getProduct() {
        return product;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setProduct(com.epson.pulsenseview.entity.webrequest.product product) {
        this.product = product;
    }

    public com.epson.pulsenseview.entity.webrequest.uploader getUploader() {
        return uploader;
    }

    public void setUploader(com.epson.pulsenseview.entity.webrequest.uploader uploader) {
        this.uploader = uploader;
    }
}
