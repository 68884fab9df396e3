/*
 * Pairs a BleSenionBeaconId with the BLE_SENIONBEACON radio type. writeId writes only the fields
 * of the inner BeaconId through BeaconIdParser. The nested codec reads that layout back, wraps it
 * in a BleSenionBeaconId and passes it through BeaconInterner before create builds the beacon.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * A Senion beacon; its id object is {"id": base64 of the 5 id bytes}.
 */
public class SenionBeaconData extends Beacon {

    public SenionBeaconData(BleSenionBeaconId id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.BLE_SENIONBEACON;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        // Only the wrapped BeaconId is written, not the wrapper, which is why readId has to
        // rebuild the wrapper.
        new BeaconId.BeaconIdParser().writeFields(writer, ((BleSenionBeaconId) getId()).getBeaconId());
    }

    public static class SenionBeaconDataCodec extends BeaconCodec<SenionBeaconData> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // create casts whatever intern returns, so intern must give back a BleSenionBeaconId
            // here.
            return BeaconInterner.intern(new BleSenionBeaconId(new BeaconId.BeaconIdParser().readObject(reader)));
        }

        @Override
        protected SenionBeaconData create(BeaconIdentity id) {
            return new SenionBeaconData((BleSenionBeaconId) id);
        }

        @Override
        public JsonCodec<SenionBeaconData> newParser() {
            return new SenionBeaconDataCodec();
        }
    }
}
