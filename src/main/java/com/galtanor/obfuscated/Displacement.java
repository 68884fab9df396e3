package com.galtanor.obfuscated;

/**
 * A step as the motion models see it: its length in meters and its angle in the network frame.
 */
public class Displacement {
    public final double length;
    public final double angle;

    public Displacement(double length, double angle) {
        this.length = length;
        this.angle = angle;
    }
}
