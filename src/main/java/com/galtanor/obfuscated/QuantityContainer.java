/*
 * Keeps one Beacon entry per BeaconIdentity in a LinkedHashMap, so iteration, getQuantityList and
 * the key set follow insertion order, which QuantityInfo relies on when it numbers quantities from
 * zero. Entries come in three ways: addQuantity tags new entries with a device OS and leaves
 * existing ones alone, putEntry replaces them, and getQuantityByName adds untagged entries.
 * Equality and hashing depend only on the entry map.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class holding the {@link Beacon} instances.
 * 
 */
public class QuantityContainer implements Iterable<BeaconIdentity> {

    // Fields
    private LinkedHashMap<BeaconIdentity, Beacon> entries = new LinkedHashMap<>();


    // Construction

    public QuantityContainer() {
        super();
    }
    
    /**
     * A null link map leaves the container empty. Otherwise every link's point ids are added in
     * map iteration order, and a quantity seen on several links keeps the entry created for the
     * first link.
     */
    public QuantityContainer(Map<LinkId, RadioLink> radioLinks, DeviceOs targetDeviceOs) {
        this();
        
        if (radioLinks == null)
            // no radio map
            return;
        
        // radio map exist
        for (LinkId linkid : radioLinks.keySet()) {
            RadioLink radioLink = radioLinks.get(linkid);
            this.addQuantities(radioLink.getPointIds(), targetDeviceOs);
        }
    }

    public void addQuantities(Set<BeaconIdentity> quantities, DeviceOs targetDeviceOs) {
        for (BeaconIdentity quantity : quantities) {
            addQuantity(quantity, targetDeviceOs);
        }
    }
    
    public void addQuantity(BeaconIdentity quantity, DeviceOs targetDeviceOs) {
        if (! this.hasQuantity(quantity)) {
            createEntry(quantity, targetDeviceOs);
        }
    }

    /**
     * Keyed by the entry's own id, and any earlier entry with an equal id is replaced, unlike
     * addQuantity.
     */
    public void putEntry(Beacon entry) {
        this.entries.put(entry.getId(), entry);
    }

    private void createEntry(BeaconIdentity quantity, DeviceOs targetDeviceOs) {
        Beacon entry = Beacon.wrap(quantity);
        entry.setDeviceOs(targetDeviceOs);
        this.putEntry(entry);
    }

    /**
     * Unlike createEntry, no device OS is set on the wrapped entry here.
     */
    private void addNewEntry(BeaconIdentity quantity) {
        this.putEntry(Beacon.wrap(quantity));
    }

    public Beacon getEntry(BeaconIdentity quantity) {
        return this.entries.get(quantity);
    }

    /**
     * The key set is a live view: removing from it removes the entry from the container.
     */
    public Set<BeaconIdentity> getQuantitySet() {
        return this.entries.keySet();
    }
    
    public List<BeaconIdentity> getQuantityList() {
    	return new ArrayList<BeaconIdentity>(this.entries.keySet());
    }

    public boolean hasQuantity(BeaconIdentity quantity) {
        return this.entries.containsKey(quantity);
    }

    /**
     * Looks up the quantity with the given name.
     * 
     * @param beaconIdName name of the quantity
     * @return the stored {@link BeaconIdentity} if the name is known,
     *         otherwise the parsed quantity, which is added to the entries
     */
    @Deprecated
    public BeaconIdentity getQuantityByName(String beaconIdName) {
        // When an equal id is already stored, the stored instance is returned instead of the
        // freshly parsed one, so callers share one object per quantity.
        BeaconIdentity id = BeaconIdentity.parse(beaconIdName);
        Beacon entry = this.entries.get(id);

        /*
         * If this name does not exist, create it.
         */
        if (entry == null) {
            this.addNewEntry(id);
        } else {
            id = entry.getId();
        }

        return id;
    }

    @Override
    public Iterator<BeaconIdentity> iterator() {
        return this.entries.keySet().iterator();
    }
    
    /**
     * @return The beacon entries.
     */
    public Map<BeaconIdentity, Beacon> getEntries() {
        // Returns the internal map itself, so changes made through it change this container.
        return entries;
    }

    /**
     * @param entries The entries to set.
     */
    public void setEntries(LinkedHashMap<BeaconIdentity, Beacon> entries) {
        this.entries = entries;
    }
    
    @Override
    public String toString() {
        return "QuantityContainer=" + this.entries.toString();
    }

    
    // Arithmetics
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.entries == null) ? 0 : this.entries.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        QuantityContainer other = (QuantityContainer) obj;
        if (this.entries == null) {
            if (other.entries != null)
                return false;
        } else if (!this.entries.equals(other.entries))
            return false;
        return true;
    }

}
