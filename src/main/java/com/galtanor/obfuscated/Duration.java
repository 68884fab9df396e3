package com.galtanor.obfuscated;

/**
 * A time span in nanoseconds.
 */
public class Duration {
    private final long value;

    public Duration(long nanos) {
        this.value = nanos;
    }

    public long getValue() {
        return value;
    }

    public double getSeconds() {
        return value * 1e-9;
    }

    /**
     * Same as getSeconds; the motion models use this name.
     */
    public double getElapsedTime() {
        return getSeconds();
    }
}
