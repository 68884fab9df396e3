/*
 * Pairs an x/y point from LocalCoordinate2D with a floor; the second constructor copies x and y
 * from any LocalCoordinate2D.
 */
package com.galtanor.slutilities.type;

/**
 * A point on the local plane of one floor, in meters.
 */
public class SLLocalCoordinate extends LocalCoordinate2D {
    private final FloorNr floorNr;

    public SLLocalCoordinate(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    public SLLocalCoordinate(LocalCoordinate2D coordinate, FloorNr floorNr) {
        this(coordinate.getX(), coordinate.getY(), floorNr);
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    @Override
    public String toString() {
        // Prints as (x, y, floor n), using FloorNr's own text.
        return "(" + x + ", " + y + ", floor " + floorNr + ")";
    }
}
