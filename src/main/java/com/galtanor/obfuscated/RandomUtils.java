package com.galtanor.obfuscated;

import java.util.Random;

public class RandomUtils {

    private static Random random = new Random();

    public static long counterA = 0;
    public static long counterB = 0;

    /**
     * Makes every later draw repeat for the same seed.
     */
    public static void setSeed(long seed) {
        random = new Random(seed);
    }

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static int[] randomSubset(int n, int k) {
        // partial Fisher-Yates shuffle picking k distinct values from 0..n-1

        int[] subset = new int[k];
        int i, j;

        int[] set = new int[n];

        for (i = 0; i < n; i++) {
            set[i] = i;
        }
        for (i = 0; i < k; i++) {
            j = nextInt(n - i);

            // move the last unread number to the empty slot
            subset[i] = set[j];

            set[j] = set[n - i - 1];

        }
        return subset;
    }

    public static double nextDouble() {
        return random.nextDouble();
    }

    public static double gaussian(double mu, double sigma) {
        double u1 = nextDouble();
        double u2 = nextDouble();
        double z = Math.sqrt(-2.0 * Math.log(u1)) * Math.cos(2.0 * Math.PI * u2);
        return mu + sigma * z;
    }
}
