package com.epson.pulsenseview.application.WebPFWeightRecordsApp;

public class DelBodyWeight {
}
