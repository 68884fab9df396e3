/*
 * Chooses a HeadingEstimator implementation from the configured heading mode, passing the network
 * map's validity on as the accelAided flag.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;

public class HeadingEstimatorFactory {

    public static HeadingEstimator create(NetworkMap networkMap, HeadingConfig headingConfig) {
        // Get indoor origin.
        SLCoordinate2D origin = networkMap.getOrigin();
        return create(networkMap.isValid(), origin, headingConfig);
    }

    public static HeadingEstimator create(boolean accelAided, SLCoordinate2D origin, HeadingConfig headingConfig) {
        switch (headingConfig.getHeadingMode()) {
            case GYRO_ONLY:
                // accelAided becomes turnHeadingTowardsLink here.
                return new GyroOnlyHeading(accelAided, headingConfig);
            case GYRO_AND_COMPASS:
                return new GyroAndCompassHeading(origin, headingConfig);
            case CLASSIC:
                return new ClassicHeadingEstimator(accelAided, origin, headingConfig);
        }
        // Fallback for any other mode
        if(accelAided) {
            return new GyroOnlyHeading(accelAided, headingConfig);
        }
        return new GyroAndCompassHeading(origin, headingConfig);
    }

}
