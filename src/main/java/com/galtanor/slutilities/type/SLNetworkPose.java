/*
 * Extends a network coordinate with a heading, copying the position through the parent's copy
 * constructor; the heading plays no part in equals or hashCode.
 */
package com.galtanor.slutilities.type;

/**
 * A network coordinate with a heading.
 */
public class SLNetworkPose extends SLNetworkCoordinate {
    private final double heading;

    public SLNetworkPose(SLNetworkCoordinate coordinate, double heading) {
        super(coordinate);
        this.heading = heading;
    }

    public double getHeading() {
        return heading;
    }
}
