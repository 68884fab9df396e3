/*
 * Speed class a pressure filter reports, from still through escalator speed to elevator speed.
 */
package com.galtanor.obfuscated;

public enum SpeedState {
    NONE,
    ESCALATOR_SPEED,
    ELEVATOR_SPEED
}
