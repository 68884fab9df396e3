package com.galtanor.obfuscated;

/**
 * Told by a location source provider when it fails or stops.
 */
public interface SourceErrorListener {
    void onError(String message);

    void onStop();
}
