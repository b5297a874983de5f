package com.epson.pulsenseview.application.WebPFPulsesApp;

public class GetPulse {
}
