/*
 * Models an authorize message of the OAD subtype. It holds an encrypted CRC, a decrypted CRC and
 * whether the device was reset, with value equality over those three fields.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class AuthMessageOad extends AuthorizeMessage {
    private byte[] encryptedCrc;
    private byte[] decryptedCrc;
    private ResetStatus resetStatus;

    private static final AuthorizeMessageType messageType = AuthorizeMessageType.AES_AUTHORIZE_OAD;

    @Override
    public String toString() {
        return "AuthMessageOad{" +
                "encryptedCrc=" + ByteUtils.toHex(encryptedCrc) +
                ", decryptedCrc=" + ByteUtils.toHex(decryptedCrc) +
                ", resetStatus=" + resetStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthMessageOad that = (AuthMessageOad) o;

        // Arrays.equals compares contents, so two separate arrays with the same CRC bytes match,
        // and two null arrays also match.
        if (!Arrays.equals(encryptedCrc, that.encryptedCrc)) return false;
        if (!Arrays.equals(decryptedCrc, that.decryptedCrc)) return false;
        return resetStatus == that.resetStatus;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps hashing consistent with the content comparison in equals; a null
        // array hashes to 0.
        int result = Arrays.hashCode(encryptedCrc);
        result = 31 * result + Arrays.hashCode(decryptedCrc);
        result = 31 * result + (resetStatus != null ? resetStatus.hashCode() : 0);
        return result;
    }

    public enum ResetStatus {
        RESET((byte) 0),
        NOT_RESET((byte) 1);

        private byte code;

        ResetStatus(byte code) {
            this.code = code;
        }
    }
}
