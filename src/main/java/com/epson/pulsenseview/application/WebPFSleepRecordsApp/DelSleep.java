package com.epson.pulsenseview.application.WebPFSleepRecordsApp;

public class DelSleep {
}
