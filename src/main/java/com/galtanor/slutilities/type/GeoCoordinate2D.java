/*
 * An immutable latitude/longitude pair with value equality.
 */
package com.galtanor.slutilities.type;

/**
 * A WGS84 latitude/longitude pair in degrees.
 */
public class GeoCoordinate2D {
    protected final double latitude;
    protected final double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a plain
        // GeoCoordinate2D.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        GeoCoordinate2D other = (GeoCoordinate2D) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Double.hashCode, so equals and hashCode agree.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Mixes both coordinates, so swapping latitude and longitude usually gives a different
        // hash.
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ")";
    }
}
