package com.galtanor.slutilities.type;

/**
 * Thrown when a file or object carries an id or version this library cannot read.
 */
public class SLIncompatibleVersionException extends SLIndoorLocationException {

    public SLIncompatibleVersionException(String message) {
        super(message);
    }
}
