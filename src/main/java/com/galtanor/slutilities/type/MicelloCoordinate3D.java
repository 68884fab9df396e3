package com.galtanor.slutilities.type;

/**
 * A coordinate in the Micello map system: latitude and longitude in degrees on a Micello level.
 */
public class MicelloCoordinate3D {
    private final double latitude;
    private final double longitude;
    private final int levelId;

    public MicelloCoordinate3D(double latitude, double longitude, int levelId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.levelId = levelId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLevelId() {
        return levelId;
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ", level " + levelId + ")";
    }
}
