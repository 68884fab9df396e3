/*
 * Writes each map entry as a string field of one JSON object in memory and returns the result as
 * text; field order follows the map's iteration order, so {a=1} gives {"a":"1"}.
 */
package com.galtanor.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Turns a flat string map into a JSON object text.
 */
public class JsonWriter {

    public String serialize(Map<String, String> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            JsonStreamWriter writer = new JsonStreamFactory().createWriter(out);
            writer.writeStartObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                writer.writeStringField(entry.getKey(), entry.getValue());
            }
            writer.writeEndObject();
            // Closing flushes jackson's buffer into out; without it, toByteArray could miss the
            // tail of the output.
            writer.close();
        } catch (IOException e) {
            // writing to memory does not fail
            throw new IllegalStateException(e);
        }
        // Decoded as UTF-8, the encoding that createWriter writes.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
