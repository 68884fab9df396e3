/*
 * Abstract base for authorize messages, with their subtype byte: 0 for parameters and 2 for OAD.
 */
package com.galtanor.obfuscated;

public abstract class AuthorizeMessage extends AesMessage {
    public static enum AuthorizeMessageType {
        AES_AUTHORIZE_PARAM((byte) 0),
        AES_AUTHORIZE_OAD((byte) 2);

        private byte code;

        AuthorizeMessageType(byte code) {
            this.code = code;
        }
    }
}
