package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * An iBeacon; its id object is {"uuid": .., "major": .., "minor": ..}.
 */
public class IdentifiedBeacon extends Beacon {

    public IdentifiedBeacon(BeaconId2 id) {
        super(id);
    }

    @Override
    public RadioType2 getType() {
        return RadioType2.BLE_IBEACON;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        new BeaconId2.BeaconIdBuilder().writeFields(writer, (BeaconId2) getId());
    }

    public static class IdentifiedBeaconCodec extends BeaconCodec<IdentifiedBeacon> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return (BeaconId2) new BeaconId2.BeaconIdBuilder().readObject(reader);
        }

        @Override
        protected IdentifiedBeacon create(BeaconIdentity id) {
            return new IdentifiedBeacon((BeaconId2) id);
        }

        @Override
        public JsonCodec<IdentifiedBeacon> newParser() {
            return new IdentifiedBeaconCodec();
        }
    }
}
