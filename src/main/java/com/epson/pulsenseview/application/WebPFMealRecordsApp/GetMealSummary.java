package com.epson.pulsenseview.application.WebPFMealRecordsApp;

public class GetMealSummary {
}
