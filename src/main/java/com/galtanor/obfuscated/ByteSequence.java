package com.galtanor.obfuscated;

/**
 * A fixed run of bytes; toArray hands out a copy, so the sequence cannot be changed.
 */
public class ByteSequence {

    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toArray() {
        return bytes.clone();
    }
}
