package com.galtanor.obfuscated;

import com.fasterxml.jackson.core.JsonEncoding;

/**
 * Character encodings a JSON writer can produce.
 */
public enum TextEncoding {
    UTF8(JsonEncoding.UTF8),
    UTF16_BE(JsonEncoding.UTF16_BE),
    UTF16_LE(JsonEncoding.UTF16_LE);

    final JsonEncoding encoding;

    TextEncoding(JsonEncoding encoding) {
        this.encoding = encoding;
    }
}
