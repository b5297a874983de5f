package com.epson.pulsenseview.application;

public class WebAppSleepSetting {
}
