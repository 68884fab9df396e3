/*
 * Keeps a particle's position on the link network given a heading.
 */
package com.galtanor.obfuscated;

public interface PathConstraint {
    void snapParticle(NetPosition particle, double heading);

    void constrainParticle(NetPosition particle, double heading);
}
