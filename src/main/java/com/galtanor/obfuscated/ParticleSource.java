package com.galtanor.obfuscated;

/**
 * Supplies a location estimate for a given t.
 */
public interface ParticleSource {
    com.galtanor.slutilities.type.Location sample(double t);
}
