package com.epson.pulsenseview.view.eventmarker;

/**
 * Which day the event marker request asks for, relative to the target day.
 */
public enum Direction {
    Prev("prev"),
    Current("current"),
    Next("next");

    private final String direction;

    Direction(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }
}
