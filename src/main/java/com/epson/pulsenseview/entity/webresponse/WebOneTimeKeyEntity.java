/*
 * Wraps a single onetime_key string, which is set and returned unchanged and is null until set.
 */
package com.epson.pulsenseview.entity.webresponse;

public class WebOneTimeKeyEntity {

    private String onetime_key;


    public String getOnetime_key() {
        return onetime_key;
    }

    public void setOnetime_key(String onetime_key) {
        this.onetime_key = onetime_key;
    }

}
