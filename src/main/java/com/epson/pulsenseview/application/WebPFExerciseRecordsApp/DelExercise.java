package com.epson.pulsenseview.application.WebPFExerciseRecordsApp;

public class DelExercise {
}
