package com.galtanor.obfuscated;

/**
 * Keeping a stream of rotation values and sampling timestamps and computing their rolling sum.<br/><br/>
 * The target window duration is taken from the heading configuration.
 *
 */
public class RotationAverager {

    /**
     * Parallel arrays; the live samples are startIdx..endIdx.
     */
    private double[] values;
    private double[] timesSec;
    private double total;
    private int windowSize;
    private double droppedSum;
    private final double nanoToSec = 1e-9;
    private int startIdx;
    private int endIdx;
    private HeadingConfig config;

    /**
     * Creates a new Rotation averaging window with the given configuration
     */
    public RotationAverager(HeadingConfig headingConfig) {
        this.config = headingConfig;
        // Initialize arrays with max capacity
        windowSize = (int) (headingConfig.getWindowSec() * 100);
        values = new double[windowSize];
        timesSec = new double[windowSize];
        droppedSum = 0;
        total = 0;
        endIdx = -1;
        startIdx = 0;
    }

    // ---------------------------------------------------------------------------------------
    //Public Interface
    // ---------------------------------------------------------------------------------------

    public double addSample(double value, double timeInNano) {
        append(value, timeInNano);
        dropOld();

        // Cleanup the array from empty items when full
        if (endIdx == windowSize-1) {
            // When full, compact forces out the oldest sample even if it is still inside the
            // window.
            compact();
        }

        // Returns a rolling sum, not a mean.
        updateTotal(value);
        return total;
    }

    // ---------------------------------------------------------------------------------------
    //Implementation
    // ---------------------------------------------------------------------------------------

    /**
     * Inserting a new values to the window
     *
     * @param value             Current rotation speed
     * @param timeStampInNano   Timestamp of the new value in nano seconds
     */
    private void append(double value, double timeStampInNano) {
        endIdx++;
        values[endIdx] =value;
        timesSec[endIdx] = timeStampInNano*nanoToSec;
    }
    /**
     * Dropping old values from the averaging window.
     */
    private void dropOld() {
        // The span is measured between the newest and oldest stored timestamps.
        double totalTimeSince = timesSec[endIdx]-timesSec[startIdx];
        // As long as total time is above our target, drop front of the queue
        while(totalTimeSince > config.getWindowSec()) {
            droppedSum += values[startIdx];
            startIdx++;
            totalTimeSince = timesSec[endIdx]-timesSec[startIdx];
        }
    }

    /**
     * Compact the arrays so it gets ready for new items
     */
    private void compact() {
        // Adding the first element (which will be dropped) to the dropped sum
        if (startIdx == 0) {
            // Nothing was dropped, so one sample is removed to free a slot.
            droppedSum += values[startIdx];
            startIdx=1;
        }
        // Copy the elements to the beginning of the arrays
        int i = startIdx;
        // Copies up to windowSize - 1, which equals endIdx here.
        while (i < windowSize) {
            this.values[i - startIdx] = this.values[i];
            this.timesSec[i - startIdx] = this.timesSec[i];
            i++;
        }
        // Adjust the indeces
        endIdx -= startIdx;
        startIdx = 0;
    }

    /**
     * Updating the internal total by adding the new value to it and substructing the dropped value from it.
     *
     * @param addValue  New value that will be added to the total.
     */
    private void updateTotal(double addValue) {
        total = total + addValue - droppedSum;
        droppedSum = 0;
    }
    /**
     * Resetting the content of the window
     */
    public void reset() {
        int validVals = endIdx+1;
        for (int i=0; i< validVals; i++) {
            values[i] = 0;
            timesSec[i] = 0;
        }
        endIdx = -1;
        startIdx = 0;
        total = 0;
    }
}
