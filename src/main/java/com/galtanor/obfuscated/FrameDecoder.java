package com.galtanor.obfuscated;

import java.util.Base64;

/**
 * Text frames carry their data as base64 in which '-' and '_' stand for '+' and '/', so a frame
 * also reads as a plain device name. unescape restores the two characters and decodes.
 */
public class FrameDecoder {

    /**
     * Throws IllegalArgumentException when the text is not base64 after unescaping.
     */
    public static byte[] unescape(byte[] escapedBase64) {
        byte[] base64 = escapedBase64.clone();
        for (int i = 0; i < base64.length; i++) {
            if (base64[i] == '-') {
                base64[i] = '+';
            } else if (base64[i] == '_') {
                base64[i] = '/';
            }
        }
        return Base64.getDecoder().decode(base64);
    }
}
