package com.galtanor.obfuscated;

/**
 * Receives the library's events and errors for logging.
 */
public interface ErrorListener extends EventLogger<SdkEvent> {
    void onError(EventException e);
}
