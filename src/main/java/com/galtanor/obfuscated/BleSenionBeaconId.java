package com.galtanor.obfuscated;

import java.util.regex.Pattern;

/**
 * The radio id of a Senion beacon: its 5-byte beacon id, written as 10 hex digits.
 */
public class BleSenionBeaconId extends BeaconIdentity {
    private static final Pattern HEX_ID = Pattern.compile("[0-9a-fA-F]{10}");

    private final BeaconId beaconId;

    public BleSenionBeaconId(BeaconId beaconId) {
        this.beaconId = beaconId;
    }

    /**
     * The interned id for a 10 hex digit string, or null when the string is none.
     */
    public static BleSenionBeaconId tryParse(String str) {
        if (str == null || !HEX_ID.matcher(str).matches()) {
            return null;
        }
        return BeaconInterner.intern(new BleSenionBeaconId(new BeaconId(str)));
    }

    public BeaconId getBeaconId() {
        return beaconId;
    }

    @Override
    public RadioSourceType getRadioType() {
        return RadioSourceType.BLE_SENIONBEACON;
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
        return beaconId.toHex();
    }

    @Override
    protected String getSortKey() {
        return getIdString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BleSenionBeaconId && beaconId.equals(((BleSenionBeaconId) obj).beaconId);
    }

    @Override
    public int hashCode() {
        return beaconId.hashCode();
    }
}
