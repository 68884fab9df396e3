/*
 * Wraps a 16-byte key as a value object. The constructor rejects any other length, and equals and
 * hashCode compare the array contents, so two instances built from equal bytes match as keys in
 * sets and maps.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class AesKey implements JsonModel {

    private byte[] keyBytes;

    public AesKey(byte[] encryptionKey) {
        if (encryptionKey.length != 16) {
            throw new IllegalArgumentException("Encryption key length invalid!");
        }
        // The array is stored without copying, so changes made through the caller's reference or
        // through getKey also change the hash code.
        this.keyBytes = encryptionKey;
    }

    public byte[] getKey() {
        return keyBytes;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(keyBytes);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AesKey other = (AesKey) obj;
        if (!Arrays.equals(keyBytes, other.keyBytes))
            return false;
        return true;
    }

}
