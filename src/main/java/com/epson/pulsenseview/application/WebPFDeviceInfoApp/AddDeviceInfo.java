package com.epson.pulsenseview.application.WebPFDeviceInfoApp;

public class AddDeviceInfo {
}
