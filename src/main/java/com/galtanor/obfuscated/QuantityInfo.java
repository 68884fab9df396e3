/*
 * Pairs a QuantityContainer with a two-way map between SerializationId numbers and quantities. The
 * public constructor numbers the quantities 0, 1, 2 and so on in the container's iteration order.
 * The codec writes one wrapper per uid in ascending uid order and reads them back into a new
 * container plus both maps, so a round trip keeps each quantity's uid. RadioMap's codec hands an
 * instance to RadioLink.Builder so link data can refer to quantities by uid.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class encapsulating a quantity container and the mapping between quantities and SerializationIds.
 */
public class QuantityInfo 
	implements JsonModel, UidMapping
{

	/* ------------------------------------------------------------------------------------------------------------
	 * Fields
	 * ------------------------------------------------------------------------------------------------------------
	 * */
    protected Version version = new Version("1.0.0");
	
	private QuantityContainer quantities;
	/**
	 * The two maps are kept as inverses: buildUidMaps fills both in one pass, and the codec fills
	 * both from the same wrappers.
	 */
	private Map<SerializationId, BeaconIdentity> quantityByUid;
	private Map<BeaconIdentity, SerializationId> uidByQuantity;

	
	/* ------------------------------------------------------------------------------------------------------------
	 * Construction
	 * ------------------------------------------------------------------------------------------------------------
	 * */

	public QuantityInfo(QuantityContainer qdc) {
		this.quantities = qdc;
		// Must run after the container is stored, because the numbering iterates this.quantities.
		this.buildUidMaps();
	}

	/**
	 * Takes the maps as given, without checking that they are inverses of each other or cover the
	 * container. The codec uses this to keep the uids read from JSON.
	 */
	protected QuantityInfo(QuantityContainer quantities, Map<SerializationId, BeaconIdentity> quantityById,
            Map<BeaconIdentity, SerializationId> idByQuantity)
	{
		super();
		this.quantities = quantities;
		this.quantityByUid = quantityById;
		this.uidByQuantity = idByQuantity;
	}

	/**
	 * Returns the quantity that corresponds to SerializationId uid.
	 * @param uid SerializationId
	 * @return quantity
	 */
	@Override
	public BeaconIdentity getQuantityByUid(SerializationId uid) {
		// Returns null for a uid that was never assigned.
		return this.quantityByUid.get(uid);
	}

	/**
	 * Returns the SerializationId that corresponds to the given quantity.
	 * @param qid quantity id
	 * @return SerializationId
	 */
	@Override
	public SerializationId getUidByQuantity(BeaconIdentity qid) {
		return this.uidByQuantity.get(qid);
	}

	/**
	 * Container that knows about all quantities including their properties
	 * 
	 * @return Container with all quantities
	 */
	public QuantityContainer getQuantityContainer() {
		return this.quantities;
	}

	/**
	 * This creates the mapping quantityId to uid.
	 */
	private void buildUidMaps() {
		this.quantityByUid = new HashMap<>();
		this.uidByQuantity = new HashMap<>();
		// Numbering starts at zero on each call: a container holding A, B, C in that order yields
		// A=0, B=1, C=2.
		Integer i = 0;
		for (BeaconIdentity quantity : this.quantities) {
			SerializationId uid = new SerializationId(i++);
			// put returns the previous value, so a non-null result means the key was already
			// mapped. With fresh increasing uids and the container's distinct keys, this only
			// throws if equality of those types treats distinct values as equal.
			if (this.quantityByUid.put(uid, quantity) != null) {
				throw new RuntimeException("uid to quantity id mapping error");
			}
			if (this.uidByQuantity.put(quantity, uid) != null) {
				throw new RuntimeException("uid to quantity id mapping error");
			}
		}
	}

	/* ------------------------------------------------------------------------------------------------------------
	 * Internal tools
	 * ------------------------------------------------------------------------------------------------------------
	 * */
	
	@Override
	public String toString() {
		return "QuantityContainerCore [quantities=" + quantities
				+ ", uidToQuantityIdMap=" + quantityByUid + "]";
	}

	
	/* ------------------------------------------------------------------------------------------------------------
	 * Arithmetics
	 * ------------------------------------------------------------------------------------------------------------
	 * */
	
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the container and the uid-to-quantity map take part, matching equals; the reverse
		// map is left out of both.
		result = prime * result	+ ((this.quantities == null) ? 0 : this.quantities.hashCode());
		result = prime * result	+ ((this.quantityByUid == null) ? 0 : this.quantityByUid.hashCode());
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
		QuantityInfo other = (QuantityInfo) obj;
		if (this.quantities == null) {
			if (other.quantities != null)
				return false;
		} else if (!this.quantities.equals(other.quantities))
			return false;
		if (this.quantityByUid == null) {
			if (other.quantityByUid != null)
				return false;
		} else if (!this.quantityByUid.equals(other.quantityByUid))
			return false;
		return true;
	}
	
	
	/* ------------------------------------------------------------------------------------------------------------
	 * Input/Output
	 * ------------------------------------------------------------------------------------------------------------
	 * */
	
	/**
     * Object serializer and deserializer of this class. 
     */
    public static class QuantityInfoCodec
    	extends JsonCodec
    {
        /**
         * Parse state is filled by readField, checked by validate and turned into a QuantityInfo
         * by buildQuantityInfo, in that order.
         */
        private String objectId = null;
        private Version version = null;
        private List<QuantityWrapper> quantityEntries = null;
        
        
        // Output
    
        public void writeQuantityInfo(JsonStreamWriter out, QuantityInfo quantityInfo)
                throws JsonWriteException, IOException
        {
            out.writeRaw("\n");
            // This fixed objectId literal is the one validate requires, so both places must change
            // together.
            out.writeStringField("objectId", "a36a1c89-27a0-4ccf-88da-6c1fabe68e52");
            out.writeRaw("\n");
            // The instance's version is written, while validate accepts only 1.0.0.
            out.writeStringField("objectVersion", quantityInfo.version.toString());
            out.writeRaw("\n");
            out.writeArrayFieldStart("quantities");
            
            // The uid map is a HashMap with no order, so the keys are sorted to write entries in
            // ascending uid order.
            List<SerializationId> ids = new ArrayList<SerializationId>(quantityInfo.quantityByUid.keySet());
            Collections.sort(ids);
            for (SerializationId uid : ids) {
                BeaconIdentity id = quantityInfo.quantityByUid.get(uid);
                // Each uid's quantity must have an entry in the container; that entry builds the
                // wrapper for the uid.
                Beacon entry = quantityInfo.quantities.getEntry(id);
                QuantityWrapper delegate = entry.createFor(uid);
                new QuantityWrapper.QuantityWrapperBuilder().writeItem(out, delegate);
                out.writeRaw("\n");
            }
            
            out.writeEndArray();
        }
        
        public QuantityInfo buildQuantityInfo()
                throws SLIndoorLocationException
        {
            QuantityContainer quantities = new QuantityContainer();
            Map<SerializationId, BeaconIdentity> uidToQuantity = new HashMap<SerializationId, BeaconIdentity>();
            Map<BeaconIdentity, SerializationId> quantityToUid = new HashMap<BeaconIdentity, SerializationId>();
            
            // Requires validate to have passed, since quantityEntries stays null until a
            // quantities field is read. A later wrapper with the same quantity id replaces the
            // earlier container entry and reverse mapping, while both uids stay in the uid map.
            for (QuantityWrapper e : this.quantityEntries) {
                Beacon entry = e.getData();
                quantities.putEntry(entry);
                uidToQuantity.put(e.getUid(), entry.getId());
                quantityToUid.put(entry.getId(), e.getUid());
            }
            
            return new QuantityInfo(quantities, uidToQuantity, quantityToUid);
        }
        
        
        // JsonCompatiblePartialModelBuilder
        
        @Override
        public void validate()
                throws SLMissingJsonFieldException, SLIncompatibleVersionException
        {
            // Checks run in order: objectId presence and value, then version presence and value,
            // then the quantities array, so the first problem found is the one reported.
            if (this.objectId == null) {
                throw new SLIncompatibleVersionException("objectId missing");
            }
            if (!this.objectId.equals("a36a1c89-27a0-4ccf-88da-6c1fabe68e52")) {
                throw new SLIncompatibleVersionException("wrong objectId");
            }
            if (this.version == null) {
                throw new SLIncompatibleVersionException("objectVersion missing");
            }
            if (!this.version.equals(new Version("1.0.0"))) {
                throw new SLIncompatibleVersionException("wrong objectVersion");
            }
            if (this.quantityEntries == null) {
                throw new SLMissingJsonFieldException("quantities missing");
            }
        }

        @Override
        public boolean readField(String key, JsonReader in)
                throws JsonReadException, IOException, SLIndoorLocationException,
                	SLIncompatibleVersionException
        {
            if ("objectId".equals(key)) {
                this.objectId = in.getText();
                return true;
            } else if ("objectVersion".equals(key)) {
                this.version = new Version(in.getText());
                return true;
            } else if ("quantities".equals(key)) {
                this.quantityEntries = new ArrayList<QuantityWrapper>();
                
                // Each array element is decoded by a new QuantityWrapperBuilder until the closing
                // bracket. An empty array gives an empty list, which validate accepts.
                while (in.nextToken() != JsonToken.END_ARRAY) {
                    this.quantityEntries.add((QuantityWrapper) new QuantityWrapper.QuantityWrapperBuilder().readObject(in));
                }
                return true;
            } else if (in.getCurrentToken() != null) {
            	// ignore unknown fields!
				in.skipChildren();
				return false;
			}
            return false;
        }

        
        // JsonParser
        
        @Override
        public JsonCodec<QuantityInfo> newParser() {
            // A new codec starts with all parse fields null.
            return new QuantityInfoCodec();
        }
        
        @Override
        public void writeFields(JsonStreamWriter out, JsonModel model)
                throws JsonWriteException, IOException
        {
            // will add the object id and version
            this.writeQuantityInfo(out, (QuantityInfo)model);
        }
        
        @Override
        public JsonModel create()
                throws SLIndoorLocationException
        {
            return this.buildQuantityInfo();
        }
    }
}
