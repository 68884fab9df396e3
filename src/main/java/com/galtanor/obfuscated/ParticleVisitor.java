package com.galtanor.obfuscated;

/**
 * Applies one step to a particle.
 */
public interface ParticleVisitor {
    void visit(Particle particle, Step step);
}
