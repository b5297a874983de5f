package com.epson.pulsenseview.application.WebPFWorkoutPulseRecordsApp;

public class GetWorkoutPulse {
}
