/*
 * Wraps a BeaconId as the quantity id of a BLE radio. Equality and the hash code depend only on
 * the key, so two ids with equal keys match as hash map keys. The nested adapter collects the
 * "key" object in readField, checks in validate that it arrived, and builds the id in create.
 * writeFields emits the same nested object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * The quantity id of a beacon that sends beacon messages, keyed by its 5-byte beacon id.
 */
public class SenionBeaconQuantityId implements QuantityId {

    private final BeaconId key;

    public SenionBeaconQuantityId(BeaconId key) {
        this.key = key;
    }

    public SenionBeaconQuantityId(SenionBeaconQuantityId other) {
        // Passes the other's key to the BeaconId constructor that takes a BeaconId and stores the
        // new object, instead of holding the other's key.
        this(new BeaconId(other.key));
    }

    public BeaconId getKey() {
        return key;
    }

    @Override
    public RadioType getRadioType() {
        return RadioType.BLE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals an instance
        // of this class, even when the keys match.
        if (o == null || getClass() != o.getClass()) return false;
        return key.equals(((SenionBeaconQuantityId) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "SenionBeaconQuantityId [" + key.toHex() + "]";
    }

    /**
     * Reads and writes the id as a nested "key" object.
     */
    public static class SenionBeaconQuantityIdAdapter extends JsonCodec<SenionBeaconQuantityId> {

        /**
         * Starts as null and is set only by readField; validate uses that to detect a missing key.
         */
        private BeaconId key = null;

        @Override
        public SenionBeaconQuantityId create() {
            // create does not check key itself, so a null key reaches the new id unless validate
            // has run first.
            return new SenionBeaconQuantityId(key);
        }

        @Override
        public void validate() throws SLIndoorLocationException {
            if (key == null) {
                throw new SLMissingJsonFieldException("key object is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("key".equals(name)) {
                key = new BeaconId.BeaconIdParser().readObject(in);
                return true;
            }
            return false;
        }

        @Override
        public JsonCodec<SenionBeaconQuantityId> newParser() {
            return new SenionBeaconQuantityIdAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter out, SenionBeaconQuantityId model) throws JsonWriteException, IOException {
            // Writing the key as a nested object matches readField, which reads the "key" field
            // with BeaconIdParser.readObject.
            out.writeObjectFieldStart("key");
            new BeaconId.BeaconIdParser().writeFields(out, model.key);
            out.writeEndObject();
        }
    }
}
