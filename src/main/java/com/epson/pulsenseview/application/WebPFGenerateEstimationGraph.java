package com.epson.pulsenseview.application;

public class WebPFGenerateEstimationGraph {
}
