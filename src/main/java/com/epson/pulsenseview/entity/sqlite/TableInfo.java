/*
 * One column description: name, column id and declared type.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class TableInfo implements Serializable {
    private String name;
    private Long cid;
    private String type;
}
