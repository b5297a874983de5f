package com.epson.pulsenseview.application;

public class WebPFWeightRecords {
}
