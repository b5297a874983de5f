package com.epson.pulsenseview.application.WebPFGenerateEstimationGraphApp;

public class GetGraphData {
}
