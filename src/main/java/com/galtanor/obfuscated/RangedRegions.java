package com.galtanor.obfuscated;

import java.util.List;

/**
 * The beacon regions to range; the same set of regions as {@link MonitoredRegions}.
 */
public class RangedRegions extends MonitoredRegions {

    public RangedRegions() {
        super();
    }

    public RangedRegions(final List<BeaconRegion> list) {
        super(list);
    }
}
