/*
 * Holds a 10-byte key, rejecting any other length, and compares and hashes by array contents.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class ShortKey {

    private byte[] keyBytes;

    public ShortKey(byte[] encryptionKey) {
        if (encryptionKey.length != 10) {
            throw new IllegalArgumentException("Encryption key length invalid!");
        }
        // Stored without copying, so the caller and users of getKey share the array, and changing
        // its contents changes the results of equals and hashCode.
        this.keyBytes = encryptionKey;
    }

    public byte[] getKey() {
        return keyBytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ShortKey shortKey = (ShortKey) obj;
        return Arrays.equals(keyBytes, shortKey.keyBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keyBytes);
    }
}
