package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkExerciseRecordsEntity implements Serializable {
    private String id;
}
