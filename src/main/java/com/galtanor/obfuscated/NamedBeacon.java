/*
 * A beacon whose identity is a BeaconName. The codec reads the id object with BeaconName's builder
 * and wraps it in a NamedBeacon. writeId writes the id back through the same builder, so the JSON
 * form reads back as written.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * A BLE device known by its advertised name; its id object is {"beaconName": ..}.
 */
public class NamedBeacon extends Beacon {

    public NamedBeacon(BeaconName id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        // All named beacons report the generic BLE type.
        return RadioSourceType.BLE_GENERIC;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        new BeaconName.BeaconNameBuilder().writeFields(writer, (BeaconName) getId());
    }

    public static class NamedBeaconCodec extends BeaconCodec<NamedBeacon> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return (BeaconName) new BeaconName.BeaconNameBuilder().readObject(reader);
        }

        @Override
        protected NamedBeacon create(BeaconIdentity id) {
            // The cast throws ClassCastException if an id of another BeaconIdentity type reaches
            // this codec.
            return new NamedBeacon((BeaconName) id);
        }

        @Override
        public JsonCodec<NamedBeacon> newParser() {
            return new NamedBeaconCodec();
        }
    }
}
