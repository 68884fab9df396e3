package com.galtanor.obfuscated;

/**
 * Turns steps and heading deviations into what the motion models and link selection use.
 */
public class Displacements {

    /**
     * The step's heading is a global (compass) heading; the displacement angle is that heading in
     * the network frame of the floor the position is on.
     */
    public static Displacement computeDisplacement(Step step, NetworkMap map, NetPosition position) {
        double angle = map.convertToLocal(step.heading, map.getFloorNumber(position));
        return new Displacement(step.length, angle);
    }

    /**
     * Weight of a link whose heading deviates by delta radians from the wanted heading:
     * x * exp(-y * delta^2) + z, with x, y, z the heading-deviation parameters. The z term keeps
     * every link possible.
     */
    public static double headingDeviationWeight(double delta, Point3 parameters) {
        return parameters.getX() * Math.exp(-parameters.getY() * delta * delta) + parameters.getZ();
    }
}
