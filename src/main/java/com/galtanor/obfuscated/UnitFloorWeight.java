/*
 * A floor weight that leaves estimates unscaled by always returning 1.0.
 */
package com.galtanor.obfuscated;

public class UnitFloorWeight implements FloorWeightModel {
    @Override
    public double weight(ParticleSet particles, LinkTypeLookup linkLookup) {
        return 1.0;
    }
}
