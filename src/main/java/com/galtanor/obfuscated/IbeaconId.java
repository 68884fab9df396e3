/*
 * Identifies an iBeacon by uuid, major and minor, none of which may be null. The id string puts
 * the minor first, then the major, each as at least four hex digits, then the uuid hex, joined by
 * underscores; the string constructor and tryParse read that same order back. Equality compares
 * the three values, the hash is cached at construction, and conversion to SlBeaconName works only
 * for the uuid SlBeaconName holds. The nested builder handles the JSON form with all three fields
 * required.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 *
 * IbeaconId will uniquely identify a Beacon.
 * IbeaconId can be converted to a string using getIdString() and then parsed back using tryParse()
 *
 */
public class IbeaconId extends BeaconIdentity {

    public static boolean ibeaconDebugMode = false;
    private final Uuid uuid;

    /**
     * Unboxes the stored Integer, which both constructors keep non-null.
     */
    public int getMajor() {
        return major;
    }

    private final Integer major;

    public int getMinor() {
        return minor;
    }

    private final Integer minor;
    private final int cachedHash;

    public static final RadioSourceType radioType = RadioSourceType.BLE_IBEACON;

    /**
     * Example: "001a_0001_" followed by uuid hex gives minor 26 and major 1. Any failure, such as
     * fewer than three parts or non-hex digits, becomes SLIndoorLocationException; parts after the
     * third are ignored.
     */
    public IbeaconId(String idStr) throws SLIndoorLocationException {
        try {
            String[] parts = idStr.split("_");
            this.minor = Integer.parseInt(parts[0], 16);
            this.major = Integer.parseInt(parts[1], 16);
            this.uuid = new Uuid(parts[2]);
            cachedHash = computeHash();
        } catch (Exception e) {
            throw new SLIndoorLocationException("Cannon create BeaconId, invalid id string " + idStr);
        }
    }

    public IbeaconId(String uuid, Integer major, Integer minor) {
        this(new Uuid(uuid), major, minor);
    }

    /**
     * A null major or minor throws IllegalArgumentException; a null uuid fails earlier, in
     * computeHash, with NullPointerException.
     */
    public IbeaconId(Uuid uuid, Integer major, Integer minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        cachedHash = computeHash();
        if(major == null || minor == null) {
            throw new IllegalArgumentException("major/minor in BeaconId cannot be null");
        }
    }

    /**
     * Swallows any exception and returns null for unparseable input; unlike SlBeaconName.tryParse
     * it does not intern the result.
     */
    public static IbeaconId tryParse(String idStr) {
        try {
            return new IbeaconId(idStr);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isDebugMode() {
        return ibeaconDebugMode;
    }

    @Override
    public RadioSourceType getRadioType() {
        return radioType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses instanceof rather than a class check, so a subclass with the same three values
        // counts as equal.
        if (!(obj instanceof IbeaconId))
            return false;
        IbeaconId other = (IbeaconId) obj;

        if(!uuid.equals(other.uuid)) {
            return false;
        }

        if(!major.equals(other.major)) {
            return false;
        }

        if(!minor.equals(other.minor)) {
            return false;
        }

        return true;
    }

    private int computeHash() {
        return (uuid.toHexString() + major + minor).hashCode();
    }

    @Override
    public int hashCode() {
        return cachedHash;
    }


    public String getUuid() {
        return uuid.toDashedString().toLowerCase();
    }

    /**
     * Pads to four hex digits with zeros: 26 gives "1a", then "  1a", then "001a". Values above
     * 0xFFFF give more digits, a negative value gives eight ("ffffffff" for -1), and null gives
     * the placeholder "XXXX".
     */
    public static String toHex(Integer value) {
        if(value == null) {
            return "XXXX";
        }
        return  String.format("%4s", Integer.toHexString(value.intValue())).replace(" ", "0");
    }

    @Override
    public IbeaconId asIbeaconId() {
        return this;
    }

    @Override
    public SlBeaconName asSlBeaconName() {
        // Conversion succeeds only when the uuid equals SlBeaconName's static uuid, since that
        // type keeps just major and minor.
        if(!this.uuid.equals(SlBeaconName.uuid)) {
            return null;
        } else {
            return BeaconInterner.intern(new SlBeaconName(major.intValue(), minor.intValue()));
        }
    }

    /**
     * Example: uuid "ABC", major 1, minor 26 gives "001a_0001_abc".
     */
    public static String formatId(String uuid, Integer major, Integer minor) {
        return toHex(minor) + "_" + toHex(major) + "_" + uuid.toLowerCase();
    }

    @Override
    public String toString() {
        if (debugMode) {
            return super.toString();
        }
        return "BeaconId [uuid=" + uuid.toDashedString().toLowerCase() + ", major=" + major +", minor=" + minor + "]";
    }

    @Override
    public String getIdString() {
        return formatId(uuid.toHexString(), major, minor);
    }

    @Override
    protected String getSortKey() {
        // Same order as the id string, minor then major, but with the dashed uuid, so sorting
        // groups ids by minor first.
        return toHex(minor) + toHex(major) + uuid.toDashedString().toLowerCase();
    }


    public static class IbeaconIdBuilder extends JsonCodec {
        private Uuid uuid = null;
        private Integer major = null;
        private Integer minor = null;

        public void writeFields(JsonStreamWriter jsonWriter, IbeaconId beaconId) throws JsonWriteException, IOException {
            jsonWriter.writeField("uuid", beaconId.uuid.toDashedString().toLowerCase());
            jsonWriter.writeField("major", beaconId.major.intValue());
            jsonWriter.writeField("minor", beaconId.minor.intValue());
        }

        public IbeaconId build() throws SLIndoorLocationException {
            // Interns the result, so equal decoded ids share one instance while it is reachable.
            return BeaconInterner.intern(new IbeaconId(uuid, major, minor));
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (uuid == null) {
                throw new SLMissingJsonFieldException("uuid field is missing");
            }
            if (major == null) {
                throw new SLMissingJsonFieldException("major field is missing");
            }
            if (minor == null) {
                throw new SLMissingJsonFieldException("minor field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws IOException, SLJsonProcessingException {
            if ("uuid".equals(field)) {
                try {
                    uuid = new Uuid(jsonReader.readString());
                } catch (IllegalArgumentException e) {
                    throw new SLJsonProcessingException("BeaconId: uuid could not be parsed!");
                }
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
        public JsonCodec<IbeaconId> newParser() {
            return new IbeaconIdBuilder();
        }

        @Override
        public void writeFields(JsonStreamWriter jsonWriter, JsonModel object) throws JsonWriteException, IOException {
            writeFields(jsonWriter, (IbeaconId) object);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }

}
