/*
 * Holds a date and a weight, both as strings.
 */
package com.epson.pulsenseview.entity.webresponse;

import java.io.Serializable;

import lombok.Data;

@Data
public class coordinates implements Serializable {
    private String date;
    private String weight;
}
