/*
 * Row of SQLite's sqlite_master table: object type, name and the SQL that created it.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class SQLiteMaster implements Serializable {
    private String type;
    private String name;
    private String sql;
}
