package com.galtanor.obfuscated;

/**
 * Counter kept in [lowerBound, 0]. Each failed update lowers it, and reaching the bottom or a long
 * time gap asks for a reset.
 */
public class HealthState {

    private int counter;
    private final int lowerBound;
    private final int upperBound;
    private double timeDiff;
    private LocalizationConfig config;

    HealthState(LocalizationConfig config) {
        this.config = config;
        upperBound = 0;
        // a lowering of the health state will trigger a search for a new position
        lowerBound = -config.getCounterLimit();
        reset();
        updateTimeDiff(1.);
    }

    // sets counter to zero
    public void reset() {
        counter = 0;
    }

    public void updateTimeDiff(double timeDiff) {
        this.timeDiff = timeDiff;
        // Re-clamps the counter to the current bounds each time a new time gap is recorded.
        counter = Math.min(upperBound, counter);
        counter = Math.max(lowerBound, counter);
    }

    public void increment() {
        counter = Math.min(upperBound, ++counter);
    }
    
    public void decrement() {
        counter = Math.max(lowerBound, --counter);
    }

    // check if position should be reset
    public boolean shouldReset() {
        // A time gap above the maximum forces a reset whatever the counter is.
        return counter <= lowerBound || timeDiff > config.getMaxTimeDiff();
    }

    @Override
    public String toString() {
        return "HealthState [counter=" + (counter) + ", lowerBound=" +
                lowerBound + ", upperBound=" + upperBound + ", timeDiff=" + timeDiff + "]";
    }
}
