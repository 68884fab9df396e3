/*
 * Receives location, heading, motion and speed updates, plus a reset notice. LocationTracker
 * forwards its engine's events through it and calls onReset after a sub-map is loaded.
 */
package com.galtanor.slutilities;

import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLMotionType;

public interface LocationCallback {
    void onReset();
    /**
     * heading and motionType are the last values from their own events, not values measured with
     * this fix.
     */
    void onLocationUpdate(SLCoordinate3D location, double accuracy, LocationQuality status, MeasurementType type, LocationAvailability availability, double heading, SLMotionType motionType, LocationSource source);
    void onHeadingUpdate(double heading, SLHeadingStatus headingStatus);
    void onMotionUpdate(SLMotionType motionType);
    void onSpeedUpdate(double speed);
}
