package com.rallelio.waveformandroid.waveform;

/**
 * A stretch of the sound, from startTime to stopTime in seconds, that the waveform view shades with
 * its own colour behind the waveform.
 */
public class Segment {

    /**
     * Stored as given; no range or order between startTime and stopTime is checked.
     */
    private final double startTime;
    private final double stopTime;
    private final int color;

    public Segment(double startTime, double stopTime, int color) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.color = color;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getStopTime() {
        return stopTime;
    }

    public int getColor() {
        return color;
    }
}
