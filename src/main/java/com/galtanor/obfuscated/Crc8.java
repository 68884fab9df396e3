package com.galtanor.obfuscated;

/**
 * Creates 8-Bit CRC for a given byte array.
 *
 */
public class Crc8 {

    /**
     * Returns crc for input byte array.
     * 
     * @param addr
     *            Bytes to get crc for.
     * @param len
     *            Length of bytes.
     * @param generator
     *            CRC polynomial generator.
     * @return CRC byte.
     */
    public static byte crc8(byte[] addr, int len, int generator) {
        int crc = 0x00;

        int j;
        for (int i = 0; i < len; i++) {
            crc = crc ^ addr[i];

            for (j = 0; j < 8; j++) {
                if ((crc & 0x80) != 0) {
                    crc = (crc << 1) ^ generator;
                } else {
                    crc <<= 1;
                }
            }

            crc = crc & 0xFF;
        }

        return (byte) (crc & 0xFF);
    }

}
