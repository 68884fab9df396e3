/*
 * Value object for a suggested beacon placement, holding a location, a server update time, two
 * version ids and a placement id, with equality over all five fields. The nested adapter reads
 * JSON one key at a time into its own fields, can check that all five were seen, and then builds
 * the object; it also writes an object back out field by field. build does not call validate, so a
 * caller that wants missing fields reported calls validate before build.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SuggestedBeaconPlacementInfo implements JsonModel{

	/**
	 * Protected, and read directly by the adapter when writing.
	 */
	protected SLCoordinate3D location;
	private Long serverUpdateTime;	
	private String sliVersionId;	
	private String slnrVersionId;	
	private String suggestedPlacementId;	
	
	public SuggestedBeaconPlacementInfo(SLCoordinate3D location, Long serverUpdateTime,
			String sliVersionId, String slnrVersionId, String suggestedPlacementId) {
		this.location = location;
		this.serverUpdateTime = serverUpdateTime;
		this.sliVersionId = sliVersionId;
		this.slnrVersionId = slnrVersionId;
		this.suggestedPlacementId = suggestedPlacementId;
	}


	public String getSuggestedPlacementId() {
		return suggestedPlacementId;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field is mixed in with factor 31 and a null counts as 0, matching the null-aware
		// comparisons in equals.
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((serverUpdateTime == null) ? 0 : serverUpdateTime.hashCode());
		result = prime * result + ((sliVersionId == null) ? 0 : sliVersionId.hashCode());
		result = prime * result + ((slnrVersionId == null) ? 0 : slnrVersionId.hashCode());
		result = prime * result + ((suggestedPlacementId == null) ? 0 : suggestedPlacementId.hashCode());
		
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
		SuggestedBeaconPlacementInfo other = (SuggestedBeaconPlacementInfo) obj;
		// For each field null matches only null, and any one differing field makes the objects
		// unequal.
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (serverUpdateTime == null) {
			if (other.serverUpdateTime != null)
				return false;
		} else if (!serverUpdateTime.equals(other.serverUpdateTime))
			return false;
		if (sliVersionId == null) {
			if (other.sliVersionId != null)
				return false;
		} else if (!sliVersionId.equals(other.sliVersionId))
			return false;
		if (slnrVersionId == null) {
			if (other.slnrVersionId != null)
				return false;
		} else if (!slnrVersionId.equals(other.slnrVersionId))
			return false;
		if (suggestedPlacementId == null) {
			if (other.suggestedPlacementId != null)
				return false;
		} else if (!suggestedPlacementId.equals(other.suggestedPlacementId))
			return false;
		
		
		return true;
	}

	@Override
	public String toString() {
		return "SuggestedBeaconPlacementInfo [location=" + location
				+ ", serverUpdateTime=" + serverUpdateTime + ", sliVersionId="
				+ sliVersionId + ", slnrVersionId=" + slnrVersionId
				+ ", suggestedPlacementId=" + suggestedPlacementId + "]";
	}

	/**
	 * Works as a stateful parser: each readField call stores one value, and the stored values stay
	 * until build or create turns them into a placement.
	 */
	public static class SuggestedBeaconPlacementInfoJsonAdapter extends JsonCodec {

		/**
		 * Key names shared by readField and writeFields, so reading and writing agree on names.
		 */
		private static String KEY_LOCATION ="location";
		private static String KEY_SERVER_UPDATE_TIME = "serverUpdateTime";
		private static String KEY_SLI_VERSION_ID = "sliVersionId";
		private static String KEY_SLNR_VERSION_ID = "slnrVersionId";
		private static String KEY_SUGGESTED_PLACEMENT_ID = "suggestedPlacementId";
		
		private SLCoordinate3D location = null;
		private Long serverUpdateTime = null;
		private String sliVersionId = null;
		private String slnrVersionId = null;
		private String suggestedPlacementId = null;

		
		/**
		 * Returns a fresh adapter with all fields null, leaving the values this one has read
		 * untouched.
		 */
		public SuggestedBeaconPlacementInfoJsonAdapter newBuilder() {
			return new SuggestedBeaconPlacementInfoJsonAdapter();
		}
		
		/**
		 * Passes the fields as they are, nulls included.
		 */
		public SuggestedBeaconPlacementInfo build() throws SLIndoorLocationException {	
			return new SuggestedBeaconPlacementInfo(	location,
														serverUpdateTime,
														sliVersionId,                                        
														slnrVersionId,                                       
														suggestedPlacementId);
		}

		@Override
		public void validate() throws SLMissingJsonFieldException {	

			// Fields are checked in a fixed order, so only the first missing one is reported.
			if (location == null) {
				throw new SLMissingJsonFieldException("location field is missing");
			}
			if (serverUpdateTime == null) {
				throw new SLMissingJsonFieldException("serverUpdateTime field is missing");
			}
			if (sliVersionId == null) {
				throw new SLMissingJsonFieldException("sliVersionId field is missing");
			}
			if (slnrVersionId == null) {
				throw new SLMissingJsonFieldException("slnrVersionId field is missing");
			}
			if (suggestedPlacementId == null) {
				throw new SLMissingJsonFieldException("suggestedPlacementId field is missing");
			}
		}

		@Override
		public boolean readField(String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException {
			       
			boolean lookedAtKey = true;
			
	        // Keys are matched case-sensitively by String.equals, and a repeated key overwrites
	        // the earlier value.
	        if (KEY_LOCATION.equals(key)) {
	        	this.location = SLCoordinate3D.fromJson(reader);
	        } else if (KEY_SERVER_UPDATE_TIME.equals(key)) {
	        	this.serverUpdateTime = reader.readLong();
	        } else if (KEY_SLI_VERSION_ID.equals(key)) {
	        	this.sliVersionId = reader.readString();
	        } else if (KEY_SLNR_VERSION_ID.equals(key)) {
	        	this.slnrVersionId = reader.readString();
	        } else if (KEY_SUGGESTED_PLACEMENT_ID.equals(key)) {
	        	this.suggestedPlacementId = reader.readString();
	        } else {
	        	// Returning false tells the caller this key was not consumed here.
	        	lookedAtKey = false;
	        }
	        
	        return lookedAtKey;
		}
		

			public void writeFields(JsonStreamWriter writer, SuggestedBeaconPlacementInfo obj) throws JsonWriteException, IOException {
				
				
				// Location is written as a nested object, so it must be non-null.
				writer.writeObjectFieldStart(KEY_LOCATION);
				obj.location.writeJson(writer);
				writer.writeEndObject();
				writer.writeRaw("\n");
				
				// A null time is written as -1 instead of being left out; reading that back gives
				// -1, which validate then accepts.
				if (obj.serverUpdateTime == null) {
					writer.writeLong(KEY_SERVER_UPDATE_TIME, -1);                	
				} else {
					writer.writeLong(KEY_SERVER_UPDATE_TIME, obj.serverUpdateTime);
				}
				writer.writeRaw("\n");
				
				// A null version id is written as an empty string, which reads back as a non-null
				// value.
				if (obj.sliVersionId == null) {
					writer.writeString(KEY_SLI_VERSION_ID, "");                	
				} else {
					writer.writeString(KEY_SLI_VERSION_ID, obj.sliVersionId);
				}
				writer.writeRaw("\n");
				
				if (obj.slnrVersionId == null) {
					writer.writeString(KEY_SLNR_VERSION_ID, "");                	
				} else {
					writer.writeString(KEY_SLNR_VERSION_ID, obj.slnrVersionId);
				}
				writer.writeRaw("\n");
				
				// Written as is; on reading, validate requires this field.
				writer.writeString(KEY_SUGGESTED_PLACEMENT_ID, obj.suggestedPlacementId);
				writer.writeRaw("\n");
			}

			@Override
			public JsonCodec newParser() {
				// Parsing starts from a fresh adapter, so values read earlier by this one are not
				// reused.
				return newBuilder();
			}

			@Override
			public JsonModel create() throws SLIndoorLocationException {
					return build();
			}

	
			@Override
			public void writeFields(JsonStreamWriter writer, JsonModel model)
			throws JsonWriteException, IOException {
			// Casts to SuggestedBeaconPlacementInfo; a model of any other type raises
			// ClassCastException.
			writeFields(writer, (SuggestedBeaconPlacementInfo)model);
			}

	}
	
}
