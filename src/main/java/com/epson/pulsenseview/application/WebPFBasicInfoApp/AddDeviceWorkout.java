package com.epson.pulsenseview.application.WebPFBasicInfoApp;

public class AddDeviceWorkout {
}
