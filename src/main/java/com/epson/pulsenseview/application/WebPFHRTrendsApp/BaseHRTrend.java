package com.epson.pulsenseview.application.WebPFHRTrendsApp;

public class BaseHRTrend {
}
