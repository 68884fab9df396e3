package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationSource;

/**
 * Decides which location source (map key) the manager loads.
 */
public interface LocationSourceProvider {
    /**
     * The current source, or null while none is known.
     */
    Object getSource();

    LocationSource getLocationSource();

    /**
     * Gives the provider a BLE scan to choose a source from.
     */
    void onScan(Copyable scan);
}
