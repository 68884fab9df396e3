/*
 * Holds a particle set and floor map behind the marker interface, with no behaviour of its own;
 * the fields are set only by the constructor.
 */
package com.galtanor.obfuscated;

public class ParticleSamplerBase implements SamplerMarker {

    private ParticleSet particles;
    private NetworkMap floorPlan;

    public ParticleSamplerBase(ParticleSet particles, NetworkMap floorPlan) {
        this.particles = particles;
        this.floorPlan = floorPlan;
    }
}
