/*
 * Serializes a GelfMessage to a stream as one JSON object. The five fixed fields are written
 * first, followed by each extra string field and then each extra number field.
 */
package com.galtanor.obfuscated;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class GelfMessageWriter {

    private final JsonStreamFactory jsonFactory = new JsonStreamFactory();

    public GelfMessageWriter() {

    }

    public void write(GelfMessage message, OutputStream outputStream) throws IOException {
        JsonStreamWriter jg = jsonFactory.createWriter(outputStream);
        jg.writeStartObject();
        jg.writeStringField("version", message.version);
        jg.writeStringField("host", message.host);
        jg.writeNumberField("timestamp", message.timestamp);
        jg.writeStringField("short_message", message.shortMessage);
        jg.writeStringField("full_message", message.fullMessage);
        for (Map.Entry<String, String> extra : message.additionalStrings.entrySet()) {
            // Extra field names get a leading underscore, so the key "room" is written as "_room".
            jg.writeStringField("_" + extra.getKey(), extra.getValue());
        }
        for (Map.Entry<String, Number> extra : message.additionalNumbers.entrySet()) {
            // Every number is widened to double before writing, so a Long above 2^53 can lose
            // precision.
            jg.writeNumberField("_" + extra.getKey(), extra.getValue().doubleValue());
        }
        jg.writeEndObject();
        jg.close();
    }
}
