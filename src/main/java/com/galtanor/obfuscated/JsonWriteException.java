/*
 * A failure to write JSON output; as an IOException it travels through the write methods' existing
 * throws clauses.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

public class JsonWriteException extends IOException {

    public JsonWriteException(String message) {
        super(message);
    }

    public JsonWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
