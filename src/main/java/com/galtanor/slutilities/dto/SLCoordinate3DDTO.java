package com.galtanor.slutilities.dto;

/**
 * Where a beacon was heard: latitude and longitude in degrees and the floor number.
 */
public class SLCoordinate3DDTO {
    public double latitude;
    public double longitude;
    public int floorNr;
}
