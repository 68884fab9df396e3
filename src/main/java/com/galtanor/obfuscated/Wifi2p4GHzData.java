/*
 * Represents a WiFi access point on the 2.4 GHz band as a Beacon with a WifiId. The codec reads
 * the MAC from the id object and tags it WIFI_2p4GHz whatever the data says, and writeId writes
 * the mac field back.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A WiFi access point on 2.4 GHz; its id object is {"mac": ..}.
 */
public class Wifi2p4GHzData extends Beacon {

    public Wifi2p4GHzData(WifiId id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.WIFI_2p4GHz;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        ((WifiId) getId()).writeBssid(writer);
    }

    public static class Wifi2p4GHzDataCodec extends BeaconCodec<Wifi2p4GHzData> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException {
            // The band comes from this codec, not from the JSON. A missing mac reaches WifiId as
            // null, where its lowercasing fails.
            return new WifiId(WifiId.readBssid(reader), RadioSourceType.WIFI_2p4GHz);
        }

        @Override
        protected Wifi2p4GHzData create(BeaconIdentity id) {
            return new Wifi2p4GHzData((WifiId) id);
        }

        @Override
        public JsonCodec<Wifi2p4GHzData> newParser() {
            return new Wifi2p4GHzDataCodec();
        }
    }
}
