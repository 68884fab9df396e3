/*
 * Lists movement kinds, from standing and walking to stairs, escalators and elevators.
 */
package com.galtanor.slutilities.type;

public enum SLMotionType {
    UNKNOWN,
    STANDING,
    WALKING,
    STAIR,
    ESCALATOR,
    ELEVATOR
}
