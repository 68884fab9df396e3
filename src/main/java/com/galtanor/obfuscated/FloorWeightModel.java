/*
 * Computes one scalar weight for a whole particle set.
 */
package com.galtanor.obfuscated;

public interface FloorWeightModel {
    double weight(ParticleSet particles, LinkTypeLookup linkLookup);
}
