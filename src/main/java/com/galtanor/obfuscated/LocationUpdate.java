package com.galtanor.obfuscated;

/**
 * A location update handed to a {@link Listener}.
 */
public interface LocationUpdate {
}
