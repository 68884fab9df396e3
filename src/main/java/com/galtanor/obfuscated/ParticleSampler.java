package com.galtanor.obfuscated;

/** Estimates a location from a particle set on the floor map. */
public class ParticleSampler implements ParticleSource {

    private ParticleSet particles;
    private NetworkMap floorPlan;

    /**
     * @param particles  particle set
     * @param floorPlan floor map
     */
    public ParticleSampler(ParticleSet particles, NetworkMap floorPlan) {
        this.particles = particles;
        this.floorPlan = floorPlan;
    }

    @Override
    public com.galtanor.slutilities.type.Location sample(double t) {
        // Each call delegates to the floor map with the stored particle set and passes t
        // unchanged.
        return floorPlan.estimatePosition(particles, t);
    }

    @Override
    public com.galtanor.slutilities.type.SpreadEstimate getSpread(double t) {
        com.galtanor.slutilities.type.SLPositionEstimate estimate = floorPlan.estimatePosition(particles, t);
        return new com.galtanor.slutilities.type.SpreadEstimate(estimate.getStd(), estimate.getStd());
    }
}
