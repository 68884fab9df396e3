package com.galtanor.obfuscated;

/**
 * The areas a Setting belongs to.
 */
public enum Feature {
    ANDROID,
    IOS,
    RADIO,
    FREQUENT,
    HEADING,
    EXPERIMENTAL,
    NAVFILTER_OUTPUT,
    BACKGROUND,
    STATE_MACHINE,
    OUTLIER_REJECTION,
    STEP_DETECT,
    DEBUGGING,
    DETECT_OUTSIDE_MAP
}
