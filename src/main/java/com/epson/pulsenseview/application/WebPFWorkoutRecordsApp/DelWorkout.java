package com.epson.pulsenseview.application.WebPFWorkoutRecordsApp;

public class DelWorkout {
}
