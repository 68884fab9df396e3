/*
 * Read-only access to the x, y and z coordinates of a point.
 */
package com.galtanor.obfuscated;

public interface Point3 {
    public abstract double getX();

    public abstract double getY();

    public abstract double getZ();
}
