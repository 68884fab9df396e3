/*
 * Holds per-session settings, namely a device session id, two logging flags, two update intervals
 * and a checksum, together with its JSON codec. The adapter collects values into boxed fields so
 * validate can tell a missing field from a false or zero value, and all six must be present.
 * create then unboxes them into the primitive fields, and writeFields emits all six.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SessionConfig implements JsonModel { 
	private String deviceSessionId;
	/**
	 * Stored as primitives, so a built config cannot hold a missing value.
	 */
	private boolean logLocation;
	private boolean logWifi;
	private int locUpdateInterval;
	private int wifiUpdateInterval;
	private long checksum;
	
	public SessionConfig(String deviceSessionId, boolean logLocation,
			boolean logWifi, int locUpdateInterval, int wifiUpdateInterval, long checkSum) {
		super();
		this.deviceSessionId = deviceSessionId;
		this.logLocation = logLocation;
		this.logWifi = logWifi;
		this.locUpdateInterval = locUpdateInterval;
		this.wifiUpdateInterval = wifiUpdateInterval;
		// The checkSum parameter is stored as checksum.
		this.checksum = checkSum;
	} 
	
	public String getDeviceSessionId() {
		return deviceSessionId;
	}

	public boolean isLogLocation() {
		return logLocation;
	}


	public boolean isLogWifi() {
		return logWifi;
	}


	public int getLocUpdateInterval() {
		return locUpdateInterval;
	}


	public int getWifiUpdateInterval() {
		return wifiUpdateInterval;
	}


	public long getChecksum() {
		return checksum;
	}


	/**
	 * Holds parse state for one object, so each parse needs a fresh instance from newParser.
	 */
	public static class SessionConfigAdapter extends JsonCodec<SessionConfig> {
		String deviceSessionId = null;
		/**
		 * Boxed so that null means the field never appeared, which a primitive false could not
		 * show.
		 */
		Boolean logLocation = null;
		Boolean logWifi = null;
		Integer locUpdateInterval = null;
		Integer wifiUpdateInterval = null;
		Long checksum = null;
		
		@Override
		public SessionConfig create() throws SLIndoorLocationException {
			 // Must run only after validate has passed, because unboxing any null field here
			 // throws NullPointerException.
			 return new SessionConfig(deviceSessionId, logLocation, logWifi, locUpdateInterval, wifiUpdateInterval, checksum);
		}

		@Override
		public void validate() throws SLMissingJsonFieldException {
			// Checks the fields in declaration order and reports only the first one missing.
			if (this.deviceSessionId == null) throw new SLMissingJsonFieldException("deviceSessionId field is missing");
			if (this.logLocation == null) throw new SLMissingJsonFieldException("logLocation field is missing");
			if (this.logWifi == null) throw new SLMissingJsonFieldException("logWifi field is missing");
			if (this.locUpdateInterval == null) throw new SLMissingJsonFieldException("locUpdateInterval field is missing");
			if (this.wifiUpdateInterval == null) throw new SLMissingJsonFieldException("wifiUpdateInterval field is missing");
			if (this.checksum == null) throw new SLMissingJsonFieldException("checksum field is missing");
		}

		@Override
		public boolean readField(String name, JsonReader jp) throws JsonReadException, IOException, SLIndoorLocationException {
			if ("deviceSessionId".equals(name)) {
				deviceSessionId = jp.getText();
			} else if ("logLocation".equals(name)) {
				logLocation = jp.getBooleanValue();
			} else if ("logWifi".equals(name)) {
				logWifi = jp.getBooleanValue();
			} else if ("locUpdateInterval".equals(name)) {
				locUpdateInterval = jp.getIntValue();
			} else if ("wifiUpdateInterval".equals(name)) {
				wifiUpdateInterval = jp.getIntValue();
			} else if ("checksum".equals(name)) {
				// Read as a long to match the long checksum field.
				checksum = jp.getLongValue();
			} else {
				return false;
			}
			return true;
		};

		@Override
		public void writeFields(JsonStreamWriter jw, SessionConfig config) throws JsonWriteException, IOException {
			// Writes all six fields unconditionally, since none can be null once constructed.
			jw.writeStringField("deviceSessionId", config.deviceSessionId);
			jw.writeBooleanField("logLocation", config.logLocation);
			jw.writeBooleanField("logWifi", config.logWifi);
			jw.writeNumberField("locUpdateInterval", config.locUpdateInterval);
			jw.writeNumberField("wifiUpdateInterval", config.wifiUpdateInterval);
			jw.writeNumberField("checksum", config.checksum);
		}

		@Override
		public SessionConfigAdapter newParser() {
			return new SessionConfigAdapter();
		}

	}
}
