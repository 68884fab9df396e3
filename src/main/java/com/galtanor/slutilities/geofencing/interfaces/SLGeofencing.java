package com.galtanor.slutilities.geofencing.interfaces;

import java.util.List;

/**
 * Watches geometries and tells its listeners when the location enters or leaves one.
 */
public interface SLGeofencing {
    void addGeometry(SLGeometry geometry);

    void addGeometry(List<SLGeometry> geometries);

    void removeGeometry(SLGeometry geometry);

    void removeGeometry(List<SLGeometry> geometries);

    void clearGeometryList();

    void addListener(SLGeofencingListener listener);

    void removeListener(SLGeofencingListener listener);
}
