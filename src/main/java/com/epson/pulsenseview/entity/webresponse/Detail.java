/*
 * Holds one detail entry: a field name and a code.
 */
package com.epson.pulsenseview.entity.webresponse;

import java.io.Serializable;

import lombok.Data;

@Data
public class Detail implements Serializable {
    private String field;
    private String code;
}
