package com.galtanor.obfuscated;

/** Estimates a location from a particle set on the floor map. */
public class ParticleSampler implements ParticleSource {

    private ParticleSet venue;
    private NetworkMap floorPlan;

    /**
     * @param venue  particle set
     * @param floorPlan floor map
     */
    public ParticleSampler(ParticleSet venue, NetworkMap floorPlan) {
        this.venue = venue;
        this.floorPlan = floorPlan;
    }

    @Override
    public com.galtanor.slutilities.type.Location sample(double t) {
        // Each call delegates to the floor map with the stored particle set and passes t
        // unchanged.
        return floorPlan.estimatePosition(venue, t);
    }

    @Override
    public com.galtanor.slutilities.type.SpreadEstimate getSpread(double t) {
        com.galtanor.slutilities.type.SLPositionEstimate estimate = floorPlan.estimatePosition(venue, t);
        return new com.galtanor.slutilities.type.SpreadEstimate(estimate.getStd(), estimate.getStd());
    }
}
