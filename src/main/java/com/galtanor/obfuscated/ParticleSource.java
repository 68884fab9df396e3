package com.galtanor.obfuscated;

/**
 * Supplies a location estimate for a given t.
 */
public interface ParticleSource {
    com.galtanor.slutilities.type.Location sample(double t);

    /**
     * The belief's spread for the same t: its minimum is the weight of the most likely floor, its
     * maximum the horizontal standard deviation in meters.
     */
    com.galtanor.slutilities.type.SpreadEstimate getSpread(double t);
}
