/*
 * Pairs a network position with a weight, and forwards each movement call to the given
 * MovementHandler together with its own position object, so changes the handler makes to that
 * position move this particle. Visitor and filter callbacks receive the particle itself. Equality
 * and hash code cover both position and weight, so scaling the weight changes both.
 */
package com.galtanor.obfuscated;

public class WeightedParticle implements Particle {

    private NetPosition position;
    private double weight;

    public WeightedParticle(NetPosition position, double weight) {
        this.position = position;
        this.weight = weight;
    }

    @Override
    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public NetPosition getPosition() {
        return position;
    }

    @Override
    public Particle copy() {
        // The copy gets position.copy() instead of the shared position, so moving the copy through
        // a handler works on that copied position.
        return new WeightedParticle(position.copy(), weight);
    }

    @Override
    public void scaleWeight(double factor) {
        // A factor of 0 zeroes the weight; a negative factor flips its sign.
        this.weight = weight * factor;
    }

    @Override
    public void applyStepLength(Step step, MovementHandler movementHandler, double stepLengthDelta) {
        movementHandler.applyStepLength(position, step, stepLengthDelta);
    }

    @Override
    public void applyDuration(Duration duration, MovementHandler movementHandler) {
        movementHandler.applyDuration(position, duration);
    }

    @Override
    public void applyStep(double stepLength, double deltaPressure, Step step, MovementHandler movementHandler) {
        movementHandler.applyStep(position, stepLength, deltaPressure, step);
    }

    @Override
    public void applyDistance(double deltaAltitude, double deltaPressure1Second, MovementHandler movementHandler) {
        movementHandler.applyDistance(position, deltaAltitude, deltaPressure1Second);
    }

    @Override
    public void acceptVisitor(Step step, ParticleVisitor visitor) {
        // Double dispatch: the visitor gets this particle together with the step.
        visitor.visit(this, step);
    }

    @Override
    public void acceptCallback(PressureFilterState state, FilterStateUpdater filterStateUpdater) {
        filterStateUpdater.apply(this, state);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeightedParticle that = (WeightedParticle) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // hash code below.
        if (Double.compare(that.weight, weight) != 0) return false;
        return position.equals(that.position);
    }

    @Override
    public int hashCode() {
        int result = position.hashCode();
        // The weight's 64 bits are folded into 32 by XOR of the high and low halves, then mixed
        // with the position hash using 31.
        long temp = Double.doubleToLongBits(weight);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ParticleWithPosition{" +
                "position=" + position +
                ", weight=" + weight +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone returns the result of copy(), so the CloneNotSupportedException in its signature
        // is never thrown here.
        return copy();
    }
}
