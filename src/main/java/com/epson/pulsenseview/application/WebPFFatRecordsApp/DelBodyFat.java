package com.epson.pulsenseview.application.WebPFFatRecordsApp;

public class DelBodyFat {
}
