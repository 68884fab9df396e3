/*
 * Turns an array of differences and a shape value into a score, with or without the matching and
 * total counts.
 */
package com.galtanor.obfuscated;

public interface Evaluator {
    double evaluate(double[] list, double shape);
    double evaluateWithCounts(double[] list, double shape, int matchingCount, int totalCount);
}
