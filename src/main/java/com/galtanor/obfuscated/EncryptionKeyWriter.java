package com.galtanor.obfuscated;

/**
 * Stores encryption keys by key ID.
 */
public interface EncryptionKeyWriter {
    /**
     * @param keyId the encryption key ID
     * @param key   the key as a hex string
     */
    void putKey(int keyId, String key);
}
