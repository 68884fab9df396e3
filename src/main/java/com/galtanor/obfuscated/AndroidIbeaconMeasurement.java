/*
 * Holds one iBeacon detection (its record time, IbeaconId, signal level, transmit power and a
 * frequency) and converts it to and from JSON through the nested IbeaconJsonAdapter.
 * fromScanResult builds one from parsed BeaconData by taking its first IbeaconField, and
 * AndroidRawBleMeasurement.parse calls it as its second choice. When reading, readField collects
 * fields by name, validate checks that all five are present, and build makes the measurement.
 * writeFields emits the same keys, so written output reads back.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * An iBeacon advertisement from a BLE scan, identified by its IbeaconId. isDetected is always true
 * for it.
 */
public class AndroidIbeaconMeasurement implements MeasurementSet, LogRecordData
{

	private LogRecordTime logRecordTime;
	private IbeaconId beaconId;
	private double rssi;
	private int txPower;
	/**
	 * fromScanResult always passes -1 here, and the constructor overwrites this initial value in
	 * every case.
	 */
	private int frequency = -1;
	
	public static final RecordType type = RecordType.ANDROID_IBEACON;
		
	public AndroidIbeaconMeasurement(LogRecordTime logRecordTime, IbeaconId beaconId, double rssi, int txPower, int frequency ){
		this.logRecordTime = logRecordTime;
		this.beaconId = beaconId;
		this.rssi = rssi;
		this.txPower = txPower;
		this.frequency = frequency;
	}
	
	@Override
	public boolean isDetected(){ return true;}
	
	@Override
	public RadioSourceType getSource(){return beaconId.getRadioType();}
	
	@Override
	public RecordType getSensorType(){return type;}

	public LogRecordTime getLogRecordTime(){return logRecordTime;}

	public IbeaconId getBeaconId(){return beaconId;}

	@Override
	public Double getLevel(){return rssi;}

	@Override
	@Deprecated
	public Long getTimestamp(){return getLogRecordTime().receiveTimeNs;}

	/**
	 * The identity is the IbeaconId itself, so detections with equal IbeaconId values count as the
	 * same beacon.
	 */
	@Override
	public BeaconIdentity getBssid(){return beaconId;}

	@Override
	public String toString() {
		return "AndroidIbeaconMeasurement [logRecordTime=" + logRecordTime + ", beaconId=" + beaconId + ", rssi=" + rssi
				+ ", txPower=" + txPower + ", frequency=" + frequency +", capabilities=" + "[BLE,iBeacon]" +"]";
	}
	
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same fields equals compares, so equal measurements share a hash; the constant
        // capabilities text adds the same amount to every instance.
        result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
        result = prime * result + (("[BLE,iBeacon]" == null) ? 0 : "[BLE,iBeacon]".hashCode());
        result = prime * result + frequency;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        // doubleToLongBits keeps the hash consistent with equals: NaN levels hash alike, while 0.0
        // and -0.0 differ. The 64 bits fold to 32 by XOR of the high half into the low half.
        temp = Double.doubleToLongBits(rssi);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + txPower;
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
        // Every field takes part, so two detections of one beacon at different times or levels are
        // not equal; getBssid gives the per-beacon identity instead.
        AndroidIbeaconMeasurement other = (AndroidIbeaconMeasurement) obj;
        if (beaconId == null) {
            if (other.beaconId != null)
                return false;
        } else if (!beaconId.equals(other.beaconId))
            return false;
        if ("[BLE,iBeacon]" == null) {
            if ("[BLE,iBeacon]" != null)
                return false;
        } else if (!"[BLE,iBeacon]".equals("[BLE,iBeacon]"))
            return false;
        if (frequency != other.frequency)
            return false;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        // Comparing bit patterns makes NaN equal to NaN, which == would not.
        if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi))
            return false;
        if (txPower != other.txPower)
            return false;
        return true;
    }

	@Override
	public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
		// Emits only the fields, into an object the caller has already opened; writeJson instead
		// goes through writeItem.
		new IbeaconJsonAdapter().writeFields(writer, this);		
	}
	
	public void writeJson(JsonStreamWriter writer) throws JsonWriteException, IOException {
		new IbeaconJsonAdapter().writeItem(writer, this);		
	}
	
    /**
     * Collects values from one JSON object. Each field starts null so validate can tell an absent
     * key from a present one, and newParser hands out a fresh instance because this state belongs
     * to a single object.
     */
    public static class IbeaconJsonAdapter extends JsonCodec<AndroidIbeaconMeasurement> {
    	
        private IbeaconId beaconId = null;
        private Double rssi = null;
        private Integer txPower = null;
        private Integer frequency = null;
    	private LogRecordTime logRecordTime = null;
    	
        public AndroidIbeaconMeasurement build() throws SLIndoorLocationException
        {
                    // Unboxes rssi, txPower and frequency into int and double parameters, so any
                    // still null throws NullPointerException here unless validate has already
                    // rejected it.
                    return new AndroidIbeaconMeasurement(logRecordTime, beaconId, rssi, txPower, frequency);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
        {
            // Checks in this order and reports only the first missing field.
            if (this.beaconId == null) {throw new SLMissingJsonFieldException("beaconId object is missing");}
            if (this.rssi == null){throw new SLMissingJsonFieldException("rssi field is missing");}
            if (this.txPower == null){throw new SLMissingJsonFieldException("txPower field is missing");}
            if (this.frequency == null){throw new SLMissingJsonFieldException("frequency field is missing");}
            if (this.logRecordTime == null){throw new SLMissingJsonFieldException("logRecordTime field is missing");}
        }

        @Override
        public boolean readField(String name, JsonReader reader)
                        throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
        {
            if ("logRecordTime".equals(name))
            {
                this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            }else if ("beaconId".equals(name))
            {
                // The result of readObject is cast, so a value that is not an IbeaconId throws
                // ClassCastException.
                this.beaconId = (IbeaconId) new IbeaconId.IbeaconIdBuilder().readObject(reader);
            }else if ("rssi".equals(name))
            {
                this.rssi = reader.readDouble();
            }else if ("txPower".equals(name)){
            	this.txPower = reader.readInt();
            }else if ("frequency".equals(name)){
            	this.frequency = reader.readInt();
            }else{
            	// Unknown names return false so the caller can deal with them; a repeated name
            	// simply overwrites the earlier value.
            	return false; 
            }
            return true;
           }

        @Override
        public JsonCodec<AndroidIbeaconMeasurement> newParser()
        {
                    return new IbeaconJsonAdapter();
        }
        
       public void writeFields(JsonStreamWriter writer, AndroidIbeaconMeasurement model) throws JsonWriteException, IOException {
    	   // Keys and nesting mirror readField: logRecordTime and beaconId as nested objects, then
    	   // the three numbers.
    	   writer.writeObjectFieldStart("logRecordTime");
    	   new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, model.logRecordTime);
    	   writer.writeEndObject();	
    	   writer.writeObjectFieldStart("beaconId");
    	   new IbeaconId.IbeaconIdBuilder().writeFields(writer, model.beaconId);
    	   writer.writeEndObject();
    	   writer.writeField("rssi", model.rssi);
    	   writer.writeField("txPower", model.txPower);
    	   writer.writeField("frequency", model.frequency);
    	}
      

           @Override
           public AndroidIbeaconMeasurement create() throws SLIndoorLocationException {
            return build();
    	} 
    }
    
    public static AndroidIbeaconMeasurement fromScanResult(BeaconData scanRecord){
    	IbeaconField ibeacon = null;
    	// Takes the first IbeaconField in field order; any later ones are ignored.
    	for(AdField field:scanRecord.getAdFields().getFields()){
    		if(field instanceof IbeaconField){
    			ibeacon = (IbeaconField)field;
    			break;
    		}
    	}
    	
    	// Null tells AndroidRawBleMeasurement.parse to go on to the generic format.
    	if(ibeacon == null){return null;}
    	
    	IbeaconId beaconId = new IbeaconId(ibeacon.getProximityUuid(),ibeacon.getMajor(), ibeacon.getMinor());
    	// Time and signal level come from the scan record, transmit power from the iBeacon field,
    	// and frequency is fixed at -1.
    	return new AndroidIbeaconMeasurement(scanRecord.getLogRecordTime(), beaconId, 
    			scanRecord.getRssi(), ibeacon.getTxPower(), -1);
    }
}
