/*
 * Declares the abstract base that the AES message classes extend, along with the one-byte type
 * code that marks each kind of message on the wire; authorize uses 16 and util uses 128.
 */
package com.galtanor.obfuscated;

public abstract class AesMessage {
    public static enum AesMessageType {
        AES_IBEACON_DATA((byte) 1),
        AES_ADVERTISEMENT_PARAMS((byte) 2),
        AES_BEACON_MODE((byte) 3),
        AES_BEACON_MODE_REPLY((byte) 4),
        AES_GENERIC_REPLY((byte) 5),
        AES_IOSWAKEUP((byte) 6),
        AES_SETTINGS((byte) 7),
        AES_TEST_MSG((byte) 8),
        AES_AUTHORIZE_MSG((byte) 16),
        AES_UTIL_MSG((byte) 128);

        private byte code;

        AesMessageType(byte code) {
            this.code = code;
        }
    }
}
