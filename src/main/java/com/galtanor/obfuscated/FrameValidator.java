package com.galtanor.obfuscated;

/**
 * Checks the form of a text frame: a leading byte, a three-letter prefix and then only escaped
 * base64 characters (see FrameDecoder), with at most two '=' of padding at the end.
 */
public class FrameValidator {

    private static final int PREFIX_END = 4;

    public static boolean isWellFormed(byte[] frame) {
        if (frame == null || frame.length < PREFIX_END) {
            return false;
        }
        int padding = 0;
        for (int i = PREFIX_END; i < frame.length; i++) {
            byte b = frame[i];
            if (b == '=') {
                padding++;
            } else if (padding > 0 || !isBase64Char(b)) {
                return false;
            }
        }
        return padding <= 2;
    }

    private static boolean isBase64Char(byte b) {
        return (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '-' || b == '_';
    }
}
