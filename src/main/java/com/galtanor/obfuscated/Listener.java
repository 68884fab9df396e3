package com.galtanor.obfuscated;

/**
 * Receives location updates.
 */
public interface Listener {
    void onEvent(LocationUpdate location);
}
