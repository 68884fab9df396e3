package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLMotionType;

/**
 * One SmoothingFilter is shared by all calls, so its history carries over between apply calls.
 */
public class FilterDispatcher {

    private SmoothingFilter filter;

    public FilterDispatcher(LocalizationConfig config) {
        filter = new SmoothingFilter(config);
    }

    /**
     * Apply a filter to a {@code com.galtanor.slutilities.type.Location} based on the {@code com.galtanor.slutilities.type.SLMotionType}.
     *
     * @param location     {@code com.galtanor.slutilities.type.Location} to apply filter to
     * @param motionType   {@code com.galtanor.slutilities.type.SLMotionType}
     * @param type filter type to use
     * @return filtered {@link com.galtanor.slutilities.type.Location}, or the same location if no filter is applied
     */
    public com.galtanor.slutilities.type.Location apply(com.galtanor.slutilities.type.Location location, SLMotionType motionType, FilterType type) {
        // A null type throws a NullPointerException on the switch.
        switch (type) {
            case NONE:
                // Selecting NONE clears the smoother, so a later LAMBDA_FILTER call starts from
                // its next location.
                reset();
                return location;
            case LAMBDA_FILTER:
                return filter.smooth(location, motionType);
            default:
                reset();
                return location;
        }
    }

    public void reset(){
        filter.reset();
    }
}
