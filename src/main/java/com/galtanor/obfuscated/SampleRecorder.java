package com.galtanor.obfuscated;

/**
 * Debug recorder of the radio update's intermediate values. addSample starts a new sample; the
 * setters fill it under the field names the callers use.
 */
public class SampleRecorder {
    private static final SampleRecorder INSTANCE = new SampleRecorder();

    private int sampleCount = 0;
    private long timestamp;
    private boolean stepDetected;
    private double heading = Double.NaN;
    private double pitch = Double.NaN;
    private double roll = Double.NaN;
    private double speed = Double.NaN;
    private double accuracy = Double.NaN;
    private double altitude = Double.NaN;

    public static SampleRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void addSample() {
        sampleCount++;
        timestamp = 0;
        stepDetected = false;
        heading = pitch = roll = speed = accuracy = altitude = Double.NaN;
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
        return "SampleRecorder{sampleCount=" + sampleCount + ", timestamp=" + timestamp + ", stepDetected=" + stepDetected
                + ", heading=" + heading + ", pitch=" + pitch + ", roll=" + roll + ", speed=" + speed
                + ", accuracy=" + accuracy + ", altitude=" + altitude + '}';
    }
}
