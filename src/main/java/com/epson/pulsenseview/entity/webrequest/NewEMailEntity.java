/*
 * Holds one new email address string through a plain getter and setter; it is null until set and
 * is stored unchecked.
 */
package com.epson.pulsenseview.entity.webrequest;

public class NewEMailEntity {
    /**
     * 新しいメールアドレス
     */
    private String new_email_address;

    public String getNew_email_address() {
        return new_email_address;
    }

    public void setNew_email_address(String new_email_address) {
        this.new_email_address = new_email_address;
    }
}
