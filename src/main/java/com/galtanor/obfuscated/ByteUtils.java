package com.galtanor.obfuscated;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ByteUtils {

    // used by byteToHex()
    protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Return byte[] representation of value of length bytes, sign not preserved.
     * 
     * @param value
     * @param length
     */
    public static byte[] toBytes(long value, int length) {

        byte[] valueArray = new byte[length];
        for (int i = 0; i < length; i++) {

            // select byte i
            long mask = 0xffL << (i * 8);
            long extractedByte = value & mask;

            // shift them into place
            extractedByte = extractedByte >> (i * 8);

            // write into byte array
            valueArray[length - i - 1] = (byte) extractedByte;
        }

        return valueArray;
    }

    /**
     * Returns integer value of bytes array, sign is not preserved. bytes length must be lower or equal to 4, because
     * an Java int is signed. If the length would be higher, the MSB could not be preserved, an exception is thrown for
     * that case!
     * 
     * @param bytes
     *            Byte array to get value from.
     * @return Integer value of byte array.
     */
    public static int toInt(byte[] bytes) {

        if (bytes.length > 4) {
            throw new IllegalArgumentException("Byte value exceeds length of int!");
        }

        return (int) toLong(bytes);
    }

    /**
     * Returns long value from bytes array, sign not preserved.
     * 
     * @param bytes
     */
    public static long toLong(byte[] bytes) {

        if (bytes.length > 8) {
            throw new IllegalArgumentException("Byte value exceeds length of long!");
        }

        long value = 00;
        for (int i = 0; i < bytes.length; i++) {
            value += (long) (bytes[bytes.length - i - 1] & 0xff) << (i * 8);
        }

        return value;
    }

    /**
     * Returns new byte array which is the concatenation of all passed byte arrays.
     * 
     * @param bytes
     *            Byte arrays to concatenate.
     * @return Concatenated byte array.
     */
    public static byte[] concat(byte[]... bytes) {
        int length = 0;

        for (int i = 0; i < bytes.length; i++) {
            length += bytes[i].length;
        }

        byte[] merged = new byte[length];

        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            System.arraycopy(bytes[i], 0, merged, index, bytes[i].length);
            index += bytes[i].length;
        }

        return merged;
    }

    /**
     * Get bytes from string of hex characters 2 characters represent a byte.
     * 
     * @param s
     *            String to interpret as hex.
     * @return Byte representation of string.
     */
    public static byte[] hexToBytes(String s) {
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Input string must contain an even number of characters");
        }

        final int len = s.length();
        // length greater zero and no match
        if (len > 0 && !s.matches("^[0-9a-fA-F]+$")) {
            throw new IllegalArgumentException("Input string can only contain hex characters");
        }

        final byte[] hexBytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            hexBytes[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }

        return hexBytes;
    }

    /**
     * Returns decoded base64 bytes.
     * 
     * @param s
     *            Base64 string.
     * @return Decoded base64 bytes.
     */
    public static byte[] base64ToBytes(String s) {
        // decodes via the base64 handling of java.util.prefs byte array values
        Preferences prefs = Preferences.userRoot();
        Preferences node = prefs.node("ByteUtils dummy prefs");
        node.put("key", s);
        byte[] output = node.getByteArray("key", new byte[0]);
        node.remove("key");
        try {
            node.clear();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns length of base64 encoded characters from n bytes
     * 
     * @param n
     * @return number of base64 characters
     */
    public static int base64Length(int n) {
        return ((n + 2) / 3) * 4;
    }

    /**
     * Returns base64 encoded representation of bytes.
     * 
     * @param bytes
     *            Byte array.
     * @return Base64 encoded string.
     */
    public static String toBase64(byte[] bytes) {
        return Base64Codec.getDefault().encode(bytes);
    }

    /**
     * Returns 2 characters representing the byte.
     * 
     * @param b
     *            Byte to get characters for.
     * @return Array of 2 characters.
     */
    public static char[] byteToHex(byte b) {
        int v = ByteUtils.unsignedValue(b);
        char[] out = new char[2];
        out[0] = HEX_DIGITS[v >>> 4];
        out[1] = HEX_DIGITS[v & 0x0F];
        return out;
    }

    /**
     * Converts whole byte array to its string hex representation.
     * 
     * @param array
     *            Byte array
     * @return String hex representation of the byte array.
     */
    public static String toHex(byte[] array) {
        char[] out = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            char[] digits = byteToHex(array[i]);
            out[i * 2] = digits[0];
            out[i * 2 + 1] = digits[1];
        }
        return new String(out);
    }

    /**
     * Tests if the two given byte arrays are identical in a range from offset1 to offset1 + compareLength for array and
     * offset2 to offset2 + compareLength for array2.
     * 
     * @param array
     *            Byte array 1.
     * @param offset1
     *            Starting offset for array 1 compare.
     * @param array2
     *            Byte array 2.
     * @param offset2
     *            Starting offset for array 2 compare.
     * @param compareLength
     *            Length of the compare range.
     * @return true if the byte arrays are equal in the given range, otherwise false.
     */
    public static boolean regionMatches(byte[] array, int offset1, byte[] array2, int offset2, int compareLength) {

        if (array.length < (offset1 + compareLength) || array2.length < (offset2 + compareLength)) {
            return false;
        }

        for (int i = 0; i < compareLength; i++) {
            if (array[i + offset1] != array2[i + offset2]) {
                return false;
            }
        }
        return true;
    }

    public static double fixedToDouble(int intLength, int fracLength, byte[] bytes) {
        return fixedToDouble(intLength, fracLength, toLong(bytes));
    }

    /**
     * Converts fixed point number to double.
     * 
     * @param intLength
     *            Length, of converted integers part.
     * @param fracLength
     *            Length of converted frac part.
     * @param fixed
     *            Fixed point number.
     * @return Double value of fixed point number.
     */
    public static double fixedToDouble(int intLength, int fracLength, long fixed) {

        long deInt = (fixed >> fracLength) & (long) (Math.pow(2, intLength) - 1);
        long deFrac = fixed & (long) (Math.pow(2, fracLength) - 1);
        double frac = deFrac / Math.pow(2, fracLength);

        return deInt + frac;
    }

    /**
     * Returns unsigned integer value of byte as int.
     * 
     * @param b
     *            Byte value to interpret as unsigned.
     * @return Integer value of unsigned byte.
     */
    public static int unsignedValue(byte b) {
        return b & 0xFF;
    }

}
