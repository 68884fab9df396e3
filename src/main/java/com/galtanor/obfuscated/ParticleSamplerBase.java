package com.galtanor.obfuscated;

/**
 * Only stores the particle set and map and exposes no methods.
 */
public class ParticleSamplerBase implements SamplerMarker {

    private ParticleSet venue;
    private NetworkMap floorPlan;

    public ParticleSamplerBase(ParticleSet venue, NetworkMap floorPlan) {
        this.venue = venue;
        this.floorPlan = floorPlan;
    }
}
