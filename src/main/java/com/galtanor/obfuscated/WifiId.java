package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A WiFi access point, known by its MAC address (BSSID) and the band it was seen on.
 */
public class WifiId extends BeaconIdentity {
    protected final String mac;
    private final RadioSourceType radioType;

    /**
     * @param mac the BSSID, "aa:bb:cc:dd:ee:ff"; kept in lower case
     */
    public WifiId(String mac, RadioSourceType radioType) {
        this.mac = mac.toLowerCase(java.util.Locale.ROOT);
        this.radioType = radioType;
    }

    /**
     * The same access point on the band of the given frequency in MHz: 2.4 GHz, 5 GHz, or generic
     * for any other frequency.
     */
    public static WifiId rebuildWithFrequency(WifiId id, int frequency) {
        RadioSourceType type = RadioSourceType.WIFI_GENERIC;
        if (frequency >= 2400 && frequency < 2500) {
            type = RadioSourceType.WIFI_2p4GHz;
        } else if (frequency >= 4900 && frequency < 5900) {
            type = RadioSourceType.WIFI_5GHz;
        }
        return new WifiId(id.mac, type);
    }

    /**
     * Reads the BSSID object {"mac": ..} that {@link #writeBssid} writes; the reader stands on its
     * START_OBJECT and is left on its END_OBJECT.
     */
    public static String readBssid(JsonReader reader) throws IOException {
        String mac = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.currentName();
            reader.nextToken();
            if ("mac".equals(name)) {
                mac = reader.readString();
            } else {
                reader.skipChildren();
            }
        }
        return mac;
    }

    /**
     * Writes the fields of the BSSID object; the caller writes the braces.
     */
    public void writeBssid(JsonStreamWriter writer) throws IOException {
        writer.writeStringField("mac", mac);
    }

    public String getMac() {
        return mac;
    }

    @Override
    public RadioSourceType getRadioType() {
        return radioType;
    }

    @Override
    public IbeaconId asIbeaconId() {
        return null;
    }

    @Override
    public SlBeaconName asSlBeaconName() {
        return null;
    }

    @Override
    public String getIdString() {
        return mac;
    }

    @Override
    protected String getSortKey() {
        return mac.replace(":", "") + radioType.getName();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WifiId && mac.equals(((WifiId) obj).mac) && radioType == ((WifiId) obj).radioType;
    }

    @Override
    public int hashCode() {
        return 31 * mac.hashCode() + radioType.hashCode();
    }
}
