/*
 * Keeps one shared instance per equal identifier: intern returns the instance already cached for
 * an equal value, or caches and returns the given one. All methods lock on the class, and the
 * typed overloads only cast the result of the general method.
 */
package com.galtanor.obfuscated;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class BeaconInterner {
    /**
     * Values are weak references to the key itself; a strong value would keep its own key
     * reachable, so entries would never be cleared.
     */
    private static final WeakHashMap<BeaconIdentity, WeakReference<BeaconIdentity>> cache = new WeakHashMap<>();

    public static synchronized IbeaconId intern(IbeaconId beaconId) {
        return (IbeaconId)intern((BeaconIdentity) beaconId);
    }

    public static synchronized BleSenionBeaconId intern(BleSenionBeaconId bleId) {
        return (BleSenionBeaconId)intern((BeaconIdentity) bleId);
    }
    public static synchronized BeaconName intern(BeaconName beaconName) {
        return (BeaconName)intern((BeaconIdentity) beaconName);
    }

    public static synchronized BeaconIdentity intern(BeaconIdentity beaconIdentity) {
        if (beaconIdentity == null) {
            return null;
        }

        WeakReference<BeaconIdentity> weakReference = cache.get(beaconIdentity);

        // A cleared reference counts as a miss and is replaced by the new instance below.
        if (weakReference != null) {
            BeaconIdentity reference = weakReference.get();
            if (reference != null) {
                // hit in cache
                return reference;
            }
        }

        // cache miss, store it
        cache.put(beaconIdentity, new WeakReference<BeaconIdentity>(beaconIdentity));

        return beaconIdentity;
    }

    public static synchronized SlBeaconName intern(SlBeaconName slBeaconName) {
        return (SlBeaconName)intern((BeaconIdentity) slBeaconName);
    }
}
