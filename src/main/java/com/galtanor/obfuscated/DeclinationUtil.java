/*
 * Looks up the magnetic declination at a coordinate from GeomagneticModel, using a fixed year
 * unless one is given, and converts it from degrees to radians.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;

public class DeclinationUtil {
    public static double getDeclination(SLCoordinate2D coordinate2D) {
        return getDeclination(coordinate2D,  2011);
    }

    public static double getDeclination(SLCoordinate2D coordinate2D, int year) {
        return (new GeomagneticModel()).getDeclination(coordinate2D.getLatitude(), coordinate2D.getLongitude(), year,0) / 180 * Math.PI;
    }
}
