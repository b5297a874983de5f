package com.epson.pulsenseview.global;

public class SaveState {
}
