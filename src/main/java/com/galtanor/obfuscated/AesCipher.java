package com.galtanor.obfuscated;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static byte[] ZERO_IV = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00 };
    private Cipher cipher;
    private CipherMode mode;
    private SecretKeySpec key;
    private byte[] iv;

    public enum CipherMode {
        ENCRYPT, DECRYPT
    };

    /**
     * AES cipher in CBC mode, padding must be done manually.
     * 
     * @param aesKey
     *            Key for the cipher.
     * @param mode
     *            Mode of the cipher, encrypt or decrypt.
     * @throws Exception
     */
    public AesCipher(AesKey aesKey, CipherMode mode) throws Exception {
        this(ZERO_IV, aesKey, mode);
    }

    public AesCipher(byte[] iv, AesKey aesKey, CipherMode mode) throws Exception {
        key = new SecretKeySpec(aesKey.getKey(), "AES");
        this.iv = iv;
        this.mode = mode;
        init();
    }

    public void init() throws Exception {
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
        if (mode.equals(CipherMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        } else if (mode.equals(CipherMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        }
    }

    /**
     * Process input data with this cipher, data length of input data must be a
     * multiple of the AES block size (16). All data must be padded before this
     * method is called!
     * 
     * @param data
     *            Input data to encrypt or decrypt.
     * @return Output data.
     */
    public byte[] process(byte[] data) {
        return cipher.update(data);
    }
}
