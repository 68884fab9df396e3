/*
 * Catching it also covers JSON processing and incompatible-version failures, since those exception
 * types extend it; the second constructor keeps the underlying cause.
 */
package com.galtanor.slutilities.type;

/**
 * Base of the library's checked exceptions.
 */
public class SLIndoorLocationException extends Exception {

    public SLIndoorLocationException(String message) {
        super(message);
    }

    public SLIndoorLocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
