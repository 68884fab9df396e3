package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Numeric helpers for angles, arrays and Gaussian terms. Angles are in radians unless a period
 * says otherwise.
 */
public class MathUtils {

    /**
     * x moved by whole periods into [-period/2, period/2].
     */
    public static double quantizeSigned(double x, double period) {
        return x - period * Math.floor(x / period + 0.5);
    }

    /**
     * Distance of x to the nearest whole multiple of period, in [0, period/2].
     */
    public static double quantizeMagnitude(double x, double period) {
        return Math.abs(quantizeSigned(x, period));
    }

    public static double wrapToPi(double angle) {
        return quantizeSigned(angle, 2 * Math.PI);
    }

    /**
     * x moved by whole periods into [0, period).
     */
    public static double wrapValue(double x, double period) {
        double wrapped = x % period;
        return wrapped < 0 ? wrapped + period : wrapped;
    }

    /**
     * Unsigned difference of two angles, in [0, π].
     */
    public static double angularDistance(double a, double b) {
        return quantizeMagnitude(a - b, 2 * Math.PI);
    }

    public static double circularMean(double a, double b) {
        return Math.atan2(Math.sin(a) + Math.sin(b), Math.cos(a) + Math.cos(b));
    }

    public static double gaussianPdf(double x, double mean, double variance) {
        double d = x - mean;
        return Math.exp(-d * d / (2 * variance)) / Math.sqrt(2 * Math.PI * variance);
    }

    /**
     * The Gaussian kernel with the given variance, 1 at the mean.
     */
    public static double gaussianExp(double x, double mean, double variance) {
        double d = x - mean;
        return Math.exp(-d * d / (2 * variance));
    }

    /**
     * Least-squares slope of y over x for a line through the fixed point (x0, y0).
     */
    public static double regressionSlope(List<Double> x, List<Double> y, double x0, double y0) {
        double sxy = 0.0;
        double sxx = 0.0;
        for (int i = 0; i < x.size(); i++) {
            double dx = x.get(i) - x0;
            sxy += dx * (y.get(i) - y0);
            sxx += dx * dx;
        }
        return sxx == 0.0 ? 0.0 : sxy / sxx;
    }

    public static double sum(double[] values) {
        double sum = 0.0;
        for (double value : values) {
            sum += value;
        }
        return sum;
    }

    public static double max(double[] values) {
        double max = Double.NEGATIVE_INFINITY;
        for (double value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static int argMax(short[] values) {
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[index]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A copy without the first largest element.
     */
    public static double[] removeMax(double[] values) {
        if (values.length == 0) {
            return values;
        }
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[index]) {
                index = i;
            }
        }
        double[] result = new double[values.length - 1];
        System.arraycopy(values, 0, result, 0, index);
        System.arraycopy(values, index + 1, result, index, values.length - index - 1);
        return result;
    }

    public static double[] square(double[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] * values[i];
        }
        return result;
    }

    public static double[] scale(double[] values, double factor) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] * factor;
        }
        return result;
    }

    public static double[] ones(int n) {
        double[] result = new double[n];
        Arrays.fill(result, 1.0);
        return result;
    }

    public static double[] zeros(int n) {
        return new double[n];
    }

    /**
     * Scales the values in place so that they sum to 1; all-zero values are left as they are.
     */
    public static void normalize(double[] values) {
        double sum = sum(values);
        if (sum != 0.0) {
            for (int i = 0; i < values.length; i++) {
                values[i] /= sum;
            }
        }
    }

    /**
     * A random index, drawn with probability proportional to its weight.
     */
    public static int weightedIndex(double[] weights) {
        double target = RandomUtils.nextDouble() * sum(weights);
        double cumulative = 0.0;
        int last = 0;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] > 0) {
                cumulative += weights[i];
                last = i;
                if (target < cumulative) {
                    return i;
                }
            }
        }
        return last;
    }

    public static double[] toArray(List<Double> values) {
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public static List<Double> toList(double[] values) {
        List<Double> result = new ArrayList<>(values.length);
        for (double value : values) {
            result.add(value);
        }
        return result;
    }

    /**
     * The number as JSON number text with the given count of decimals.
     */
    public static String formatNumber(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
