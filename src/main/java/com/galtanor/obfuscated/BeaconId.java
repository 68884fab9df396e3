/*
 * Represents a 5-byte beacon identifier. It can be built from raw bytes, from a copy of another
 * id, or from a hex or base64 string, and can be rendered back as either text form. Equality and
 * hashing use the byte contents. The nested parser reads the id from a binary JSON field and
 * writes it back the same way.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.util.Arrays;

public class BeaconId implements JsonModel {

    private byte[] idBytes;

    public BeaconId(byte[] idBytes) {
        if (idBytes.length != 5) {
            throw new IllegalArgumentException("ID of invalid length!");
        }
        this.idBytes = idBytes;
    }

    public BeaconId(BeaconId beaconId) {
        // The array is cloned so the copy and the source do not share it.
        this(beaconId.idBytes.clone());
    }

    public BeaconId(String id) {
        // Only the string length picks the format. Ten hex characters decode to 5 bytes, two
        // characters per byte; eight characters are decoded as base64; any other length is
        // rejected.
        if (id.length() == 10) { // hex string
            this.idBytes = ByteUtils.hexToBytes(id);
        } else if (id.length() == 8) { // 8 character base64 string
            this.idBytes = ByteUtils.base64ToBytes(id);
        } else {
            throw new IllegalArgumentException("Invalid id string, must be 8 character base64 string or 10 character hex string.");
        }
    }

    public byte[] getBytes() {
        return idBytes;
    }

    public String toBase64() {
        return ByteUtils.toBase64(idBytes);
    }

    public String toHex() {
        return ByteUtils.toHex(idBytes);
    }

    /**
     * The id string is the hex form, e.g. bytes 01 02 03 04 05 give "0102030405".
     */
    public String toIdString() {
        return toHex();
    }

    @Override
    public String toString() {
        return "SenionBeaconId " +
                "[idHex=" + toHex() +
                ", idBase64=" + toBase64() +
                "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(idBytes);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BeaconId other = (BeaconId) obj;
        if (!Arrays.equals(idBytes, other.idBytes))
            return false;
        return true;
    }

    public static class BeaconIdParser extends JsonCodec<BeaconId> {

        private static final String ID_FIELD_NAME = "id";

        /**
         * Stays null until readField sees the id field, which is how validate detects a missing
         * field.
         */
        private byte[] idBytes = null;

        public BeaconId build() throws SLIndoorLocationException {
            return new BeaconId(idBytes);
        }

        @Override
        public BeaconId create() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (idBytes == null) { throw new SLIndoorLocationException("id field is missing!"); }
        }

        @Override
        public boolean readField(String currentField, JsonReader parser) throws JsonReadException,
                IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if (ID_FIELD_NAME.equals(currentField)) { // id
                // The codec has already moved the reader onto the value token, so the binary value
                // is read directly.
                idBytes = parser.getBinaryValue();
                return true;
            } else {
                // Returning false tells the codec to skip this field's value and move on.
                return false;
            }
        }

        @Override
        public BeaconIdParser newParser() {
            // Each object gets a fresh parser, so idBytes collected for one list element do not
            // carry into the next.
            return new BeaconIdParser();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, BeaconId beaconId) throws JsonWriteException, IOException {
            writer.writeBinaryField(ID_FIELD_NAME, beaconId.idBytes);
        }

    }
}
