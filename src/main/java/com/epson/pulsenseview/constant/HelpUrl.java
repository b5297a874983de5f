package com.epson.pulsenseview.constant;

public class HelpUrl {
}
