/*
 * Identifies a beacon by major and minor alone, with no per-instance uuid, so equality and hash
 * use only those two numbers. Its id string is the minor and major as four-digit hex plus a fixed
 * third part, separated by dots, and the string constructor checks that same layout. It converts
 * to an IbeaconId under the static uuid, and IbeaconId.asSlBeaconName converts back only for that
 * uuid. The builder writes the fixed third part as "uuid" and validate rejects any other value.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SlBeaconName extends BeaconIdentifier {
    private int minor;
    private int major;

    /**
     * IbeaconId.asSlBeaconName compares against this value. The string form and the JSON use the
     * separate literal shown below, not this value.
     */
    public static final Uuid uuid = new Uuid("6E42F68AD0D1467BA23E9D11FA746E43");

    public static boolean slBeaconNameDebugMode = false;
    public static final RadioSourceType radioType = RadioSourceType.BLE_SLGENERIC;

    public SlBeaconName(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }


    /**
     * Splits on an escaped dot because split takes a regex in which a bare dot matches any
     * character. Example: "001a.0001." plus the fixed part gives minor 26 and major 1; missing
     * parts, bad hex or another third part all end as SLIndoorLocationException, and parts after
     * the third are ignored.
     */
    public SlBeaconName(String str) throws SLIndoorLocationException {
        try {
            String[] parts = str.split("\\.");

            this.minor = Integer.parseInt(parts[0], 16);
            this.major = Integer.parseInt(parts[1], 16);

            // check if uuid.
            if (!parts[2].equals("6e42f68ad0d1467ba23")) {
                // This exception is caught by the handler below and rethrown with the same
                // message.
                throw new SLIndoorLocationException("Cannon create SLBeaconName, invalid beaconName " + str);
            }
        } catch (Exception e) {
            throw new SLIndoorLocationException("Cannon create SLBeaconName, invalid beaconName " + str);
        }
    }

    @Override
    public IbeaconId asIbeaconId() {
        return BeaconInterner.intern(new IbeaconId(uuid, Integer.valueOf(major), Integer.valueOf(minor)));
    }

    @Override
    public SlBeaconName asSlBeaconName() {
        return this;
    }

    public static SlBeaconName tryParse(String str) {
        try {
            // Interns on success, so repeated parses of one name share an instance while it is
            // reachable.
            return BeaconInterner.intern(new SlBeaconName(str));
        } catch (SLIndoorLocationException e) {
            return null;
        }
    }

    @Override
    public RadioSourceType getRadioType() {
        return radioType;
    }

    @Override
    public boolean isDebugMode() {
        return slBeaconNameDebugMode;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    @Override
    public String getIdString() {
        return IbeaconId.toHex(Integer.valueOf(minor)) + "." + IbeaconId.toHex(Integer.valueOf(major)) + "." + "6e42f68ad0d1467ba23";
    }

    /**
     * Dropping the dots makes the key minor-then-major, like IbeaconId's sort key.
     */
    @Override
    protected String getSortKey() {
        // Example: minor 26, major 1 gives "001a0001" followed by the fixed part.
        return getIdString().replace(".", "");
    }

    @Override
    public String toString() {
        return "SLBeaconName [beaconName=" + getIdString() + ", minor=" + minor + ", major=" + major + "]";
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SlBeaconName))
            return false;
        SlBeaconName other = (SlBeaconName) obj;

        if(this.minor != other.minor) {
            return false;
        }

        if(this.major != other.major) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: minor 2, major 5 gives 67; different pairs can share a hash, and equals tells
        // them apart.
        return minor * 31 + major;
    }

    public static class SlBeaconNameBuilder extends JsonCodec {
        /**
         * Kept as text and compared literally in validate rather than parsed as a Uuid.
         */
        private String uuid = null;
        private Integer major = null;
        private Integer minor = null;

        public void writeFields(JsonStreamWriter jsonWriter, SlBeaconName slBeaconName) throws JsonWriteException, IOException {
            jsonWriter.writeField("uuid", "6e42f68ad0d1467ba23");
            jsonWriter.writeField("major", slBeaconName.major);
            jsonWriter.writeField("minor", slBeaconName.minor);
        }

        public SlBeaconName build() throws SLIndoorLocationException {
            // Unboxes major and minor, so calling this before validate with either one missing
            // throws NullPointerException.
            return BeaconInterner.intern(new SlBeaconName(major.intValue(), minor.intValue()));
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (uuid == null) {
                throw new SLMissingJsonFieldException("uuid field is missing");
            }
            if (!uuid.equals("6e42f68ad0d1467ba23")) {
                throw new SLMissingJsonFieldException("uuid is wrong");
            }
            if (major == null) {
                throw new SLMissingJsonFieldException("major field is missing");
            }
            if (minor == null) {
                throw new SLMissingJsonFieldException("minor field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonReadException, IOException, SLIndoorLocationException {
            if ("uuid".equals(field)) {
                uuid = jsonReader.readString();
            } else if ("major".equals(field)) {
                major = jsonReader.readInt();
            } else if ("minor".equals(field)) {
                minor = jsonReader.readInt();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<SlBeaconName> newParser() {
            return new SlBeaconNameBuilder();
        }

        @Override
        public void writeFields(JsonStreamWriter jsonWriter, JsonModel object) throws JsonWriteException, IOException {
            writeFields(jsonWriter, (SlBeaconName) object);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }
}
