package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class SQLiteMaster implements Serializable {
}
