/*
 * Matrix helper: multiply3x3 reads the nine row-major values at index 3*row+col and returns a new
 * three-element array.
 */
package com.galtanor.obfuscated;

public class MatrixUtil {

    /**
     * Multiplies a row-major 3x3 matrix with a 3-vector.
     */
    public static double[] multiply3x3(double[] matrix, double[] vector) {
        double[] result = new double[3];
        for (int row = 0; row < 3; row++) {
            result[row] = matrix[3 * row] * vector[0] + matrix[3 * row + 1] * vector[1] + matrix[3 * row + 2] * vector[2];
        }
        return result;
    }
}
