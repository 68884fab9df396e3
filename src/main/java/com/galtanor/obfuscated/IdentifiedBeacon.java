/*
 * Wraps an IbeaconId as a beacon and reads and writes that id through IbeaconIdBuilder.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * An iBeacon; its id object is {"uuid": .., "major": .., "minor": ..}.
 */
public class IdentifiedBeacon extends Beacon {

    public IdentifiedBeacon(IbeaconId id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.BLE_IBEACON;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        // The cast holds because the only constructor takes an IbeaconId.
        new IbeaconId.IbeaconIdBuilder().writeFields(writer, (IbeaconId) getId());
    }

    public static class IdentifiedBeaconCodec extends BeaconCodec<IdentifiedBeacon> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // The builder's create returns the interned id, so beacons read from JSON share one id
            // object per uuid, major and minor.
            return (IbeaconId) new IbeaconId.IbeaconIdBuilder().readObject(reader);
        }

        @Override
        protected IdentifiedBeacon create(BeaconIdentity id) {
            return new IdentifiedBeacon((IbeaconId) id);
        }

        @Override
        public JsonCodec<IdentifiedBeacon> newParser() {
            return new IdentifiedBeaconCodec();
        }
    }
}
