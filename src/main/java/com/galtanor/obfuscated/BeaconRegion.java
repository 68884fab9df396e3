/*
 * Describes an iBeacon region as a uuid plus optional major and minor, where a null major makes
 * the minor irrelevant to equality. Equality and the cached hash follow that rule, while ordering
 * uses the dotted string key. The nested builder reads and writes the JSON form, leaving out a
 * null major or minor, and requires only the uuid.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class BeaconRegion implements JsonModel, Comparable {
    private final Uuid uuid;
    private final Integer major;
    private final Integer minor;
    /**
     * Computed once in the constructor; it stays valid because all three fields are final.
     */
    private final int cachedHash;


    public BeaconRegion(Uuid uuid, Integer major, Integer minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        cachedHash = computeHash();
    }

    /**
     * Joins the uuid hex with decimal major and minor, dot-separated, and missing parts become
     * "null". For example, major 1 with minor 23 gives uuid hex followed by ".1.23".
     */
    public String getKey() {
        return this.uuid.toHexString() + "." + this.major + "." + this.minor;
    }

    @Override
    public String toString() {
        return "BeaconRegion{" +
                "uuid=" + uuid +
                ", major=" + major +
                ", minor=" + minor +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Worked cases with the same uuid: (null, 5) equals (null, 7) because the minor is ignored
        // without a major; (1, null) equals (1, null); (1, 5) does not equal (1, null); (null, 5)
        // does not equal (1, 5).
        if(obj instanceof BeaconRegion) {
            BeaconRegion other = (BeaconRegion)obj;
            if(uuid.equals(other.uuid)) {
                if(major == null && other.major == null) {
                    return true;
                } else if (major != null && major.equals(other.major)) {
                    if(minor == null && other.minor == null) {
                        return true;
                    } else if (minor != null && minor.equals(other.minor)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private int computeHash() {
        // The minor counts only with a major, as in equals.
        return (uuid.toHexString() + major + (major != null ? minor : null)).hashCode();
    }

    @Override
    public int hashCode() {
        return cachedHash;
    }

    public int compareRegion(BeaconRegion other) {
        // Plain string comparison of getKey, so numbers compare digit by digit: with the same
        // uuid, a major of 10 sorts before a major of 9.
        return getKey().compareTo(other.getKey());
    }

    @Override
    public int compareTo(Object o) {
        return compareRegion((BeaconRegion) o);
    }

    public static class BeaconRegionBuilder extends JsonCodec {
        private Uuid uuid = null;
        private Integer major = null;
        private Integer minor = null;

        public void writeFields(JsonStreamWriter jsonWriter, BeaconRegion object) throws IOException {
            // The uuid is written dashed and lower-case; a null major or minor is left out, so on
            // reading that builder field simply stays null.
            jsonWriter.writeField("uuid", object.uuid.toDashedString().toLowerCase());

            if(object.major != null) {
                jsonWriter.writeField("major", object.major.intValue());
            }
            if(object.minor != null) {
                jsonWriter.writeField("minor", object.minor.intValue());
            }
        }

        public BeaconRegion build() throws SLIndoorLocationException {
            return new BeaconRegion(uuid, major, minor);
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Only the uuid is required; major and minor may stay null, giving a region that
            // matches by uuid or by uuid and major.
            if(uuid == null) {
                throw new SLMissingJsonFieldException("uuid field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws IOException, SLJsonProcessingException {
            if ("uuid".equals(field)) {
                try {
                    uuid = new Uuid(jsonReader.readString());
                } catch (IllegalArgumentException e) {
                    // A malformed uuid string is reported as SLJsonProcessingException instead of
                    // escaping as IllegalArgumentException.
                    throw new SLJsonProcessingException("BeaconRegion: uuid could not be parsed!");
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
        public JsonCodec<BeaconRegion> newParser() {
            return new BeaconRegionBuilder();
        }

        @Override
        public void writeFields(JsonStreamWriter jsonWriter, JsonModel object) throws JsonWriteException, IOException {
            writeFields(jsonWriter, (BeaconRegion) object);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }
}
