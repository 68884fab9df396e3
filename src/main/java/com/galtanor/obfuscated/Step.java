package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.MeasurementType;

/**
 * This class defines a pedestrian step.
 */
public class Step {

    /**
     * Tag used to identify step measurements.
     */
    public static final MeasurementType TYPE = MeasurementType.STEP;

    /**
     * Public and mutable fields; the copy constructor duplicates them.
     */
    public double length;     //[m]
    public double heading;    //[rad]

    /**
     * Constructor.
     *
     * @param s Step to copy.
     */
    public Step(Step s) {
        // Copies both fields, so later changes to s do not affect this step.
        this.length = s.length;
        this.heading = s.heading;
    }

    /**
     * Constructor.
     *
     * @param length  Step length.
     * @param heading Step heading.
     */
    public Step(double length, double heading) {
        this.length = length;
        this.heading = heading;
    }

    /**
     * Print object.
     */
    @Override
    public String toString() {
        return "Step; length = " + length + ", heading = " + heading + "\n";
    }
}
