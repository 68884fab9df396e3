/*
 * Holds one timestamped location sample with an optional uncertainty radius, heading and step
 * count, a power mode and a wifi detection list, plus its JSON codec. Every constructor ends in
 * the first one; the wifi variants then replace the list, and the PowerMode variants convert to
 * AppState through its label. The codec reads fields by name, validate requires dataTime, location
 * and sensorPowerMode, and create builds the record. writeFields emits every field and writes
 * explicit nulls for missing optional numbers, so those nulls survive a round trip.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One location (recorded at a particular moment) that we want to send in a batch.
 **/

public class LocationRecord implements JsonModel {
	private Long dataTime;
	private SLCoordinate3D location;
	private Double uncertaintyRadius;
	private Double heading;
	/**
	 * Boxed, so addSteps needs it non-null; unboxing a null throws NullPointerException.
	 */
	private Integer steps;
	private AppState sensorPowerMode;
	/**
	 * Defaults to an empty list, so the constructors without a wifi argument never leave it null.
	 */
	private List<WifiDetection> wifiList = new ArrayList<WifiDetection>();
	
	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, Integer steps, AppState sensorPowerMode) {
		super();
		this.dataTime = dataTime;
		this.location = location;
		this.uncertaintyRadius = uncertaintyRadius;
		this.heading = heading;
		this.steps = steps;
		this.sensorPowerMode = sensorPowerMode;
	}
	
	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, Integer steps,
			AppState sensorPowerMode, List<WifiDetection> wifiList) {
		this(dataTime, location, uncertaintyRadius, heading, steps, sensorPowerMode);
		// Replaces the default with the caller's list reference, which is kept as given.
		this.wifiList = wifiList;
	}
	
	/**
	 * Converts the power mode to the matching app state via its label.
	 */
	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, Integer steps, PowerMode powerMode) {
		this(dataTime, location, uncertaintyRadius, heading, steps, AppState.fromString(powerMode.getLabel()));
	}

	public LocationRecord(Long dataTime, SLCoordinate3D location,
			Double uncertaintyRadius, Double heading, Integer steps,
			PowerMode powerMode, List<WifiDetection> wifiList) {
		this(dataTime, location, uncertaintyRadius, heading, steps, AppState.fromString(powerMode.getLabel()), wifiList);
	}
	
	public SLCoordinate3D getLocation() {
		return location;
	}
	
	public Integer getSteps() {
		return steps;
	}
	
	/**
	 * Example: steps 3, addSteps(2) leaves 5.
	 */
	public void addSteps(int i){
		this.steps = this.steps + i;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller affect the record.
	 */
	public List<WifiDetection> getWifiList() {
		return wifiList;
	}

	/**
	 * Covers all seven fields that equals compares, so equal records hash equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataTime == null) ? 0 : dataTime.hashCode());
		result = prime * result + ((heading == null) ? 0 : heading.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((sensorPowerMode == null) ? 0 : sensorPowerMode.hashCode());
		result = prime * result + ((steps == null) ? 0 : steps.hashCode());
		result = prime * result + ((uncertaintyRadius == null) ? 0 : uncertaintyRadius.hashCode());
		result = prime * result + ((wifiList == null) ? 0 : wifiList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LocationRecord other = (LocationRecord) obj;
		if (dataTime == null) {
			if (other.dataTime != null) return false;
		} else if (!dataTime.equals(other.dataTime)) return false;
		if (heading == null) {
			if (other.heading != null) return false;
		} else if (!heading.equals(other.heading)) return false;
		if (location == null) {
			if (other.location != null) return false;
		} else if (!location.equals(other.location)) return false;
		// Compared with != rather than equals, so the two modes must be the same instance.
		if (sensorPowerMode != other.sensorPowerMode) return false;
		if (steps == null) {
			if (other.steps != null) return false;
		} else if (!steps.equals(other.steps)) return false;
		if (uncertaintyRadius == null) {
			if (other.uncertaintyRadius != null) return false;
		} else if (!uncertaintyRadius.equals(other.uncertaintyRadius)) return false;
		if (wifiList == null) {
			if (other.wifiList != null) return false;
		} else if (!wifiList.equals(other.wifiList)) return false;
		return true;
	}

	/**
	 * JSON codec for LocationRecord.
	 */
	public static class LocationRecordAdapter extends JsonCodec<LocationRecord> {
		/**
		 * Parse state for one object; each field stays null until its name is read.
		 */
		Long dataTime = null;
		SLCoordinate3D location = null;
		Double uncertaintyRadius = null;
		Double heading = null;
		Integer steps = null;
		AppState sensorPowerMode = null; 
		/**
		 * Starts empty so a record without wifiList parses to an empty list.
		 */
		List<WifiDetection> wifiList = new ArrayList<WifiDetection>();
		
		@Override
		public LocationRecord create() throws SLIndoorLocationException {
			 return new LocationRecord(dataTime, location, uncertaintyRadius, heading, steps, sensorPowerMode, wifiList);
		}

		@Override
		public void validate() throws SLMissingJsonFieldException {
			if (dataTime == null) throw new SLMissingJsonFieldException("dataTime field is missing");
			if (location == null) throw new SLMissingJsonFieldException("location field is missing");
			if (sensorPowerMode == null) throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
		}

		@Override
		public boolean readField(String name, JsonReader jp) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException{
			if ("dataTime".equals(name)) {
				dataTime = jp.getLongValue();
			} else if ("location".equals(name)) {
				location = SLCoordinate3D.fromJson(jp);
			} else if ("uncertaintyRadius".equals(name)) {
				// A JSON null leaves the field null, and writeFields writes null back.
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) uncertaintyRadius = jp.getDoubleValue();
			} else if ("heading".equals(name)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) heading = jp.getDoubleValue();
			} else if ("steps".equals(name)) {
				if (jp.getCurrentToken() != JsonToken.VALUE_NULL) steps = jp.getIntValue();
			} else if ("sensorPowerMode".equals(name)) {
				// If this field never appears the value stays null, and validate rejects the
				// object.
				sensorPowerMode = AppState.fromString(jp.getText());
			} else if ("wifiList".equals(name)) {
				// Reads wifi entries until END_ARRAY, using a new adapter for each.
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					WifiDetection wifiRecord = new WifiDetection.Adapter().readObject(jp);
					wifiList.add(wifiRecord);
				}
			} else {
				return false;
			}
			return true;
		};
		
		public void writeFields(JsonStreamWriter jw, LocationRecord concept) throws JsonWriteException, IOException {
			jw.writeNumberField("dataTime", concept.dataTime);
			
			// writeJson writes only the coordinate's inner fields; the start and end calls around
			// it supply the enclosing object, and location must be non-null.
			jw.writeObjectFieldStart("location");
			{
				concept.location.writeJson(jw);
				jw.writeEndObject();
			}
			
			// The key is always written, with JSON null when there is no value, so readers see a
			// consistent shape.
			if (concept.uncertaintyRadius !=  null) {
				jw.writeNumberField("uncertaintyRadius", concept.uncertaintyRadius);
			} else {
				jw.writeNullField("uncertaintyRadius");
			}
			
			if (concept.heading != null) {
				jw.writeNumberField("heading", concept.heading); 
			} else {
				 jw.writeNullField("heading"); 
			}
			
			if (concept.steps != null) {
				jw.writeNumberField("steps", concept.steps); 
			} else {
				 jw.writeNullField("steps"); 
			}
			
			// Writes the label, the same text readField turns back into AppState via fromString.
			jw.writeStringField("sensorPowerMode", concept.sensorPowerMode.getLabel()); 
			
			jw.writeArrayFieldStart("wifiList");
			{
				for (WifiDetection wifiRecord : concept.wifiList) {
					new WifiDetection.Adapter().writeItem(jw, wifiRecord);
				}
				jw.writeEndArray();
			}
		}

		@Override
		public LocationRecordAdapter newParser() {
			return new LocationRecordAdapter();
		}

	}

}
