package com.galtanor.obfuscated;

/**
 * Marks the constructors that fill in default arguments; always passed as null.
 */
public final class DefaultArgsMarker {
    private DefaultArgsMarker() {
    }
}
