package com.galtanor.slutilities.geofencing.interfaces;

/**
 * An area on the map that geofencing watches. Apps subclass AbstractGeometry to make one.
 */
public interface SLGeometry {
}
