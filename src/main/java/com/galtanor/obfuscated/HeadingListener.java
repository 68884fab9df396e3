package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Listener interface for heading estimators.
 * <p>
 * Defines two functions that must be implemented and provided to a heading
 * estimator at initialization time.
 */
public interface HeadingListener {

    /**
     * Heading callback.
     * <p>
     * This function is called whenever a new heading measurement is available.
     *
     * @param heading Estimated heading in radians.
     * @param status Status of the estimated heading value
     */
    void onHeading(double heading, SLHeadingStatus status);

    /**
     * Get link heading.
     * <p>
     * This function returns the current link heading.
     *
     * @return Link heading.
     */
    double getLinkHeading();
}
