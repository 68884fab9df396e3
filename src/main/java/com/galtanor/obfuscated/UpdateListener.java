package com.galtanor.obfuscated;

/**
 * The state that asked a PositionUpdater for an update. The updaters take it but call nothing on
 * it.
 */
public interface UpdateListener {
}
