package com.galtanor.obfuscated;

/**
 * Factory for creating positioning models.
 */
public class PositioningModelFactory {

    /**
     * Factory method for creating a positioning model.
     *
     * @param context source context information
     * @param deviceOs device OS type
     * @param use5GhzSupport flag for choosing the quantity filter by device OS type
     * @return positioning model for the given input
     */
    public static PositioningModel create(FilteredSubMapCore context, DeviceOs deviceOs, boolean use5GhzSupport) {
        // Always a SourcePositioningModel; use5GhzSupport only picks the quantity filter.
        return new SourcePositioningModel(context, deviceOs, use5GhzSupport);
    }
}
