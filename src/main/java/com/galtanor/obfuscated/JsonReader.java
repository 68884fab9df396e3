package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * Streaming JSON reader over jackson-core. The reader always stands on a current token:
 * {@link #nextToken()} moves to the next token, while every other method reads or skips the
 * current one. The read methods are the same reads under the names callers use.
 */
public class JsonReader {
    protected com.fasterxml.jackson.core.JsonParser parser;

    public JsonReader(com.fasterxml.jackson.core.JsonParser parser) {
        this.parser = parser;
    }

    public JsonToken nextToken() throws IOException {
        return JsonToken.of(parser.nextToken());
    }

    public JsonToken currentToken() {
        return JsonToken.of(parser.currentToken());
    }

    public JsonToken getCurrentToken() {
        return currentToken();
    }

    public String currentName() throws IOException {
        return parser.currentName();
    }

    public String getCurrentName() throws IOException {
        return currentName();
    }

    public String getText() throws IOException {
        return parser.getText();
    }

    /**
     * The current value as text, null for a JSON null.
     */
    public String readString() throws IOException {
        return currentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
    }

    public int getIntValue() throws IOException {
        return parser.getIntValue();
    }

    public int readInt() throws IOException {
        return getIntValue();
    }

    public byte readByte() throws IOException {
        return parser.getByteValue();
    }

    public long getLongValue() throws IOException {
        return parser.getLongValue();
    }

    public long readLong() throws IOException {
        return getLongValue();
    }

    public double getDoubleValue() throws IOException {
        return parser.getDoubleValue();
    }

    public double readDouble() throws IOException {
        return getDoubleValue();
    }

    public boolean getBooleanValue() throws IOException {
        return parser.getBooleanValue();
    }

    /**
     * Decodes the current base64 string value.
     */
    public byte[] getBinaryValue() throws IOException {
        return parser.getBinaryValue();
    }

    /**
     * On START_OBJECT or START_ARRAY moves to the matching end token; on any other token does
     * nothing.
     */
    public void skipChildren() throws IOException {
        parser.skipChildren();
    }

    public void skipValue() throws IOException {
        skipChildren();
    }

    public void close() throws IOException {
        parser.close();
    }
}
