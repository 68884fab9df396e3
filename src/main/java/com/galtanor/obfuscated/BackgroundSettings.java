/*
 * Supplies one acceleration threshold value; the interface has no other members.
 */
package com.galtanor.obfuscated;

public interface BackgroundSettings {
    double getAccelerationThreshold();
}
