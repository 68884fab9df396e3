/*
 * Forwards each write to one jackson JsonGenerator; the many names are aliases, so startObject and
 * writeStartObject, for example, write the same token. Calls must follow JSON nesting: a named
 * write only inside an object, a bare value only inside an array, and every start matched by its
 * end. Jackson rejects a write out of place with an exception.
 */
package com.galtanor.obfuscated;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/**
 * Streaming JSON writer over jackson-core. Besides jackson's own names it takes the other names
 * callers use for the same writes: begin/start and end for objects and arrays, writeField for a
 * named value.
 */
public class JsonStreamWriter {
    private final JsonGenerator generator;

    public JsonStreamWriter(JsonGenerator generator) {
        this.generator = generator;
    }

    public void writeStartObject() throws IOException {
        generator.writeStartObject();
    }

    public void startObject() throws IOException {
        writeStartObject();
    }

    public void writeEndObject() throws IOException {
        generator.writeEndObject();
    }

    public void endObject() throws IOException {
        writeEndObject();
    }

    /**
     * Writes the name and opens a nested object, e.g. "location":{, which is then closed with
     * writeEndObject.
     */
    public void writeObjectFieldStart(String name) throws IOException {
        generator.writeObjectFieldStart(name);
    }

    public void startObjectField(String name) throws IOException {
        writeObjectFieldStart(name);
    }

    public void beginObject(String name) throws IOException {
        writeObjectFieldStart(name);
    }

    public void writeObjectStart(String name) throws IOException {
        writeObjectFieldStart(name);
    }

    /**
     * Opens a named array, which is then closed with writeEndArray.
     */
    public void writeArrayFieldStart(String name) throws IOException {
        generator.writeArrayFieldStart(name);
    }

    public void startArrayField(String name) throws IOException {
        writeArrayFieldStart(name);
    }

    public void beginArray(String name) throws IOException {
        writeArrayFieldStart(name);
    }

    public void writeEndArray() throws IOException {
        generator.writeEndArray();
    }

    public void endArray() throws IOException {
        writeEndArray();
    }

    /**
     * Must be followed by exactly one value write.
     */
    public void writeFieldName(String name) throws IOException {
        generator.writeFieldName(name);
    }

    /**
     * Jackson writes a null value as JSON null.
     */
    public void writeStringField(String name, String value) throws IOException {
        generator.writeStringField(name, value);
    }

    public void writeString(String name, String value) throws IOException {
        writeStringField(name, value);
    }

    public void writeBooleanField(String name, boolean value) throws IOException {
        generator.writeBooleanField(name, value);
    }

    public void writeNullField(String name) throws IOException {
        generator.writeNullField(name);
    }

    /**
     * The bytes go out as a base64 string, the form that JsonReader.getBinaryValue decodes.
     */
    public void writeBinaryField(String name, byte[] value) throws IOException {
        generator.writeBinaryField(name, value);
    }

    /**
     * Overloads are chosen by the argument's static type; a boxed Long or Double unboxes to the
     * long or double version, and a null box throws NullPointerException.
     */
    public void writeNumberField(String name, int value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void writeNumberField(String name, long value) throws IOException {
        generator.writeNumberField(name, value);
    }

    /**
     * A double keeps its decimal form, so 2.0 is written as 2.0, while the int and long versions
     * write plain integers.
     */
    public void writeNumberField(String name, double value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void writeIntField(String name, int value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeLongField(String name, long value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeLong(String name, long value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeDoubleField(String name, double value) throws IOException {
        writeNumberField(name, value);
    }

    /**
     * String is the only reference type among these overloads, so writeField(name, null) resolves
     * here; a char or short argument widens to the int version and a float to the double version.
     */
    public void writeField(String name, String value) throws IOException {
        writeStringField(name, value);
    }

    public void writeField(String name, boolean value) throws IOException {
        writeBooleanField(name, value);
    }

    public void writeField(String name, int value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeField(String name, long value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeField(String name, double value) throws IOException {
        writeNumberField(name, value);
    }

    /** Writes an array element. */
    public void writeInt(int value) throws IOException {
        // No name is written, so this fits only inside an array or as a root value.
        generator.writeNumber(value);
    }

    /** Writes an array element given as number text, e.g. "-71.5". */
    public void writeNumber(String value) throws IOException {
        // The text goes out unquoted and unchecked, so it must already be valid JSON number text.
        generator.writeNumber(value);
    }

    public void writeRaw(String text) throws IOException {
        // Inserted as is with no separator, so the caller supplies any commas and quoting.
        generator.writeRaw(text);
    }

    /**
     * Flushes buffered output; under jackson's default settings it also closes the target stream.
     */
    public void close() throws IOException {
        generator.close();
    }
}
