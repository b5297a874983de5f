/*
 * Holds an error message string and an error code string.
 */
package com.epson.pulsenseview.entity.webresponse;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebPFApiError implements Serializable {
    private String error;
    private String code;
}
