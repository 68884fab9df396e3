package com.galtanor.obfuscated;

/**
 * Detection filter factory that uses a predefined threshold filter.
 */
public class MeasurementFilterFactory {

    /**
     * Create a baseline measurement filter.
     *
     * @param config The filter configuration.
     *
     * @return The baseline measurement filter.
     */
    public static MeasurementFilter create(MeasurementFilterConfig config) {
        // Each call returns a new filter whose previous-scan map starts empty.
        return new ThresholdMeasurementFilter(config);
    }
}
