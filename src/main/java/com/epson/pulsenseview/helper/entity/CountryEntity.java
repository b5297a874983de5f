/*
 * Holds a country code, a list of display strings and an Integer unit value.
 */
package com.epson.pulsenseview.helper.entity;

import java.util.ArrayList;
import java.io.Serializable;

import lombok.Data;

@Data
public class CountryEntity implements Serializable {
    private String code;
    private ArrayList<String> displayList;
    private Integer unit;
}
