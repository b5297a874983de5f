/*
 * Holds two strings: a version and an os name.
 */
package com.epson.pulsenseview.entity.webrequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class uploader implements Serializable {
    private String version;
    private String os;
}
