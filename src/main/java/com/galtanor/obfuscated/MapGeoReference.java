package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;

/**
 * The map a tracker works on: its info and the geographic origin and rotation of its network.
 */
public class MapGeoReference {
    private final MapInfo mapInfo;
    private final double latitude;
    private final double longitude;
    private final double rotation;

    public MapGeoReference(MapInfo mapInfo, double latitude, double longitude, double rotation) {
        this.mapInfo = mapInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rotation = rotation;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRotation() {
        return rotation;
    }
}
