package com.galtanor.obfuscated;

public class TimeUtil {

    /**
     * Wall-clock time in milliseconds since 1970.
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
