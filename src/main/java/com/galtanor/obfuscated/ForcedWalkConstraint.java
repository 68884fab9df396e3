/*
 * Runs the parent's forward walk but passes true to moveParticle, so the first transfer onto the
 * selected link gets that flag.
 */
package com.galtanor.obfuscated;

public class ForcedWalkConstraint extends ForwardWalkConstraint {

    public ForcedWalkConstraint(NetworkMap graph, LocalizationConfig config) {
        super(graph, config);
    }

    @Override
    public void constrainParticle(NetPosition particle, double heading) {
        int direction = NetworkMap.directionSign(graph.getHeadingAt(particle), heading);

        moveParticle(particle, heading, direction, true);
    }

}
