package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.regex.Pattern;

/**
 * A WiFi access point whose band is not known.
 */
public class WifiGenericId extends WifiId {
    private static final Pattern MAC = Pattern.compile("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}");

    /**
     * @throws SLIndoorLocationException when bssid is not a MAC address "aa:bb:cc:dd:ee:ff"
     */
    public WifiGenericId(String bssid) throws SLIndoorLocationException {
        super(check(bssid), RadioSourceType.WIFI_GENERIC);
    }

    private static String check(String bssid) throws SLIndoorLocationException {
        if (bssid == null || !MAC.matcher(bssid).matches()) {
            throw new SLIndoorLocationException("Invalid BSSID: " + bssid);
        }
        return bssid;
    }

    /**
     * The id for a MAC address string, or null when the string is none.
     */
    public static WifiGenericId tryParse(String str) {
        try {
            return new WifiGenericId(str);
        } catch (SLIndoorLocationException e) {
            return null;
        }
    }
}
