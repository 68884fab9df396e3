package com.galtanor.obfuscated;

/**
 * Supplies a location estimate for a given t.
 */
public interface ParticleSource {
    com.galtanor.slutilities.type.Location sample(double t);

    /**
     * The belief's spread for the same t: the horizontal standard deviation in meters, as both
     * minimum and maximum.
     */
    com.galtanor.slutilities.type.SpreadEstimate getSpread(double t);
}
