/*
 * Base for beacon identifiers: subclasses supply equality, an id string that doubles as toString,
 * and a sort key that drives compareTo, so identifiers of different kinds can be ordered together
 * by key. A static parse tries each known id format in turn.
 */
package com.galtanor.obfuscated;

public abstract class BeaconIdentity implements JsonModel, Comparable {

    public static boolean debugMode = false;

    public abstract RadioSourceType getRadioType();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    /**
     * Returns the first format that accepts the string, so the order decides the type: an
     * underscore-separated hex id becomes an IbeaconId before the SlBeaconName or plain-name
     * checks run, and anything no specific format accepts falls through to a BeaconName.
     */
    @Deprecated
    public static BeaconIdentity parse(String str) {
        WifiGenericId wifiGenericId = WifiGenericId.tryParse(str);
        if (wifiGenericId != null) {
            return wifiGenericId;
        }

        BleSenionBeaconId bleSenionBeaconId = BleSenionBeaconId.tryParse(str);
        if (bleSenionBeaconId != null) {
            return bleSenionBeaconId;
        }

        IbeaconId beaconId = IbeaconId.tryParse(str);
        if(beaconId != null) {
            return beaconId;
        }

        SlBeaconName slBeaconName = SlBeaconName.tryParse(str);
        if(slBeaconName != null) {
            return slBeaconName;
        }

        BeaconName beaconName = BeaconName.create(str);
        if(beaconName != null) {
            return beaconName;
        }

        return null;
    }


    public boolean isDebugMode() {
        return false;
    }

    public abstract IbeaconId asIbeaconId();

    public abstract SlBeaconName asSlBeaconName();

    // id string of this identifier, also returned by toString()
    public abstract String getIdString();

    // key compared by compareTo()
    protected abstract String getSortKey();


    @Override
    public String toString() {
        return getIdString();
    }

    /**
     * Compares sort keys as strings, so it works across subclasses; a null other throws
     * NullPointerException.
     */
    public int compareKeys(BeaconIdentity other) {
        return getSortKey().compareTo(other.getSortKey());
    }

    @Override
    public int compareTo(Object o) {
        return compareKeys((BeaconIdentity) o);
    }

}
