/*
 * Names the smoothing applied to output locations, each constant carrying a label so it can be
 * parsed from text.
 */
package com.galtanor.obfuscated;

/**
 * Filter type.
 */
public enum FilterType {
    NONE("NONE"),
    LAMBDA_FILTER("LAMBDA_FILTER");

    private final String type;

    FilterType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return type;
    }

    /**
     * Matching ignores case, so "lambda_filter" gives LAMBDA_FILTER; unmatched or null text ends
     * in IllegalArgumentException.
     */
    public static FilterType fromString(String text) {
        for (FilterType filter : FilterType.values()) {
            if (filter.getLabel().equalsIgnoreCase(text)) {
                return filter;
            }
        }
        throw new IllegalArgumentException();
    }
}
