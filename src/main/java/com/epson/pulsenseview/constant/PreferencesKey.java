package com.epson.pulsenseview.constant;

public class PreferencesKey {
}
