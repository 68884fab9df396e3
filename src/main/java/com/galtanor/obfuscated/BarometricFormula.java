/*
 * Static conversions between pressure and altitude, plus difference forms that measure both from
 * the 1013.25 reference.
 */
package com.galtanor.obfuscated;

// Conversions between pressure (hPa) and altitude, relative to a sea-level pressure of 1013.25 hPa.
public class BarometricFormula {
    public static double altitudeFromPressure(double pressure) {
        // Zero pressure yields positive infinity and a negative pressure yields NaN.
        return -8434.667799225785 * Math.log(pressure / 1013.25);
    }

    public static double pressureFromAltitude(double altitude) {
        return 1013.25 * Math.exp(-0.28404373326 * altitude / 2395.8145305);
    }

    public static double altitudeChangeForPressureChange(double pressureChange) {
        // ln(1) is 0, so baseLevel is 0 and the result equals the altitude at 1013.25 +
        // pressureChange.
        double baseLevel = altitudeFromPressure(1013.25);
        return altitudeFromPressure(1013.25 + pressureChange) - baseLevel;
    }

    public static double pressureChangeForAltitudeChange(double altitudeChange) {
        return pressureFromAltitude(altitudeFromPressure(1013.25) + altitudeChange) - 1013.25;
    }
}
