/*
 * Pairs an SlBeaconName identity with the BLE_SLGENERIC radio type. writeId hands the id to the
 * SlBeaconName builder. The nested codec reads the id with the same builder and wraps it back into
 * a beacon, so both directions share one JSON layout for the id.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * A beacon known by its SL beacon name (major and minor); its id object is as SlBeaconName writes it.
 */
public class SLNamedBeacon extends Beacon {

    public SLNamedBeacon(SlBeaconName id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.BLE_SLGENERIC;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        new SlBeaconName.SlBeaconNameBuilder().writeFields(writer, (SlBeaconName) getId());
    }

    public static class SLNamedBeaconCodec extends BeaconCodec<SLNamedBeacon> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // The cast only narrows the builder's result, and the id is returned without passing
            // through BeaconInterner.
            return (SlBeaconName) new SlBeaconName.SlBeaconNameBuilder().readObject(reader);
        }

        @Override
        protected SLNamedBeacon create(BeaconIdentity id) {
            return new SLNamedBeacon((SlBeaconName) id);
        }

        @Override
        public JsonCodec<SLNamedBeacon> newParser() {
            // Each call returns a new codec instance rather than this one.
            return new SLNamedBeaconCodec();
        }
    }
}
