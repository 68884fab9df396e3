/*
 * Decodes a fixed-layout service frame into message data. isValidHeader checks the length, the
 * first byte and the two header bytes. Byte 3 then chooses unencrypted or encrypted handling, and
 * the bytes from index 5 go to the binary parser. Any failure returns null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SenionServiceMessageDecoder {
    public final static ByteSequence header = new ByteSequence(new byte[] {
            (byte) 'I', (byte) 0xfe
    });

    private final SenionMessageDataDecrypter decrypter;
    private final SenionMessageDataParser parser = new SenionMessageDataParser();

    public SenionServiceMessageDecoder() {
        this(new HashMap<Integer, AesKey>());
    }

    public SenionServiceMessageDecoder(Map<Integer, AesKey> encryptionKeys){
        this.decrypter = new SenionMessageDataDecrypter(encryptionKeys);
    }

    /*
    Service Frame Format (18 or 23 bytes)
    byte 0      Always 22
    bytes 1-2   Header
    byte 3      Message type (0: unencrypted, 1: encrypted)
    byte 4      Beacon mode
    bytes 5-    Message data
     */
    public SenionMessageData decode(final byte[] data) {
        if(!isValidHeader(data)){
            return null;
        }

        // An unlisted mode byte gives UNDEFINED, and parsing still continues.
        BeaconMode beaconMode = BeaconMode.fromCode(data[4]);
        byte[] messageData;
        Integer keyId = null;

        // The payload is 13 or 18 bytes. Unencrypted, only 13 bytes parse, since 18 makes the
        // parser return null. Encrypted, only 18 bytes decrypt; 13 makes decrypt throw
        // IllegalArgumentException, which is caught below.
        byte messageType = data[3];

        if(messageType == 1) {
            // Encrypted data
            byte[] encryptedData = Arrays.copyOfRange(data, 5, data.length);

            try {
                keyId = decrypter.extractKeyId(encryptedData);
                messageData = decrypter.decrypt(encryptedData);

            } catch (SLIndoorLocationException | IllegalArgumentException e) {
                ConsoleLog.debug("Failed decryption of beacon message.");
                return null;
            }

        } else if(messageType == 0) {
            // Unencrypted data
            messageData = Arrays.copyOfRange(data, 5, data.length);
        } else {
            ConsoleLog.info("Invalid message type in Senion service!");
            return null;
        }

        return parser.parse(messageData, beaconMode, keyId);
    }

    public static boolean isValidHeader(final byte[] data) {
        if (data.length != 18 && data.length != 23) {
            return false;
        }

        // The byte is widened to int, and 22 fits in a signed byte, so the comparison matches as
        // intended.
        if(data[0] != 22){
            return false;
        }

        if (!ByteUtils.regionMatches(data, 1, header.toArray(), 0, 2)) {
            return false;
        }

        return true;
    }
}
