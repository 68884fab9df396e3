package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * What a PositionEngine reports, on the thread that fed it the measurement.
 */
public interface EngineListener {
    /**
     * @param accuracy standard deviation of the location in meters
     */
    void onLocationUpdate(SLCoordinate3D location, double accuracy, LocationQuality status, MeasurementType details);

    /**
     * @param heading global heading in radians, clockwise from north
     */
    void onHeadingUpdate(double heading, SLHeadingStatus status);

    void onMotionUpdate(SLMotionType type);

    /**
     * @param speed walking speed in meters per second
     */
    void onSpeedUpdate(double speed);
}
