package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebExerciseRecordEntity implements Serializable {
}
