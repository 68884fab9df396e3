/*
 * Holds a set of BeaconRegion values that is compared and hashed by its contents alone.
 */
package com.galtanor.obfuscated;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MonitoredRegions implements JsonModel {

    private Set<BeaconRegion> beaconRegions;

    public MonitoredRegions() {
        super();
        // An empty set that keeps insertion order.
        beaconRegions = new LinkedHashSet<>();
    }

    public MonitoredRegions(final List<BeaconRegion> list) {
        super();
        // TreeSet orders the regions by their natural ordering and drops any that compare equal,
        // so a list with duplicates yields fewer regions.
        beaconRegions = new TreeSet<>(list);
    }

    public Set<BeaconRegion> getBeaconRegions() {
        return beaconRegions;
    }

    @Override
    public String toString() {
        return "MonitoredRegions [beaconRegions=" + beaconRegions + "]";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MonitoredRegions)) {
            return false;
        }

        final MonitoredRegions other = (MonitoredRegions) o;
        // Set.equals compares contents only, so a LinkedHashSet-backed instance and a
        // TreeSet-backed instance holding the same regions are equal.
        return beaconRegions != null ? beaconRegions.equals(other.beaconRegions) : other.beaconRegions == null;
    }

    @Override
    public int hashCode() {
        return beaconRegions != null ? beaconRegions.hashCode() : 0;
    }

}
