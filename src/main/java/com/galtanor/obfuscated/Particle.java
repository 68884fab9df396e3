package com.galtanor.obfuscated;

/**
 * One weighted hypothesis. The apply methods change its position in place through the given
 * MovementHandler.
 */
public interface Particle {
    void setWeight(double weight);

    double getWeight();

    NetPosition getPosition();

    /**
     * Returns a separate particle, so scaling or moving the result leaves this one unchanged.
     */
    Particle copy();

    void scaleWeight(double factor);

    void applyMove(Step step,MovementHandler movementHandler, double distanceFromLink);

    void applyMeasure(Duration duration, MovementHandler movementHandler);

    void applyDelta(double scaleFactor, double diffusion, Step step, MovementHandler movementHandler);

    void applyOffset(double scaleFactor, double diffusion, MovementHandler movementHandler);

    void acceptVisitor(Step step, ParticleVisitor visitor);

    void acceptCallback(PressureFilterState state, FilterStateUpdater filterStateUpdater);
}
