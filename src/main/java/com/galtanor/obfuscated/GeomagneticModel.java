package com.galtanor.obfuscated;

import android.hardware.GeomagneticField;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Magnetic declination from the platform's world magnetic model.
 */
public class GeomagneticModel {

    /**
     * @return declination in degrees, east positive, at the middle of the given year
     */
    public double getDeclination(double latitude, double longitude, int year, int altitude) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, Calendar.JULY, 1);
        return new GeomagneticField((float) latitude, (float) longitude, altitude, calendar.getTimeInMillis()).getDeclination();
    }
}
