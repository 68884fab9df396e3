package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * One record of the event log. {@link #write} writes only the record's fields.
 */
public interface LogRecord extends JsonModel {
    RecordType getSensorType();

    void write(JsonStreamWriter writer) throws JsonWriteException, IOException;
}
