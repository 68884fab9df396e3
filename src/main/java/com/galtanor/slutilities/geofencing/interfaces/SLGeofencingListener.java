/*
 * Callbacks for entering and leaving a watched geometry.
 */
package com.galtanor.slutilities.geofencing.interfaces;

public interface SLGeofencingListener {
    void didEnterGeometry(SLGeometry geometry);

    void didLeaveGeometry(SLGeometry geometry);
}
