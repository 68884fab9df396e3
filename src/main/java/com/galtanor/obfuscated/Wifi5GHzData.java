/*
 * Represents a WiFi access point on the 5 GHz band as a Beacon with a WifiId. The codec reads the
 * MAC from the id object and tags it WIFI_5GHz whatever the data says, and writeId writes the mac
 * field back.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A WiFi access point on 5 GHz; its id object is {"mac": ..}.
 */
public class Wifi5GHzData extends Beacon {

    public Wifi5GHzData(WifiId id) {
        super(id);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.WIFI_5GHz;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) throws IOException {
        ((WifiId) getId()).writeBssid(writer);
    }

    public static class Wifi5GHzDataCodec extends BeaconCodec<Wifi5GHzData> {
        @Override
        protected BeaconIdentity readId(JsonReader reader) throws IOException {
            // The band is fixed by this codec. A missing mac reaches WifiId as null, where its
            // lowercasing fails.
            return new WifiId(WifiId.readBssid(reader), RadioSourceType.WIFI_5GHz);
        }

        @Override
        protected Wifi5GHzData create(BeaconIdentity id) {
            return new Wifi5GHzData((WifiId) id);
        }

        @Override
        public JsonCodec<Wifi5GHzData> newParser() {
            return new Wifi5GHzDataCodec();
        }
    }
}
