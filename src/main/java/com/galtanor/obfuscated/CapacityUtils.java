package com.galtanor.obfuscated;

public class CapacityUtils {

    /**
     * The smallest power of two at or above value, 1 for values up to 1.
     */
    public static int roundUpToPowerOfTwo(int value) {
        return value <= 1 ? 1 : Integer.highestOneBit(value - 1) << 1;
    }
}
