package com.epson.pulsenseview.application.WebAppDevicesApp;

public class BaseDeviceSetting {
}
