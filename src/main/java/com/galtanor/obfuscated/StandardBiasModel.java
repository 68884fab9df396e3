/*
 * Removes a linear bias before scoring: it fits the slope of expected-minus-device differences
 * against device power, then scores what is left after subtracting that line. It holds no state,
 * and its static helpers are reused by the recursive model.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class StandardBiasModel implements RadioBiasModel {
    @Override
    public void update(int totalCount) {
        // Standard model does not require updates
    }

    @Override
    public double computeScore(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape) {
        double gradient = computeRegression(deviceRxPowerInDb, expectedDeviceRxPowerInDb, bias);
        double[] biasedDiffs = residuals(gradient, deviceRxPowerInDb, expectedDeviceRxPowerInDb);
        return evaluator.evaluate(biasedDiffs, shape);
    }

    protected static double computeRegression(double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias) {
        int n = deviceRxPowerInDb.length;
        List<Double> biasedExpectedValues = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        for (int i = 0; i < n; ++i) {
            // Only device values above the bias take part in the fit. The others are set to the
            // bias in the caller's array, so both the residual pass and the caller see the clamped
            // values.
            if (deviceRxPowerInDb[i] > bias) {
                biasedExpectedValues.add(expectedDeviceRxPowerInDb[i] - deviceRxPowerInDb[i]);
                weights.add(deviceRxPowerInDb[i]);

            } else {
                deviceRxPowerInDb[i] = bias;
            }
        }
        double gradient = 0.0;
        // With fewer than two points the slope stays 0, and the residuals reduce to expected minus
        // device.
        if (biasedExpectedValues.size() >= 2) {
            gradient = MathUtils.regressionSlope(weights, biasedExpectedValues, -100d, 0d);
        }
        return gradient;
    }

    protected static double[] residuals(double gradient, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb) {
        int n = deviceRxPowerInDb.length;
        double[] diffs = new double[n];
        for (int i = 0; i < n; ++i) {
            // The line is zero at a device power of -100 and rises by gradient per dB. For
            // example, gradient 0.1 at -60 gives 4, so with expected -55 the residual is -55 - 4 +
            // 60 = 1.
            double expectedDeviceRxPower = gradient * (deviceRxPowerInDb[i] - (double) -100) + 0;
            diffs[i] = expectedDeviceRxPowerInDb[i] - expectedDeviceRxPower - deviceRxPowerInDb[i];
        }
        return diffs;
    }
}
