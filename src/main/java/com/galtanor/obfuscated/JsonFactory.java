package com.galtanor.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates a {@link JsonParser} over a stream.
 */
public class JsonFactory {

    public JsonParser createParser(InputStream in) throws IOException {
        return new JsonParser(JsonStreamFactory.JACKSON.createParser(in));
    }
}
