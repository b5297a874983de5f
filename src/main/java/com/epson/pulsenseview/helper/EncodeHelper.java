package com.epson.pulsenseview.helper;

public class EncodeHelper {
}
