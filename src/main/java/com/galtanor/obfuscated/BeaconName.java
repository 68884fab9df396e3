/*
 * Wraps an arbitrary name string as a generic BLE identifier whose id string is the name itself.
 * create and the builder return interned instances, equality and hash depend only on the name
 * (null allowed), and the name can be reread as an IbeaconId or SlBeaconName when it matches their
 * id string layouts. The nested builder reads and writes the single "beaconName" JSON field.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class BeaconName extends BeaconIdentifier {

    private String beaconName = null;

    public static final RadioSourceType radioType = RadioSourceType.BLE_GENERIC;

    public BeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    /**
     * Equal names yield the same instance while one is still reachable elsewhere.
     */
    public static BeaconName create(String beaconName) {
        return BeaconInterner.intern(new BeaconName(beaconName));
    }

    /**
     * Succeeds only when the name is also a valid IbeaconId id string; otherwise returns null.
     */
    @Override
    public IbeaconId asIbeaconId() {
        try {
            return BeaconInterner.intern(new IbeaconId(beaconName));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null unless the name parses as an SlBeaconName id string: minor and major in hex
     * plus the fixed third part, separated by dots.
     */
    @Override
    public SlBeaconName asSlBeaconName() {
        try {
            return BeaconInterner.intern(new SlBeaconName(beaconName));
        } catch (SLIndoorLocationException e) {
            return null;
        }
    }

    @Override
    public RadioSourceType getRadioType() {
        return radioType;
    }

    public String getBeaconName() {
        return beaconName;
    }

    @Override
    public String getIdString() {
        return beaconName;
    }

    /**
     * "~" sorts above ASCII letters and digits, so a plain name sorts after IbeaconId and
     * SlBeaconName keys, which start with hex digits.
     */
    @Override
    protected String getSortKey() {
        return "~" + beaconName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beaconName == null) ? 0 : beaconName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so an instance of a subclass with the same name is not equal.
        if (getClass() != obj.getClass())
            return false;
        BeaconName other = (BeaconName) obj;
        if (beaconName == null) {
            if (other.beaconName != null)
                return false;
        } else if (!beaconName.equals(other.beaconName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // The static debugMode switch makes this print just the bare name instead of the labelled
        // form.
        if (debugMode) {
            return super.toString();
        }
        return "BeaconName [beaconName=" + beaconName + "]";
    }

    public static class BeaconNameBuilder extends JsonCodec {
        private String beaconName = null;

        public void writeFields(JsonStreamWriter jsonWriter, BeaconName beaconName) throws JsonWriteException, IOException {
            jsonWriter.writeField("beaconName", beaconName.beaconName);
        }

        /**
         * Interns the result, so decoding the same name twice returns one instance while it is
         * reachable.
         */
        public BeaconName build() throws SLIndoorLocationException {
            return BeaconInterner.intern(new BeaconName(beaconName));
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (beaconName == null) {
                throw new SLMissingJsonFieldException("beaconName field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonReadException, IOException, SLIndoorLocationException {
            // Returns true only for the field it consumed; any other field name is left to the
            // caller.
            if ("beaconName".equals(field)) {
                beaconName = jsonReader.readString();
                return true;
            }
            return false;
        }

        @Override
        public JsonCodec<BeaconName> newParser() {
            return new BeaconNameBuilder();
        }

        @Override
        public void writeFields(JsonStreamWriter jsonWriter, JsonModel object) throws JsonWriteException, IOException {
            writeFields(jsonWriter, (BeaconName) object);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }
}
