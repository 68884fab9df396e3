/*
 * Represents a WiFi access point whose band is unknown, as a Beacon with a WifiId of type
 * WIFI_GENERIC. Its codec reads the id object's MAC and, unlike the codecs for the two bands,
 * checks the MAC's format on reading.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * A WiFi access point of unknown band; its id object is {"mac": ..}.
 */
public class WifiGenericData extends Beacon {

    public WifiGenericData(WifiId id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.WIFI_GENERIC;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        ((WifiId) getId()).writeBssid(writer);
    }

    public static class WifiGenericDataCodec extends BeaconCodec<WifiGenericData> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException {
            // WifiGenericId throws SLIndoorLocationException unless the text matches
            // "aa:bb:cc:dd:ee:ff" with hex digits, so a missing or malformed mac fails the read
            // here.
            return new WifiGenericId(WifiId.readBssid(reader));
        }

        @Override
        protected WifiGenericData create(BeaconIdentity id) {
            return new WifiGenericData((WifiId) id);
        }

        @Override
        public JsonCodec<WifiGenericData> newParser() {
            return new WifiGenericDataCodec();
        }
    }
}
