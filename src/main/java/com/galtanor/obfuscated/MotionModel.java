/*
 * Operations that shift a particle's distance along its link: noise, propagation from a step or
 * elapsed time, and shifts derived from a measured value on a link. The propagate methods return
 * the angle used for the direction sign.
 */
package com.galtanor.obfuscated;

public interface MotionModel {
    void applyNoise(NetPosition position, double stepsize);

    void applyHeadingNoise(NetPosition position, double stepsize);

    double propagate(NetPosition position, Displacement displacement, double featuredHeading, double stepsize);

    double propagateByMode(NetPosition position, double heading, LinkType edgeType,  Duration duration);

    double propagateSimple(NetPosition position, Displacement displacement, double heading);

    void applyDelta(NetPosition position, double dt, double diffusion, NetworkLink edge);

    void applyDeltaGuarded(NetPosition position, double dt, double distanceLimit, NetworkLink edge);
}
