package com.galtanor.slutilities.type;

/**
 * A point in local meters.
 */
public interface Point {
    double getX();

    double getY();

    double getZ();
}
