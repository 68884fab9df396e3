/*
 * Creates JsonReader and JsonStreamWriter objects over streams the caller supplies, all from one
 * shared jackson factory.
 */
package com.galtanor.obfuscated;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates JSON readers and writers over streams, backed by jackson-core.
 */
public class JsonStreamFactory {
    /**
     * Package-visible so that other classes here create parsers and generators from this same
     * reusable jackson factory.
     */
    static final JsonFactory JACKSON = new JsonFactory();

    public JsonReader createReader(InputStream in) throws IOException {
        return new JsonReader(JACKSON.createParser(in));
    }

    public JsonStreamWriter createWriter(OutputStream out) throws IOException {
        // Output is UTF-8 unless createEncodedWriter is given another encoding.
        return createEncodedWriter(out, JsonEncoding.UTF8);
    }

    public JsonStreamWriter createEncodedWriter(OutputStream out, JsonEncoding encoding) throws IOException {
        return new JsonStreamWriter(JACKSON.createGenerator(out, encoding));
    }
}
