package com.galtanor.slutilities.type;

/**
 * One location of a mockup replay, implemented by the app.
 */
public interface SLLocationState {
    SLCoordinate3D getLocation();

    double getUncertaintyRadius();

    LocationSource getLocationSource();
}
