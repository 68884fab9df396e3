/*
 * A value holder with no setters for a pressure filter: the time, the pressure estimate, its
 * velocity estimate and the raw measurement. All four values take part in equality, hashing and
 * text output, although the measurement has no getter.
 */
package com.galtanor.obfuscated;

public class PressureFilterState {
    private double timeInSec;
    private double pressureEstimate;
    private double pressureVelocityEstimate;
    private double pressureMeasurement;

    public PressureFilterState(double timeInSec, double pressureEstimate, double pressureVelocityEstimate, double pressureMeasurement) {
        this.timeInSec = timeInSec;
        this.pressureEstimate = pressureEstimate;
        this.pressureVelocityEstimate = pressureVelocityEstimate;
        this.pressureMeasurement = pressureMeasurement;
    }

    public double getTimeInSec() {
        return timeInSec;
    }

    public double getPressureEstimate() {
        return pressureEstimate;
    }

    public double getPressureVelocityEstimate() {
        return pressureVelocityEstimate;
    }

    @Override
    public boolean equals(Object o) {
        // Instances of a subclass never equal this class, because the classes are compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PressureFilterState that = (PressureFilterState) o;

        // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0. This matches the
        // bit patterns hashCode uses, so equal states hash equally.
        if (Double.compare(that.pressureEstimate, pressureEstimate) != 0) return false;
        if (Double.compare(that.pressureVelocityEstimate, pressureVelocityEstimate) != 0) return false;
        if (Double.compare(that.pressureMeasurement, pressureMeasurement) != 0) return false;
        return Double.compare(that.timeInSec, timeInSec) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(pressureEstimate);
        // Each double's 64 bits are folded to 32 by XOR of the two halves. The four parts are then
        // combined with multiplier 31, in the same order equals checks them.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(pressureVelocityEstimate);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(pressureMeasurement);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeInSec);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PressureFilterState{" +
                "pressureEstimate=" + pressureEstimate +
                ", pressureVelocityEstimate=" + pressureVelocityEstimate +
                ", pressureMeasurement=" + pressureMeasurement +
                ", timeInSec=" + timeInSec +
                '}';
    }
}
