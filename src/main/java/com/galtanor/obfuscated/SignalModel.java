/*
 * Maps a signal value to a weight; the Gaussian models implement it.
 */
package com.galtanor.obfuscated;

public interface SignalModel {
    double evaluate(double offset);
}
