/*
 * Holds radio links keyed by link id, the QuantityContainer of their quantities, and an inverse
 * index from each quantity to the ids of the links that carry it; the index is built once in the
 * constructor from the link map. Value queries go from a position's link id and distance to
 * RadioLink.getLevelAt. The codec reads two JSON layouts: a versioned one whose quantityInfo
 * assigns uids that the quantityData links refer to, and a legacy one whose radioLinks array fills
 * a fresh container while parsing. Validate decides which layout was read before buildRadioMap
 * runs.
 */
package com.galtanor.obfuscated;

import kotlin.Pair;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Radio map consisting of radio links indexed by link id and the container of their quantities.
 */
public class RadioMap
        implements JsonModel, RadioMapQuery
{
    // Constants
    protected Version version = new Version("4.0.0");
    
    
    // Fields
    protected Map<LinkId, RadioLink> radioLinks;
    /**
     * Quantities may include more than the links carry; isConsistent only checks that nothing on
     * the links is missing here.
     */
    protected QuantityContainer quantities;

    /**
     * Maps each quantity to the radio links containing the quantity.
     */
    private Map<BeaconIdentity, Set<LinkId>> linksByQuantity;
    
    
    // Construction
    
    protected RadioMap() {
        // Starts with an empty link map and a container built from it, so the map has no
        // quantities and isRadioMapAvailable is false.
        this(new HashMap<LinkId, RadioLink>(), DeviceOs.UNDEFINED);
    }

    public RadioMap(Map<LinkId, RadioLink> radioLinks, DeviceOs targetDeviceOs) {
        // Derives the container from the links, tagging every quantity with the given device OS.
        this(radioLinks, new QuantityContainer(radioLinks, targetDeviceOs));
    }
    
    public RadioMap(Map<LinkId, RadioLink> radioLinks, QuantityContainer quantities) {
        super();
        // The link map is stored by reference and the index is computed once from it. Links added
        // to the map later, for example through getRadioLinkMap, are therefore not in
        // linksByQuantity.
        this.radioLinks = radioLinks;
        this.quantities = quantities;

        // build the quantity to link ids index
        this.linksByQuantity = indexByQuantity(radioLinks);
    }

    public RadioLink getRadioLink(LinkId id) {
        // Returns null for an unknown link id.
        return this.radioLinks.get(id);
    }
    
    public List<NetPosition> getLinkMeasurements(LinkId id) {
        // The id must be present; an unknown id makes getPoints run on null and throw.
        return this.radioLinks.get(id).getPoints();
    }
    
    @Override
    public List<BeaconIdentity> getQuantities(LinkId id) {
        // Returns a new list on each call, in the order of the link's point id set.
        return new ArrayList<BeaconIdentity>(this.radioLinks.get(id).getPointIds());
    }
    
    public Set<LinkId> getLinkIds() {
        return this.radioLinks.keySet();
    }
    
    public Set<LinkId> getLinksWithQuantity(BeaconIdentity quantity) {
        // Returns null, not an empty set, for a quantity on no link. Otherwise it returns the
        // stored set itself, so changes to it change the index.
        return this.linksByQuantity.get(quantity);
    }
    
    public Set<LinkId> getLinksWithQuantityAbove(BeaconIdentity quantity, Double level) {

        // A null level means no lower bound and keeps the null result for unknown quantities,
        // unlike the filtered path below, which returns an empty set.
        if (level == null) {
            return getLinksWithQuantity(quantity);
        }
        
        // Unknown quantity gives null here, and the result stays empty.
        Set<LinkId> linkIds = this.linksByQuantity.get(quantity);
        Set<LinkId> result = new HashSet<LinkId>();
        if (linkIds == null) {
            return result;
        }

        for (LinkId linkId : linkIds) {
            // The bound is inclusive: with level -80, a link whose maximum for the quantity is -80
            // is kept and one at -85 is dropped.
            if (getRadioLink(linkId).getMaxLevelOf(quantity) >= level) {
                result.add(linkId);
            }
        }

        return result;
    }

    public boolean isConsistent() {
        // Rebuilds the quantity set from the links alone and checks it against the stored
        // container; extra stored quantities are allowed. Example: links carrying {A, B} and a
        // container holding {A, B, C} are consistent, while a container holding {A, C} is not.
        Set<BeaconIdentity> quantitiesComputed = new QuantityContainer(radioLinks, DeviceOs.UNDEFINED).getQuantitySet();
        Set<BeaconIdentity> quantitiesGiven = this.quantities.getQuantitySet();

        // If the links carry more distinct quantities than the container holds, some must be
        // missing, so containsAll is skipped.
        if (quantitiesComputed.size() > quantitiesGiven.size()) {
            return false;
        }

        // If any of the quantities at the measurements are not part of the given quantity set, we are inconsistent
        return quantitiesGiven.containsAll(quantitiesComputed);
    }

    /**
     * Computes the inverse index quantity &rarr; link ids
     */
    /*package*/ static Map<BeaconIdentity, Set<LinkId>> indexByQuantity(Map<LinkId, RadioLink> radioLinks) {
        // Returns an empty index for a null link map, so a map built from null links still has an
        // index.
        Map<BeaconIdentity, Set<LinkId>> index = new HashMap<BeaconIdentity, Set<LinkId>>();
        
        if (radioLinks == null)
            return index;

        for (LinkId linkId : radioLinks.keySet()) {
            RadioLink link = radioLinks.get(linkId);

            for (BeaconIdentity quantity : link.getPointIds()) {
                Set<LinkId> linkIds = index.get(quantity);

                if (linkIds == null) {
                    // Link ids per quantity are kept in a TreeSet, so they are unique and iterate
                    // in LinkId order; a quantity found on links L2 and then L1 maps to {L1, L2}.
                    linkIds = new TreeSet<LinkId>();
                    linkIds.add(linkId);
                    index.put(quantity, linkIds);

                } else {
                    linkIds.add(linkId);
                }
            }
        }

        return index;
    }

    /**
     * True as soon as any stored quantity's radio type reports isWifi; an empty container gives
     * false.
     */
    public boolean hasFixedQuantities() {
        Iterator<BeaconIdentity> iter = this.quantities.iterator();
        while (iter.hasNext()) {
            if (iter.next().getRadioType().isWifi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasFixedQuantities, but testing isBle.
     */
    public boolean hasMovingQuantities() {
        Iterator<BeaconIdentity> iter = this.quantities.iterator();
        while (iter.hasNext()) {
            if (iter.next().getRadioType().isBle()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Lists every link on its own line when the map is available, otherwise only a fixed
        // notice.
        String result = "RadioMap: ";

        if (isRadioMapAvailable()) {
            result += "radio map is available!\n";
            for (LinkId linkid : radioLinks.keySet()) {
                result += radioLinks.get(linkid).toString() + "\n";
            }
        } else {
            result += "radio map is not available!\n";
        }

        return result;
    }
    
    // Arithmetics
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((quantities == null) ? 0 : quantities.hashCode());
        // The derived index is part of the hash and of equals, alongside the links and quantities
        // it is built from.
        result = prime * result + ((linksByQuantity == null) ? 0 : linksByQuantity.hashCode());
        result = prime * result + ((radioLinks == null) ? 0 : radioLinks.hashCode());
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
        RadioMap other = (RadioMap) obj;
        if (quantities == null) {
            if (other.quantities != null)
                return false;
        } else if (!quantities.equals(other.quantities))
            return false;
        if (linksByQuantity == null) {
            if (other.linksByQuantity != null)
                return false;
        } else if (!linksByQuantity.equals(other.linksByQuantity))
            return false;
        if (radioLinks == null) {
            if (other.radioLinks != null)
                return false;
        } else if (!radioLinks.equals(other.radioLinks)) {
            // The maps differ as a whole: compare the link ids and then link by link.
            if (! this.radioLinks.keySet().containsAll(other.radioLinks.keySet())) {
                return false;
            }
            if (! other.radioLinks.keySet().containsAll(this.radioLinks.keySet())) {
                return false;
            }
            for(LinkId linkid : this.radioLinks.keySet()) {
                if (! this.radioLinks.get(linkid).equals(other.radioLinks.get(linkid))) {
                    return false;
                }
            }
        }
        return true;
    }
    
    // Access
    
    public boolean isRadioMapAvailable() {
        // False both for a null link map and for an empty one.
        return this.radioLinks != null && !this.radioLinks.isEmpty();
    }
    
    public Map<LinkId, RadioLink> getRadioLinkMap() {
        return this.radioLinks;
    }
    
    @Override
    public List<BeaconIdentity> getAllQuantities() {
        // Returns a new list in container insertion order.
        return this.quantities.getQuantityList();
    }
    
    /**
     * Container that knows about all relevant properties of quantities that belong to this radio map.
     * 
     * @return Container with all quantities of this radio map
     */
    public QuantityContainer getQuantityContainer() {
        return this.quantities;
    }

    public double getQuantityValue(NetPosition pos, BeaconIdentity quantity, boolean interpolate) {
        // Only the position's link id and distance are used.
        return getQuantityValueForLink(pos.getLinkId(), pos.getDistance(), quantity, interpolate);
    }

    public double getQuantityValueForLink(LinkId linkId, double distance, BeaconIdentity quantity, boolean interpolate) {
        // Throws for a link id that is not in the map, since the lookup returns null.
        return this.radioLinks.get(linkId).getLevelAt(distance, quantity, interpolate);
    }

    @Override
    public double[] getQuantityValues(NetPosition pos, List<BeaconIdentity> selectedQuantities, boolean interpolate) {
        // The result is index-aligned with the input list: values[i] belongs to
        // selectedQuantities.get(i). Duplicates are looked up again, and an empty list gives an
        // empty array.
        double[] values = new double[selectedQuantities.size()];
        int i = 0;
        for (BeaconIdentity quantity : selectedQuantities) {
            values[i++] = getQuantityValue(pos, quantity, interpolate);
        }
        return values;
    }

    @Override
    public List<Pair<BeaconIdentity, Double>> getQuantityValuesAbove(NetPosition pos, List<BeaconIdentity> selectedQuantities, double threshold, boolean interpolate) {
        List<Pair<BeaconIdentity, Double>> values = new ArrayList<Pair<BeaconIdentity, Double>>();
        for(BeaconIdentity quantity : selectedQuantities) {
            double value = getQuantityValueForLink(pos.getLinkId(), pos.getDistance(), quantity, interpolate);
            // Strictly greater: with threshold -80, a value of -80 is dropped, unlike the
            // inclusive bound in getLinksWithQuantityAbove. Pairs keep input order.
            if (value > threshold) {
                values.add(new Pair<BeaconIdentity, Double>(quantity, value));
            }
        }

        return values;
    }
    
    public static List<BeaconIdentity> toQuantities(Collection<Detection> readings) {
        // Keeps reading order and duplicates, with no lookup in the radio map.
        List<BeaconIdentity> quantities = new ArrayList<BeaconIdentity>(readings.size());
        for (Detection reading : readings) {
            quantities.add(reading.getBssid());
        }
        return quantities;
    }

    public static List<BeaconIdentity> toAvailableQuantities(Collection<Detection> readings) {
        List<BeaconIdentity> quantities = new ArrayList<BeaconIdentity>(readings.size());
        for (Detection reading : readings) {
            // Only readings whose id reports isDebugMode are kept; filterAvailableQuantities uses
            // the same test.
            if (reading.getBssid().isDebugMode())
                quantities.add(reading.getBssid());
        }
        return quantities;
    }

    public static List<BeaconIdentity> filterAvailableQuantities(Collection<BeaconIdentity> allQuantities) {
        List<BeaconIdentity> quantities = new ArrayList<BeaconIdentity>(allQuantities.size());
        for (BeaconIdentity quantity : allQuantities) {
            if (quantity.isDebugMode())
                quantities.add(quantity);
        }
        return quantities;
    }

    
    // Input/Output
    
    public void writeJson(JsonStreamWriter out)
            throws JsonWriteException, IOException
    {
        // Writes only the links, in link map iteration order, without objectId, version or
        // quantity info.
        out.writeArrayFieldStart("radioLinks");
        for (LinkId id : this.radioLinks.keySet()) {
            this.radioLinks.get(id).writeJson(out);
        }
        out.writeEndArray();
    }
    
    
    public static class RadioMapCodec extends JsonCodec {

        // Parsing fields
        String objectId = null;
        /**
         * Parse state is set by readField. Validate checks it and, for the versioned layout, fills
         * quantities from quantityInfo before buildRadioMap uses radioLinks and quantities.
         */
        Version version = null;
        Map<LinkId, RadioLink> radioLinks = null;
        QuantityContainer quantities = null;
        QuantityInfo quantityInfo = null;
        
        
        // Output
        
        public void writeRadioMap(JsonStreamWriter out, RadioMap radio)
                throws JsonWriteException, IOException
        {
            out.writeRaw("\n");
            // Validate compares against this same literal, so both must change together.
            out.writeStringField("objectId", "0addd3f0-c593-46af-bb2d-78c2ac8f6f97");
            out.writeRaw("\n");
            out.writeStringField("objectVersion", radio.version.toString());
            out.writeRaw("\n");
            
            // A fresh QuantityInfo numbers the quantities in container order. The same instance is
            // written here and handed to RadioLink.Builder, so each link's data refers to
            // quantities by the uids written just above.
            QuantityInfo quantityInfo = new QuantityInfo(radio.quantities);
            out.writeObjectFieldStart("quantityInfo"); 
            new QuantityInfo.QuantityInfoCodec().writeQuantityInfo(out, quantityInfo);
            out.writeEndObject();
            out.writeRaw("\n");
            
            out.writeArrayFieldStart("quantityData");
            List<LinkId> ids = new ArrayList<LinkId>(radio.radioLinks.keySet());
            // Links are sorted by id so output order does not depend on map iteration order.
            Collections.sort(ids);
            RadioLink.Builder builder = new RadioLink.Builder(quantityInfo);
            for (LinkId id : ids) {
                builder.writeItem(out, radio.radioLinks.get(id));
                out.writeRaw("\n");
            }
            out.writeEndArray();
        }

        public RadioMap buildRadioMap()
                throws SLIndoorLocationException
        {
            // Needs validate to have run first, because in the versioned layout quantities is only
            // set there.
            return new RadioMap(this.radioLinks, this.quantities);
        }
        
        
        // JsonCompatiblePartialModelBuilder
        
        @Override
        public void validate()
                throws SLMissingJsonFieldException, SLIncompatibleVersionException
        {
            // Whether an objectId was read selects the layout: present means versioned, absent
            // means legacy.
            if (this.objectId != null) {
                // Versioned format with object id, object version and quantity info
                if (this.objectId == null) {
                    throw new SLIncompatibleVersionException("objectId missing");
                }
                if (!this.objectId.equals("0addd3f0-c593-46af-bb2d-78c2ac8f6f97")) {
                    throw new SLIncompatibleVersionException("wrong objectId");
                }
                if (this.version == null) {
                    throw new SLIncompatibleVersionException("objectVersion missing");
                }
                if (!this.version.equals(new Version("4.0.0"))) {
                    throw new SLIncompatibleVersionException("wrong objectVersion");
                }
                if (this.radioLinks == null) {
                    throw new SLMissingJsonFieldException("radioLinks object is missing");
                }
                if (this.quantityInfo == null) {
                    throw new SLMissingJsonFieldException("quantities object is missing");
                }
                // In the versioned layout the container comes from the parsed quantityInfo.
                this.quantities = this.quantityInfo.getQuantityContainer();
            } else {
                // Legacy format without object id
                if (this.radioLinks == null) {
                    throw new SLMissingJsonFieldException("radioLinks object is missing");
                }
                if (this.quantities == null) {
                    throw new SLMissingJsonFieldException("quantities object is missing");
                }
            }
        }

        @Override
        public boolean readField(String key, JsonReader in)
                throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
        {
            // Caps each links array at one million elements. The counter is local, so the cap
            // applies per field read.
            final int THRESHOLD = (int)1e6;
            int i = 0;
            
            if ("objectId".equals(key)) {
                this.objectId = in.getText();
                return true;
            } else if ("objectVersion".equals(key)) {
                this.version = new Version(in.getText());
                return true;
            } else if ("quantityInfo".equals(key)) {
                this.quantityInfo = (QuantityInfo)new QuantityInfo.QuantityInfoCodec().readObject(in);
                return true;
            } else if ("quantityData".equals(key)) {
                // Versioned links need the uid mapping, so quantityInfo must appear before
                // quantityData in the JSON; otherwise this field fails below.
                this.radioLinks = new LinkedHashMap<LinkId, RadioLink>();
                // START_ARRAY has already been parsed
                if (in.getCurrentToken() != JsonToken.START_ARRAY)
                    throw new SLJsonProcessingException("Parsing failed, radio map error.");
                
                // Load the radio map
                if (this.quantityInfo == null) {
                    throw new SLJsonProcessingException("Parsing failed, erronous radio map json representation.");
                }
                
                while (in.nextToken() != JsonToken.END_ARRAY) {
                    if (i++ >= THRESHOLD) {
                        throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                    }
                    RadioLink radioLink = (RadioLink) new RadioLink.Builder(this.quantityInfo).readObject(in);
                    // Keyed by the link's own id in file order; a repeated id replaces the earlier
                    // link.
                    this.radioLinks.put(radioLink.getLinkId(), radioLink);
                }
                return true;
            } else if ("radioLinks".equals(key)) {
                // The legacy array is rejected only if objectId or objectVersion was already read.
                // If they follow it instead, validate applies the versioned checks.
                if (this.objectId != null || this.version != null)
                    throw new SLIncompatibleVersionException("incompatible radio map object");
                
                this.radioLinks = new LinkedHashMap<LinkId, RadioLink>();
                // The legacy layout has no quantity info, so an empty container is created here
                // and handed to each RadioLink.parse call.
                this.quantities = new QuantityContainer();
                
                // START_ARRAY has already been parsed
                if (in.getCurrentToken() != JsonToken.START_ARRAY)
                    throw new SLJsonProcessingException("Parsing failed, radio map error.");
                
                // Load the radio map
                while (in.nextToken() != JsonToken.END_ARRAY)
                {
                    if (i++ >= THRESHOLD)
                        throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                    RadioLink radioLink = RadioLink.parse(in, this.quantities);
                    this.radioLinks.put(radioLink.getLinkId(), radioLink );
                }
                
                return true;
            } else {
                // Unknown keys return false without their content being skipped here, unlike in
                // QuantityInfoCodec.readField.
                return false;
            }
        }

        
        // JsonParser
        
        @Override
        public JsonCodec<RadioMap> newParser() {
            // A new codec starts with all parse fields null.
            return new RadioMapCodec();
        }

        @Override
        public void writeFields(JsonStreamWriter out, JsonModel model)
                throws JsonWriteException, IOException
        {
            // will add the object id and version
            writeRadioMap(out, (RadioMap)model);
        }
        
        @Override
        public JsonModel create()
                throws SLIndoorLocationException
        {
            return buildRadioMap();
        }
    }
}
