/*
 * Extends a categorized scan with two extra id collections, one of ids seen recently and one of
 * ids never seen, while reusing the measurement lists of an existing scan through the sharing copy
 * constructor. Both collections are stored as given and returned as is.
 */
package com.galtanor.obfuscated;

import java.util.Collection;
import java.util.Set;

public class CategorizedRadioScanForNegInfo extends CategorizedRadioScan {
    
    private final Collection<BeaconIdentity> radioIdsRecentlySeen;
    private final Set<BeaconIdentity> radioIdsNeverSeen;
    
    public CategorizedRadioScanForNegInfo(CategorizedRadioScan other,
    		Collection<BeaconIdentity> radioIdsRecentlySeen,
    		Set<BeaconIdentity> radioIdsNeverSeen) {
        // The super call shares the other scan's lists and rejected-id set rather than copying
        // them.
        super(other);
        this.radioIdsRecentlySeen = radioIdsRecentlySeen;
        this.radioIdsNeverSeen = radioIdsNeverSeen;
    }
    
    public Collection<BeaconIdentity> getRadioIdsRecentlySeen() {
        return radioIdsRecentlySeen;
    }
    
    public Set<BeaconIdentity> getRadioIdsNeverSeen() {
        return radioIdsNeverSeen;
    }
    
    @Override
    public String toString() {
        return "CategorizedRadioScanForNegInfo{" +
                "radioIdsRecentlySeen=" + radioIdsRecentlySeen +
                ", radioIdsNeverSeen=" + radioIdsNeverSeen +
                "} " + super.toString();
    }
}
