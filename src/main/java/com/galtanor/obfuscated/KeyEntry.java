/*
 * Holds a key id and a key string, read from the JSON fields id and key.
 */
package com.galtanor.obfuscated;

public class KeyEntry {
    @JsonField(name = "id")
    public int keyId;

    @JsonField(name = "key")
    public String keyValue;
}
