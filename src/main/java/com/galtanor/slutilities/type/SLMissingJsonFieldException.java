package com.galtanor.slutilities.type;

/**
 * Thrown when a required JSON field is absent.
 */
public class SLMissingJsonFieldException extends SLJsonProcessingException {

    public SLMissingJsonFieldException(String message) {
        super(message);
    }
}
