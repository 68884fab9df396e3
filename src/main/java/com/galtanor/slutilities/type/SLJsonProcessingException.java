package com.galtanor.slutilities.type;

/**
 * Thrown when a JSON document cannot be turned into a model.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {

    public SLJsonProcessingException(String message) {
        super(message);
    }

    public SLJsonProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
