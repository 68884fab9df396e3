/*
 * Tracks which beacon ids have never appeared in a scan and when debug-mode ids were last seen. It
 * merges both into a categorized scan to produce CategorizedRadioScanForNegInfo.
 * RadioScanAggregator calls markSeen before buildResult, so the current ids have already left the
 * unknown set.
 */
package com.galtanor.obfuscated;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LastSeenRadioTracker {
    private Map<BeaconIdentity, Long> lastSeenTimes = new LinkedHashMap<>();
    private Set<BeaconIdentity> unknownIds = new LinkedHashSet<>();

    public LastSeenRadioTracker(Collection<BeaconIdentity> ids) {
        unknownIds.addAll(ids);
    }

    public void markSeen(Collection<BeaconIdentity> ids, Long timestamp) {
        // Every id leaves the unknown set, but only debug-mode ids get a timestamp.
        unknownIds.removeAll(ids);
        for (BeaconIdentity id : ids) {
            if (id.isDebugMode())
                lastSeenTimes.put(id, timestamp);
        }
    }

    public Set<BeaconIdentity> seenSince(Long timestamp) {
        Set<BeaconIdentity> seen = new LinkedHashSet<>();
        for (BeaconIdentity id : lastSeenTimes.keySet()) {
            // The test is strictly after, so an id seen exactly at the cutoff is excluded.
            if (id.isDebugMode() && lastSeenTimes.get(id) > timestamp) {
                seen.add(id);
            }
        }
        return seen;
    }

    public CategorizedRadioScanForNegInfo buildResult(CategorizedRadioScan categorized, PositioningSettings config) {
        Set<BeaconIdentity> relevantIds = categorized.getRelevantRadioIds();
        // Example: a scan at 10,000 ns with a 3,000 ns window adds the debug-mode ids last seen
        // after 7,000 ns.
        Set<BeaconIdentity> oldIds = seenSince(categorized.timestamp - config.getRecentlySeenBeaconTimeInNanos());
        relevantIds.addAll(oldIds);
        // unknownIds is copied, so later markSeen calls do not change this result.
        return new CategorizedRadioScanForNegInfo(categorized, relevantIds, new HashSet<>(unknownIds));
    }

    @Override
    public String toString() {
        return "LastSeenRadio{" +
                "lastSeen=" + lastSeenTimes +
                '}';
    }
}
