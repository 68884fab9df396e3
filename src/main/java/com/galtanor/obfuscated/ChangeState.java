package com.galtanor.obfuscated;

/**
 * FSM State used to quantify presence of change events in the data stream.
 */
public enum ChangeState {
    UNKNOWN,
    TRANSIENT_PHASE,
    UNCHANGED,
    DOWN_CHANGE_IN_PROGRESS,
    UP_CHANGE_IN_PROGRESS,
    /**
     * PressureFilterKalman holds a detected state for one update only, then returns to
     * TRANSIENT_PHASE.
     */
    DOWN_CHANGE_DETECTED,
    UP_CHANGE_DETECTED,
}
