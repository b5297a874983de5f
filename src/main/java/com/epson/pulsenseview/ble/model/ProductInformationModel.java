/*
 * Reads the 128-byte product information block. Only the user ID field can be changed, and writing
 * the block back leaves every other byte as read.
 */
package com.epson.pulsenseview.ble.model;

public class ProductInformationModel extends BleDeviceDataModel {
    public ProductInformationModel(byte[] data) {
        super(data, 128);
    }

    // 製品名(16) 型式(16) 仕向け(8) 言語(8) サービスID(1) アドレスチェック(1) ユーザーID(64)
    public String getProductName() { return string(0, 16); }
    public String getModelType() { return string(16, 16); }
    public String getDestination() { return string(32, 8); }
    public String getLanguage() { return string(40, 8); }
    public int getServiceID() { return u8(48); }
    public int getAddressCheck() { return u8(49); }
    public String getUserID() { return string(50, 64); }
    /**
     * All 64 bytes are cleared before writing, and longer IDs are cut at 64.
     */
    public void setUserID(String userID) { putString(50, 64, userID); }
    /**
     * True when the first byte of the field is zero, because string stops at the first zero byte.
     */
    public boolean isUserIdEmpty() { return getUserID().isEmpty(); }
}
