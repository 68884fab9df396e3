package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Sliding window of acceleration magnitudes covering at most bufferLengthSec, used to detect a
 * rise in acceleration.
 */
public class AccelerationBuffer {

    private double bufferLengthSec;     // specifies, how long acceleration values are kept in buffer
    private List<AccMagnitude> buffer;  // contains all acceleration values (the acceleration magnitudes, to be more precise)
    private BackgroundSettings settings;


    public AccelerationBuffer(double bufferLengthSec, BackgroundSettings settings) {
        this.bufferLengthSec = bufferLengthSec;
        this.settings = settings;
        this.buffer = new ArrayList<>();
    }


    /*
    converts the accelerometer values into a value of type AccMagnitude and stores it in the buffer
     */
    public void addSample(AccelerometerMeasurement accelerometerML) {
        // The Euclidean norm ignores device orientation; for example, a sample (3, 4, 0) gives 5.
        double accMagnitude = Math.sqrt( Math.pow(accelerometerML.x, 2) +
                                         Math.pow(accelerometerML.y, 2) + Math.pow (accelerometerML.z, 2) );
        addEntry( new AccMagnitude(accelerometerML.eventTime, accMagnitude) );
    }


    /*
    adds a acceleration magnitude to the buffer and removes old entries from the buffer
     */
    private void addEntry(AccMagnitude entry) {
        buffer.add(entry);
        trimBuffer();
    }


    /*
    removes old entries from the buffer
     */
    private void trimBuffer() {
        // With fewer than two entries there is no time span to measure, so nothing is dropped.
        if (buffer.size() < 2) { return; }

        int lastElement = buffer.size() -1;
        double nanoSecToSec = 1.0e-9d;
        // Timestamps are in nanoseconds, so a span of 1.5e9 ns becomes 1.5 s. Entries are expected
        // in time order, with the oldest at index 0.
        double timeDificence = nanoSecToSec * (buffer.get(lastElement).timeNano - buffer.get(0).timeNano);
        if ( timeDificence > bufferLengthSec) {
            buffer.remove(0);
            // Each call removes one entry, so recursion depth equals the number of entries dropped
            // at once.
            trimBuffer();
        }
    }


    /*
    decides, in which moving state the pedestrian currently is, based on the current data in the buffer
     */
    public boolean isAccelerating() {

        if (buffer.size() < 2) { return false; }

        AccBufferExtremes extremes = findExtremes();

        if (extremes.minimum == null || extremes.maximum == null) { return false; }

        // Only a rise counts: the largest magnitude must come strictly later than the smallest.
        // Equal timestamps give false.
        boolean maximumAfterMinimum = (extremes.minimum.timeNano < extremes.maximum.timeNano);
        double threshold = settings.getAccelerationThreshold();

        // For example, a minimum of 9.5 followed by a maximum of 11.0 with threshold 1.0 gives 1.5
        // > 1.0, so this returns true.
        return ((extremes.maximum.magnitude - extremes.minimum.magnitude) > threshold)
                && maximumAfterMinimum;
    }


    /*
    finds the minimum and maximum values in the buffer and returns them
     */
    public AccBufferExtremes findExtremes() {
        AccMagnitude minimum = null;
        AccMagnitude maximum = null;
        for (AccMagnitude entry : buffer) {
            // Strict comparisons keep the earliest entry when magnitudes tie.
            if (minimum == null || entry.magnitude < minimum.magnitude) {
                minimum = entry;
            }
            if (maximum == null || entry.magnitude > maximum.magnitude) {
                maximum = entry;
            }
        }
        return new AccBufferExtremes(minimum, maximum);
    }

    @Override
    public String toString() {
        return "AccelerationBuffer [bufferLengthInSec=" + bufferLengthSec + ", current buffer size=" + buffer.size() +
                ", buffer=" + buffer +
                "]";
    }


    /*
    class for holding the time and the acceleration magnitude value of a given accelerometer measurement
     */
    private class AccMagnitude {

        public final long timeNano;         // time of the accelerometer measurement
        public final double magnitude;

        public AccMagnitude(long timeNano, double magnitude) {
            this.timeNano = timeNano;
            this.magnitude = magnitude;
        }

        @Override
        public String toString() {
            return "AccMagnitude [timeInNano=" + timeNano +
                    ", accMagnitude=" + magnitude +
                    "]";
        }

    }


    /*
    class for holding two AccMagnitudes, one with the minimum and one with the maximum acceleration in a data set
     */
    private class AccBufferExtremes {

        public final AccMagnitude minimum;
        public final AccMagnitude maximum;

        public AccBufferExtremes(AccMagnitude minimum, AccMagnitude maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

    }

}
