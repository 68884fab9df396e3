/*
 * Turns a name string into an interned identifier, trying the SlBeaconName form first and falling
 * back to a plain BeaconName.
 */
package com.galtanor.obfuscated;

public abstract class BeaconIdentifier extends BeaconIdentity {

    public static BeaconIdentifier parseName(String str) {
        SlBeaconName slBeaconName = SlBeaconName.tryParse(str);
        if(slBeaconName != null) {
            return BeaconInterner.intern(slBeaconName);
        }

        return BeaconInterner.intern(BeaconName.create(str));
    }

}
