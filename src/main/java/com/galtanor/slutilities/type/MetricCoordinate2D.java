package com.galtanor.slutilities.type;

/**
 * Meters north (x) and east (y) of an origin.
 */
public class MetricCoordinate2D extends LocalCoordinate2D {

    public MetricCoordinate2D(double x, double y) {
        super(x, y);
    }
}
