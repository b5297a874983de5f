/*
 * Stores a user's profile as seven strings: an id, a name, two flags, a mail receipt timestamp, a
 * service start date and a last login timestamp, each with a plain getter and setter.
 */
package com.epson.pulsenseview.entity.webresponse;

public class UserProfileEntity {
    /**
     * user_id gets no uniqueness or non-null check here.
     */
    private String user_id;
    private String user_name;
    /**
     * Both flags are strings, not booleans, so callers compare their text; no parsing or
     * allowed-value check happens here.
     */
    private String diet_advice_flag;
    private String mail_receipt_flag;
    /**
     * The timestamps and the start date are kept as unparsed text, so any date arithmetic needs
     * parsing by the caller.
     */
    private String mail_receipt_timestamp;
    private String service_starting_date;
    private String last_login_timestamp;

    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getDiet_advice_flag() {
        return diet_advice_flag;
    }
    public void setDiet_advice_flag(String diet_advice_flag) {
        this.diet_advice_flag = diet_advice_flag;
    }
    public String getMail_receipt_flag() {
        return mail_receipt_flag;
    }
    public void setMail_receipt_flag(String mail_receipt_flag) {
        this.mail_receipt_flag = mail_receipt_flag;
    }
    public String getMail_receipt_timestamp() {
        return mail_receipt_timestamp;
    }
    public void setMail_receipt_timestamp(String mail_receipt_timestamp) {
        this.mail_receipt_timestamp = mail_receipt_timestamp;
    }
    public String getService_starting_date() {
        return service_starting_date;
    }
    public void setService_starting_date(String service_starting_date) {
        this.service_starting_date = service_starting_date;
    }
    public String getLast_login_timestamp() {
        return last_login_timestamp;
    }
    public void setLast_login_timestamp(String last_login_timestamp) {
        this.last_login_timestamp = last_login_timestamp;
    }

}
