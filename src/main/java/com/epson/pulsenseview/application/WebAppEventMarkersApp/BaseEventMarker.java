package com.epson.pulsenseview.application.WebAppEventMarkersApp;

public class BaseEventMarker {
}
