/*
 * Scores device powers against expected powers for one band, and update is called once before each
 * round of scoring.
 */
package com.galtanor.obfuscated;

public interface RadioBiasModel {
    void update(int totalCount);
    double computeScore(Evaluator evaluator, double[] deviceRxPowerInDb, double[] expectedDeviceRxPowerInDb, double bias, double shape);
}
