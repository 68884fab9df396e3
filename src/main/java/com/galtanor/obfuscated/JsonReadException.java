/*
 * A failure to read JSON input; as an IOException it passes through the same throws clauses as
 * stream errors.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

public class JsonReadException extends IOException {

    public JsonReadException(String message) {
        super(message);
    }

    public JsonReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
