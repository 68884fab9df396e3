/*
 * Holds the one-byte result codes a reply can carry, from 0 for success through 3 for a rejected
 * counter.
 */
package com.galtanor.obfuscated;

public class AesReturnMessage extends AesMessage {

    public static enum AesReturnCode {
        AES_RETURN_SUCCESS((byte) 0),
        AES_RETURN_FAILURE((byte) 1),
        AES_RETURN_INVALID_PARAMETER((byte) 2),
        AES_RETURN_INVALID_COUNTER((byte) 3);

        private byte code;

        AesReturnCode(byte code) {
            this.code = code;
        }
    }

}
