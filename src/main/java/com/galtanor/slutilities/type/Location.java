/*
 * An immutable position estimate: x, y, z plus floor, building, heading and the measurement type
 * that produced it.
 */
package com.galtanor.slutilities.type;

/**
 * A position estimate in local meters with its floor, building, heading and source.
 */
public class Location implements Point {
    private final double x;
    private final double y;
    private final double z;
    /**
     * Kept as a separate field; distanceTo does not use it.
     */
    private final FloorNr floorId;
    private final String buildingId;
    private final double heading;
    /**
     * Which kind of input produced this estimate.
     */
    private final MeasurementType source;

    public Location(double x, double y, double z, FloorNr floorId, String buildingId, double heading, MeasurementType source) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.floorId = floorId;
        this.buildingId = buildingId;
        this.heading = heading;
        this.source = source;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    public FloorNr getFloorId() {
        return floorId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public double getHeading() {
        return heading;
    }

    public MeasurementType getSource() {
        return source;
    }

    /**
     * Horizontal distance in meters.
     */
    public double distanceTo(Point other) {
        // Uses only x and y, ignoring z and floor: (0,0) to (3,4) gives 5 even on different
        // floors.
        return Math.hypot(other.getX() - x, other.getY() - y);
    }
}
