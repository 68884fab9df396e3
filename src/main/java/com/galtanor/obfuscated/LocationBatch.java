/*
 * Holds a device session id, a send time and a list of LocationRecords, with a nested codec for
 * that JSON shape. When parsing, readField fills the adapter's fields one name at a time, validate
 * requires the id and the time, and create builds the batch. When writing, the three fields are
 * emitted in order and each record is handed to LocationRecordAdapter.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of location records sent for a device session.
 */
public class LocationBatch implements JsonModel {
	private String deviceSessionId;
	private Long sentDeviceTime;
	private List<LocationRecord> locationList;
	
	/**
	 * Keeps the given list reference rather than copying it.
	 */
	public LocationBatch(String deviceSessionId, Long sentDeviceTime,
			List<LocationRecord> locations) {
		super();
		this.deviceSessionId = deviceSessionId;
		this.sentDeviceTime = sentDeviceTime;
		this.locationList = locations;
	}
	
	public Long getSentDeviceTime() {
		return sentDeviceTime;
	}
	

	/**
	 * Compares the location lists element by element using LocationRecord.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		LocationBatch that = (LocationBatch) obj;

		// Compares each field in a null-safe way: two nulls are equal, a null and a non-null are
		// not.
		if (deviceSessionId != null ? !deviceSessionId.equals(that.deviceSessionId) : that.deviceSessionId != null) return false;
		if (sentDeviceTime != null ? !sentDeviceTime.equals(that.sentDeviceTime) : that.sentDeviceTime != null) return false;
		return locationList != null ? locationList.equals(that.locationList) : that.locationList == null;

	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal batches get equal hashes.
		int result = deviceSessionId != null ? deviceSessionId.hashCode() : 0;
		result = 31 * result + (sentDeviceTime != null ? sentDeviceTime.hashCode() : 0);
		result = 31 * result + (locationList != null ? locationList.hashCode() : 0);
		return result;
	}

	/**
	 * Holds parse state in its fields, so each parse needs a fresh instance, which newParser
	 * supplies.
	 */
	public static class LocationBatchAdapter extends JsonCodec<LocationBatch> {
		String deviceSessionId = null;
		Long sentDeviceTime = null;
		/**
		 * Starts empty, so a batch without a locationList field gets an empty list rather than
		 * null; validate does not require the field.
		 */
		List<LocationRecord> locationList = new ArrayList<LocationRecord>();
		
		@Override
		public LocationBatch create() throws SLIndoorLocationException {
			 // Passes the adapter's own list to the batch.
			 return new LocationBatch(deviceSessionId, sentDeviceTime, locationList);
		}

		@Override
		public void validate() throws SLMissingJsonFieldException {
			if (deviceSessionId == null) throw new SLMissingJsonFieldException("deviceSessionId field is missing");
			if (sentDeviceTime == null) throw new SLMissingJsonFieldException("sentDeviceTime field is missing");

		}

		@Override
		public boolean readField(String name, JsonReader jp) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException{
			if ("deviceSessionId".equals(name)) {
				deviceSessionId = jp.getText();
			} else if ("sentDeviceTime".equals(name)) {
				sentDeviceTime = jp.getLongValue();
			} else if ("locationList".equals(name)) {
				// Reads array elements until END_ARRAY, each with a new record adapter because
				// adapters keep per-object state.
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					LocationRecord locationRecord = new LocationRecord.LocationRecordAdapter().readObject(jp);
					locationList.add(locationRecord);
				}
			} else {
				// Unknown names are reported as not handled instead of raising an error.
				return false;
			}
			return true;
		};
		
		public void writeFields(JsonStreamWriter jw, LocationBatch concept) throws JsonWriteException, IOException {
			jw.writeStringField("deviceSessionId", concept.deviceSessionId);
			jw.writeNumberField("sentDeviceTime", concept.sentDeviceTime);

			jw.writeArrayFieldStart("locationList");
			{
				// A single adapter can be reused here because writeFields reads only the record
				// passed in, not the adapter's fields.
				LocationRecord.LocationRecordAdapter recordAdapter = new LocationRecord.LocationRecordAdapter();
				for (LocationRecord locationRecord : concept.locationList) {
					recordAdapter.writeItem(jw, locationRecord);
				}
				jw.writeEndArray();
			}
		}

		@Override
		public LocationBatchAdapter newParser() {
			return new LocationBatchAdapter();
		}

	}

}
