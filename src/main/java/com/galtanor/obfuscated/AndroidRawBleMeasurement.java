/*
 * Holds one raw BLE scan result (device name, address, signal level, a kind code and the
 * advertisement bytes) and interprets those bytes on demand. toScanRecord parses them with
 * AdFieldParser and the shared beaconKeys map into BeaconData, and parse tries three detection
 * formats on it in a fixed order. getBssid uses the first match's identity or else builds one from
 * the address and bytes. RawBleJsonAdapter reads and writes the record, keeping the bytes as the
 * string ByteUtils.toHex gives.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AndroidRawBleMeasurement implements RadioDetection, LogRecordData
{

	protected final LogRecordTime logRecordTime;
	
	private String name;
	private String address;
	private int rssi;
	/**
	 * Set from the constructor's type parameter and stored under the JSON key type.
	 */
	private int kind;
	/**
	 * Null when the adapter could not convert the stored string back to bytes.
	 */
	private byte[] scanRecord;
	
	private String label = "[BLE]";
	
	public static final RecordType type = RecordType.ANDROID_RAW_BLE;

	/**
	 * Static, so one map is shared by every instance and handed to each AdFieldParser.
	 */
	private static Map<Integer, AesKey> beaconKeys = new HashMap<Integer, AesKey>();
	
	public AndroidRawBleMeasurement(LogRecordTime logRecordTime, String name, String address, int rssi, int type, byte[] scanRecord){
		this.logRecordTime = logRecordTime;
		this.name = name;
		this.address = address;
		this.rssi = rssi;
		this.kind = type;
		this.scanRecord = scanRecord;
	}
	
	@Override
	public boolean isDetected(){return true;}
	
	@Override
	public Long getTimestamp(){return getLogRecordTime().receiveTimeNs;}
	
	@Override
	public BeaconIdentity getBssid(){
		// Parses the bytes again on every call; nothing is cached between calls.
		Detection det = parse();
		if(det == null){	
			// When no format matches, the identity is the address, a hyphen and ByteUtils.toHex of
			// the raw bytes, so any change in the bytes gives a different identity.
			return new BeaconName(address + "-" + ByteUtils.toHex(scanRecord));
		}else{
			return det.getBssid();
		}
	}
	
	@Override
	public RadioSourceType getSource(){return BeaconName.radioType;}
	
	@Override
	public RecordType getSensorType() {
		return type;
	}

	public LogRecordTime getLogRecordTime() {
		return logRecordTime;
	}
	
	@Override
	public Double getLevel(){return (double)rssi;}
	
	public BeaconData toScanRecord(){
		// Each call makes a new parser and a new BeaconData, both built with the shared key map.
		AdFieldCollection scanrecord = new AdFieldParser(beaconKeys).parse(scanRecord);
		return new BeaconData(logRecordTime, address, rssi, kind, scanrecord);
	}
	
	/** Tries the known beacon formats in turn; null if none matches. */
	public Detection parse(){
		BeaconData bd = toScanRecord();
		// The first factory that returns non-null wins, so a record accepted by fromBeaconData is
		// never reported as an iBeacon or generic detection.
		AndroidSenionBeaconMeasurement beacon = AndroidSenionBeaconMeasurement.fromBeaconData(bd);
		if(beacon != null){
			return beacon;
		}else{
			AndroidIbeaconMeasurement ibeacon = AndroidIbeaconMeasurement.fromScanResult(bd);
			if(ibeacon != null){
				return ibeacon;
			}else{
				AndroidGenericBleMeasurement gen = AndroidGenericBleMeasurement.fromScan(bd);
				if(gen != null){
					return gen;
				}else{
					return null;
				}
			}
		}
		
	}

	@Override
	public String toString() {
		return "AndroidRawBleMeasurement [logRecordTime=" + logRecordTime + ", name=" + name + ", address=" + address
				+ ", rssi=" + rssi + ", type=" + kind + ", scanRecord=" + ByteUtils.toHex(scanRecord) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + rssi;
		// Arrays.hashCode hashes the array contents, matching the Arrays.equals check in equals.
		result = prime * result + Arrays.hashCode(scanRecord);
		result = prime * result + kind;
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
		AndroidRawBleMeasurement other = (AndroidRawBleMeasurement) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (rssi != other.rssi)
			return false;
		// Compares contents, so two instances holding separate arrays with the same bytes are
		// equal.
		if (!Arrays.equals(scanRecord, other.scanRecord))
			return false;
		if (kind != other.kind)
			return false;
		return true;
	}
	
	@Override
	public void write (JsonStreamWriter writer) throws JsonWriteException, IOException {
		new RawBleJsonAdapter().writeFields(writer, this);		
	}

	public static class RawBleJsonAdapter extends JsonCodec<AndroidRawBleMeasurement>
	{
		private String name = null;
		private String address = null;
		private Integer rssi = null;
		private Integer kind = null;
		private String scanRecord = null;
		private LogRecordTime logRecordTime = null;

		public AndroidRawBleMeasurement build() throws SLIndoorLocationException
		{
			// If hexToBytes throws IllegalArgumentException, the stack trace is printed and the
			// measurement is built with a null byte array instead of failing.
			byte[] record = null;
			try {
				record = ByteUtils.hexToBytes(scanRecord);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Unboxes rssi and kind, so either still null throws NullPointerException unless
			// validate ran first.
			return new AndroidRawBleMeasurement(logRecordTime, name,address, rssi, kind, record);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
		{
			if (this.name == null){throw new SLMissingJsonFieldException("name field is missing");}
			if (this.address == null){throw new SLMissingJsonFieldException("address field is missing");}
			if (this.rssi == null){throw new SLMissingJsonFieldException("rssi field is missing");}
			// The message names type because that is the JSON key for the kind field.
			if (this.kind == null){throw new SLMissingJsonFieldException("type field is missing");}
			if (this.scanRecord == null){throw new SLMissingJsonFieldException("scanRecord field is missing");}
			if (this.logRecordTime == null){throw new SLMissingJsonFieldException("logRecordTime field is missing");} 
		}

		@Override
		public boolean readField(String name, JsonReader reader)	throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException{
			if ("logRecordTime".equals(name))
			{
				this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
			}
			else if ("name".equals(name))
			{
				this.name = reader.readString();
			}
			else if ("address".equals(name))
			{
				this.address = reader.readString();
			}	
			else if ("rssi".equals(name))
			{
				this.rssi = reader.readInt();
			}
			else if ("type".equals(name))
			{
				this.kind = reader.readInt();
			}
			else if ("scanRecord".equals(name))
			{
				// Kept as a string here; build converts it to bytes only once reading is complete.
				this.scanRecord = reader.readString();
			}
			else
			{
				// Unknown keys return false for the caller to handle; a repeated key overwrites
				// the earlier value.
				return false;
			}
			return true;	
		}

		@Override
		public JsonCodec<AndroidRawBleMeasurement> newParser()
		{
			return new RawBleJsonAdapter();
		}
		
public void writeFields(JsonStreamWriter writer, AndroidRawBleMeasurement model) throws JsonWriteException, IOException {
    	   writer.writeObjectFieldStart("logRecordTime");
    	   new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, model.logRecordTime);
    	   writer.writeEndObject();	
    	   writer.writeField("name",model.name);
    	   writer.writeField("address", model.address);
    	   writer.writeField("rssi", model.rssi);
    	   writer.writeField("type", model.kind);
    	   // The same string form that build turns back into bytes with hexToBytes.
    	   writer.writeField("scanRecord", ByteUtils.toHex(model.scanRecord));
    	}
      

           @Override
           public AndroidRawBleMeasurement create() throws SLIndoorLocationException {
            return build();
    	} 
	}
}
