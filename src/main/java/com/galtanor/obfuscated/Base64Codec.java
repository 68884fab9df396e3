/*
 * Encodes bytes as padded standard base64 through one shared instance returned by getDefault.
 */
package com.galtanor.obfuscated;

import java.util.Base64;

/**
 * Standard base64 (RFC 4648) with padding.
 */
public class Base64Codec {
    private static final Base64Codec DEFAULT = new Base64Codec();

    public static Base64Codec getDefault() {
        return DEFAULT;
    }

    public String encode(byte[] bytes) {
        // Three bytes give four characters; one byte gives two plus "==".
        return Base64.getEncoder().encodeToString(bytes);
    }
}
