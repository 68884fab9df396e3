package com.galtanor.obfuscated;

/**
 * Tokens of the JSON stream, one for each token kind of jackson-core.
 */
public enum JsonToken {
    NOT_AVAILABLE,
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    FIELD_NAME,
    VALUE_EMBEDDED_OBJECT,
    VALUE_STRING,
    VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT,
    VALUE_TRUE,
    VALUE_FALSE,
    VALUE_NULL;

    static JsonToken of(com.fasterxml.jackson.core.JsonToken token) {
        return token == null ? null : valueOf(token.name());
    }
}
