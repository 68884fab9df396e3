/*
 * Weights a link by passing the signal through the model chosen by the link's type, then raising
 * the result to a fixed exponent.
 */
package com.galtanor.obfuscated;

public class MovementWeightModel implements WeightModel {
    private SignalModel standardModel;
    private SignalModel stairsModel;
    private SignalModel escalatorModel;
    private SignalModel elevatorModel;

    private double exponent;

    public MovementWeightModel(SignalModel standardModel, SignalModel stairsModel, SignalModel escalatorModel, SignalModel elevatorModel, double exponent) {
        this.standardModel = standardModel;
        this.stairsModel = stairsModel;
        this.escalatorModel = escalatorModel;
        this.elevatorModel = elevatorModel;
        this.exponent = exponent;
    }

    @Override
    public double computeWeight(NetworkLink link, double signal) {
        double weight = 0.0;

        // Link types not listed keep a weight of 0.
        switch (link.getType()) {
            case ELEVATOR:
                weight = elevatorModel.evaluate(signal);
                break;

            case ESCALATOR:
                int direction = link.getDirection();
                // Multiplying by the direction flips the signal's sign for direction -1, so one
                // escalator model serves both directions.
                weight = escalatorModel.evaluate(direction * signal);
                break;

            case STAIRS:
                weight = stairsModel.evaluate(signal);
                break;

            case STANDARD_HIGHWAY:
            case STANDARD:
                weight = standardModel.evaluate(signal);
                break;
        }

        // Example: exponent 0.5 turns 0.25 into 0.5. With exponent 0, every weight, including 0,
        // becomes 1.
        weight = Math.pow(weight, exponent);
        return weight;
    }
}
