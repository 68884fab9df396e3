/*
 * Returns a weight for a link given a signal value, as in MovementWeightModel.
 */
package com.galtanor.obfuscated;

public interface WeightModel {
    double computeWeight(NetworkLink link, double signal);
}
