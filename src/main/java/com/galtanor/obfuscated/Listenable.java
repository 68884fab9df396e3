package com.galtanor.obfuscated;

/**
 * Something that a {@link Listener} can be set on.
 */
public interface Listenable {
    void setListener(Listener listener);
}
