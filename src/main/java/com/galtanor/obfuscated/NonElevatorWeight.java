/*
 * One minus the probability the particles give to ELEVATOR links; for example, 0.2 yields 0.8.
 */
package com.galtanor.obfuscated;

public class NonElevatorWeight implements FloorWeightModel {
    @Override
    public double weight(ParticleSet particles, LinkTypeLookup linkLookup) {
        return 1.0 - particles.probabilityOf(LinkType.ELEVATOR, linkLookup);
    }
}
