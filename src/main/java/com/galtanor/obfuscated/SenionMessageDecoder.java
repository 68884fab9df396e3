/*
 * Decodes a prefixed beacon frame into message data. isValid checks the length and prefix, and the
 * prefix picks the beacon mode. The bytes after the prefix are unescaped, encrypted frames are
 * decrypted with the configured keys, and the result goes to the binary parser. A frame that fails
 * any step yields null rather than an exception.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SenionMessageDecoder {
    private static final byte[] activatedPrefix = "SLA".getBytes();
    private static final byte[] deliveryPrefix = "SLD".getBytes();
    private static final byte[] startupPrefix = "SLT".getBytes();
    private static final byte[] encryptedPrefix = "SLE".getBytes();
    /**
     * Each length is 4 bytes (one leading byte plus the 3-byte prefix) plus the encoded size of a
     * 10-, 13- or 18-byte payload.
     */
    private static final int shortMessageLength = 4 + ByteUtils.base64Length(10);
    private static final int mediumMessageLength = 4 + ByteUtils.base64Length(13);
    private static final int encryptedMessageLength = 4 + ByteUtils.base64Length(18);

    private final SenionMessageDataDecrypter decrypter;
    private final SenionMessageDataParser parser = new SenionMessageDataParser();

    public SenionMessageDecoder() {
        // With no keys, every encrypted frame fails decryption and decodes to null.
        this(new HashMap<Integer, AesKey>());
    }

    public SenionMessageDecoder(Map<Integer, AesKey> encryptionKeys){
        this.decrypter = new SenionMessageDataDecrypter(encryptionKeys);
    }

    public SenionMessageData decode(final byte[] data) {
        if (!isValid(data)) {
            return null;
        }

        // Byte 0 is dropped, so the prefixes here are matched at offset 0, while the static checks
        // on the full frame use offset 1.
        byte[] frameContent = Arrays.copyOfRange(data, 1, data.length);

        BeaconMode beaconMode;
        int firstDataByteOffset;
        boolean isEncryptedMessage = false;

        if (matchesActivatedPrefix(frameContent, 0)) {
            beaconMode = BeaconMode.ACTIVATED_MODE;
            firstDataByteOffset = activatedPrefix.length;

        } else if (matchesDeliveryPrefix(frameContent, 0)) {
            beaconMode = BeaconMode.DELIVERY_MODE;
            firstDataByteOffset = deliveryPrefix.length;

        } else if (matchesStartupPrefix(frameContent, 0)) {
            beaconMode = BeaconMode.STARTUP_TEST_MODE;
            firstDataByteOffset = startupPrefix.length;

        } else if (matchesEncryptedPrefix(frameContent, 0)) {
            // Encrypted frames carry no mode marker and are always treated as activated.
            beaconMode = BeaconMode.ACTIVATED_MODE;
            firstDataByteOffset = encryptedPrefix.length;
            isEncryptedMessage = true;

        } else {
            return null;
        }

        // Everything after the prefix goes through FrameDecoder.unescape, and its output is used
        // as the raw payload.
        byte[] base64Data = Arrays.copyOfRange(frameContent, firstDataByteOffset, frameContent.length);
        byte[] unescapedData = FrameDecoder.unescape(base64Data);

        byte[] messageData = unescapedData;
        Integer keyId = null;

        if (isEncryptedMessage) {
            try {
                // The key id is taken before decrypting, because decrypt returns only the 13 data
                // bytes.
                keyId = decrypter.extractKeyId(messageData);
                messageData = decrypter.decrypt(messageData);
            } catch (SLIndoorLocationException e) {
                ConsoleLog.debug("Failed decryption of beacon message.");
                return null;
            }
        }

        // For unencrypted frames keyId stays null, so the parser marks rotating ID as disabled.
        return parser.parse(messageData, beaconMode, keyId);
    }

    /**
     * Length and prefix must agree: an SLE prefix on a short frame, or SLA on a frame of encrypted
     * length, is rejected.
     */
    public static boolean isValid(final byte[] data) {
        return FrameValidator.isWellFormed(data) &&
                (isUnencrypted(data) || isEncrypted(data));
    }

    private static boolean isUnencrypted(final byte[] data) {
        return hasShortOrMediumLength(data) && hasKnownMarker(data);
    }

    private static boolean isEncrypted(final byte[] data) {
        return hasEncryptedLength(data) && matchesEncryptedPrefix(data, 1);
    }

    private static boolean hasShortOrMediumLength(final byte[] data) {
        return data.length == shortMessageLength || data.length == mediumMessageLength;
    }
    
    private static boolean hasEncryptedLength(final byte[] data) {
        return data.length == encryptedMessageLength;
    }
    
    private static boolean hasKnownMarker(final byte[] data) {
        return matchesActivatedPrefix(data, 1) ||
                matchesDeliveryPrefix(data, 1) ||
                matchesStartupPrefix(data, 1);
    }

    private static boolean matchesActivatedPrefix(final byte[] data, final int offset) {
        return ByteUtils.regionMatches(data, offset, activatedPrefix, 0, activatedPrefix.length);
    }

    private static boolean matchesDeliveryPrefix(final byte[] data, final int offset) {
        return ByteUtils.regionMatches(data, offset, deliveryPrefix, 0, deliveryPrefix.length);
    }

    private static boolean matchesStartupPrefix(final byte[] data, final int offset) {
        return ByteUtils.regionMatches(data, offset, startupPrefix, 0, startupPrefix.length);
    }
    
    private static boolean matchesEncryptedPrefix(final byte[] data, final int offset) {
        return ByteUtils.regionMatches(data, offset, encryptedPrefix, 0, encryptedPrefix.length);
    }
}
