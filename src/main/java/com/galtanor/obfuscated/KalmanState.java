package com.galtanor.obfuscated;

/**
 * Plain mutable holder. predict and correct always build new instances.
 */
public class KalmanState {
    double x;               // Kalman filter state one dimensional postion
    double v;              // Kalman filter state velocity
    double p11;           // Kalman Filter covariance matrix
    double p12;
    double p22;
    double innovation = 0;
}
