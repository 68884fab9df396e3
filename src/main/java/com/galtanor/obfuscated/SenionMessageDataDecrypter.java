/*
 * Decrypts an 18-byte encrypted payload using the AES key chosen by its leading key id. It then
 * checks the CRC-8 of the result and returns the 13 message bytes the binary parser expects.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Arrays;
import java.util.Map;

/*
Encrypted Message Format
Field (length)     Description
-----------        -----------
keyId (2bytes)     Index of the encryption key.
encData (16bytes)  Encrypted block. After decryption, bytes 0-12 hold the message data
                   and byte 15 holds a CRC-8 checksum of bytes 0-14.
 */
public class SenionMessageDataDecrypter {
    /**
     * Maps key ids to keys. The map is held as given, so keys added to it later are visible to
     * decrypt.
     */
    private Map<Integer, AesKey> keys;

    public SenionMessageDataDecrypter(Map<Integer, AesKey> keys) {
        this.keys = keys;
    }

    public byte[] decrypt(byte[] data) throws SLIndoorLocationException {
        if (data.length != 18) {
            throw new IllegalArgumentException("Invalid length of encrypted data");
        }

        Integer keyId = extractKeyId(data);
        // A missing id, including any id looked up in an empty map, throws the checked exception
        // without trying another key.
        AesKey senionMessageDataKey = keys.get(keyId);

        if (senionMessageDataKey == null) {
            throw new SLIndoorLocationException("SenionMessageDataEncrypter: No valid key found.");
        }

        byte[] encrypted = Arrays.copyOfRange(data, 2, 18);

        AesCipher aesDecrypter;
        try {
            aesDecrypter = new AesCipher(senionMessageDataKey, AesCipher.CipherMode.DECRYPT);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SLIndoorLocationException("SenionMessageDataEncrypter: Failed in decryption.");
        }
        byte[] processed = aesDecrypter.process(encrypted);

        // A wrong key or a corrupted block normally fails this check and throws, instead of
        // returning bytes.
        if (Crc8.crc8(processed, 15, 0x107) != processed[15]) {
            throw new SLIndoorLocationException("SenionMessageDataEncrypter: Invalid checksum.");
        }

        return Arrays.copyOfRange(processed, 0, 13);
    }

    public Integer extractKeyId(byte[] data) {
        return ByteUtils.toInt(Arrays.copyOfRange(data, 0, 2));
    }
}
