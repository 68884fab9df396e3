package com.galtanor.obfuscated;

import java.util.List;

/**
 * Filters a list of beacon detections generically and returns the filtered list.
 */
public interface MeasurementFilter {

    /**
     * Filter a list of beacon detections generically.
     *
     * @param detections List of beacon detections.
     *
     * @return Filtered list of beacon detections.
     */
    List<Detection> filter(List<? extends Detection> detections);
}
