package com.epson.gps.sportsmonitor;

public final class R {
}
