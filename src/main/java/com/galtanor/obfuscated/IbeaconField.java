package com.galtanor.obfuscated;

/**
 * The iBeacon payload of a manufacturer specific data field: proximity uuid, major, minor and the
 * calibrated tx power at 1 m (signed dBm).
 */
public class IbeaconField implements AdField {

    private final Uuid proximityUuid;
    private final int major;
    private final int minor;
    private final int txPower;

    public IbeaconField(Uuid proximityUuid, int major, int minor, int txPower) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
    }

    public Uuid getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getTxPower() {
        return txPower;
    }

    @Override
    public String toString() {
        return "IbeaconField [uuid=" + proximityUuid + ", major=" + major + ", minor=" + minor + ", txPower=" + txPower + "]";
    }
}
