/*
 * Turns a counter into its 4-byte encrypted form, and recovers a counter from the leading bytes of
 * a beacon identifier. Both directions go through CounterCipher, each with its own ShortKey
 * constant.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class CounterCodec {
    private static final ShortKey identifierKey = new ShortKey(new byte[] { 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

    private static final ShortKey counterKey = new ShortKey(new byte[] { 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

    private static final ShortKey sequenceKey = new ShortKey(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00 });

    public static long getCounterFromIdentifier(BeaconId beaconId) {
        return CounterCodec.decryptCounterBytes(beaconId.getBytes(), identifierKey);
    }

    public static byte[] encodeCounter(long counter) {
        // 256^4 is 4294967296, so the largest counter that fits in 4 bytes is 4294967295; anything
        // at or above that throws.
        if (counter >= Math.pow(256, 4)) {
            throw new IllegalArgumentException("counter value to large");
        }
        byte[] decodedCounterBytes = ByteUtils.toBytes(counter, 4);
        CounterCipher.encrypt(counterKey, decodedCounterBytes);
        return decodedCounterBytes;
    }

    /**
     * Returns bytes 0-1 of the encrypted counter as a number, so the result is half of the cipher
     * output, not half of the plain counter.
     */
    public static int getLowCounterBits(long counter) {
        return (int) ByteUtils.toLong(Arrays.copyOfRange(CounterCodec.encodeCounter(counter), 0, 2));
    }

    public static int getHighCounterBits(long counter) {
        return (int) ByteUtils.toLong(Arrays.copyOfRange(CounterCodec.encodeCounter(counter), 2, 4));
    }

    private static long decryptCounterBytes(byte[] counterBytes, ShortKey key) {
        // Only the first 4 bytes are decrypted. Any further bytes are appended unchanged, and the
        // whole array is read as one number.
        byte[] encryptedCounterBytes = Arrays.copyOfRange(counterBytes, 0, 4);
        byte[] restBytes = Arrays.copyOfRange(counterBytes, 4, counterBytes.length);
        CounterCipher.decrypt(key, encryptedCounterBytes);

        return ByteUtils.toLong(ByteUtils.concat(new byte[][] { encryptedCounterBytes, restBytes }));
    }
}
