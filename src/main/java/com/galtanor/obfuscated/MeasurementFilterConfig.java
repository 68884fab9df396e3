package com.galtanor.obfuscated;

/**
 * Defines settings for threshold detection filters.
 */
public interface MeasurementFilterConfig {
    /**
     * Compared with current level minus previous level. getMinJump bounds that difference from
     * below.
     */
    double getMaxJump();
    double getMaxRange();
    double getMinJump();
}
