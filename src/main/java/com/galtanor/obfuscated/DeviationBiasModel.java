/*
 * Scores received powers by flooring each device power at the bias and subtracting it from the
 * matching expected power. It hands the resulting differences to an Evaluator. It holds no state,
 * so update does nothing, and the instance and static paths give the same differences.
 */
package com.galtanor.obfuscated;

public class DeviationBiasModel implements RadioBiasModel {
    @Override
    public void update(int totalCount) {
        // Deviation model does not require updates
    }

    @Override
    public double computeScore(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape) {
        double[] deviations = subtractFloor(expectedDeviceRxPowerInDb, deviceRxPowerInDb, bias);
        return evaluator.evaluate(deviations, shape);
    }

    /**
     * Delegates to the static form, which passes the matching and total counts through to
     * evaluateWithCounts instead of evaluate.
     */
    public double computeScoreWithCounts(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape, int matchingCount, int totalCount) {
        return computeScoreStatic(evaluator, deviceRxPowerInDb, expectedDeviceRxPowerInDb, bias, shape, matchingCount, totalCount);
    }

    public static double computeScoreStatic(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape, int matchingCount, int totalCount) {
        double[] deviations = subtractFloor(expectedDeviceRxPowerInDb, deviceRxPowerInDb, bias);
        return evaluator.evaluateWithCounts(deviations, shape, matchingCount, totalCount);
    }

    /**
     * Output length follows the expected array, so the device array must be at least as long.
     * Example: expected [-60, -70], device [-65, -95] and bias -90 give floored [-65, -90] and
     * diffs [5, 20].
     */
    private static double[] subtractFloor(double[] expectedDeviceRxPowerInDb, double[] deviceRxPowerInDb, double bias) {
        double[] diffs = new double[expectedDeviceRxPowerInDb.length];
        for (int i = 0; i < expectedDeviceRxPowerInDb.length; ++i) {
            double flooredDeviceRxPower = Math.max(deviceRxPowerInDb[i], bias);
            diffs[i] = expectedDeviceRxPowerInDb[i] - flooredDeviceRxPower;
        }
        return diffs;
    }
}
