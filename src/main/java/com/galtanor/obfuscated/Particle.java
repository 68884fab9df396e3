/*
 * A weighted particle whose position movement and callbacks are handed to collaborators:
 * MovementHandler for motion, ParticleVisitor for steps and FilterStateUpdater for pressure filter
 * state.
 */
package com.galtanor.obfuscated;

public interface Particle {
    void setWeight(double weight);

    double getWeight();

    NetPosition getPosition();

    Particle copy();

    void scaleWeight(double factor);

    void applyStepLength(Step step,MovementHandler movementHandler, double stepLengthDelta);

    void applyDuration(Duration duration, MovementHandler movementHandler);

    void applyStep(double stepLength, double deltaPressure, Step step, MovementHandler movementHandler);

    void applyDistance(double deltaAltitude, double deltaPressure1Second, MovementHandler movementHandler);

    void acceptVisitor(Step step, ParticleVisitor visitor);

    void acceptCallback(PressureFilterState state, FilterStateUpdater filterStateUpdater);
}
