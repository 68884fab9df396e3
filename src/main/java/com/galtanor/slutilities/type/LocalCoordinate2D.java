package com.galtanor.slutilities.type;

/**
 * A point on a local tangent plane, in meters.
 */
public class LocalCoordinate2D {
    protected double x;
    protected double y;

    public LocalCoordinate2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public LocalCoordinate2D copy() {
        return new LocalCoordinate2D(x, y);
    }

    /**
     * Scales this point in place and returns it.
     */
    public LocalCoordinate2D scale(double factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    /**
     * Rotates this point in place by angle radians, counter-clockwise, and returns it.
     */
    public LocalCoordinate2D rotate(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rx = cos * x - sin * y;
        double ry = sin * x + cos * y;
        x = rx;
        y = ry;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
