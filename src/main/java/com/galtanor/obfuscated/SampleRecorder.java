/*
 * Holds one process-wide debug sample behind a single instance. addSample must come before the
 * setters of each sample, because it resets every field. Every method is synchronized on that
 * instance, so toString reads all the fields at one moment.
 */
package com.galtanor.obfuscated;

/**
 * Debug recorder of the filter's per-scan values. addSample starts a new sample; the setters fill
 * the current one.
 */
public class SampleRecorder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SampleRecorder INSTANCE = new SampleRecorder();

    private long sampleCount = 0;
    private long timestamp;
    private boolean stepDetected;
    private Double heading;
    private double pitch;
    private double roll;
    private double speed;
    private double accuracy;
    private double altitude;

    public static SampleRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void addSample() {
        // The count names the sample in toString: after the third addSample it prints "Sample 3".
        sampleCount++;
        timestamp = 0;
        stepDetected = false;
        heading = null;
        // NaN, not zero, marks a double that has not been set for this sample, and a null heading
        // means the same thing; toString prints them as NaN and null.
        pitch = roll = speed = accuracy = altitude = Double.NaN;
    }

    public synchronized void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized void setStepDetected(boolean stepDetected) {
        this.stepDetected = stepDetected;
    }

    public synchronized void setHeading(Double heading) {
        this.heading = heading;
    }

    public synchronized void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public synchronized void setRoll(double roll) {
        this.roll = roll;
    }

    public synchronized void setSpeed(double speed) {
        this.speed = speed;
    }

    public synchronized void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public synchronized void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public synchronized String toString() {
        return "Sample " + sampleCount + " [timestamp=" + timestamp + ", stepDetected=" + stepDetected + ", heading=" + heading
                + ", pitch=" + pitch + ", roll=" + roll + ", speed=" + speed + ", accuracy=" + accuracy + ", altitude=" + altitude + "]";
    }
}
