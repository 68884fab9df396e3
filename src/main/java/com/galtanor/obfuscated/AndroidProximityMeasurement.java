/*
 * Holds one reading with a proximity value, its record time and an event time, and maps it to and
 * from JSON through ProximityJsonAdapter. readField collects logRecordTime, eventTime and
 * proximity by name, validate requires all three, and build constructs the measurement;
 * writeFields uses the same keys, so written records read back. equals and hashCode compare all
 * three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AndroidProximityMeasurement implements LogRecordData {

	protected final LogRecordTime logRecordTime;
	/**
	 * Read and written under the JSON key eventTime rather than time.
	 */
	public final long time;
	public final double proximity;

	public static final RecordType type = RecordType.ANDROID_PROXIMITY;
	
	public AndroidProximityMeasurement(LogRecordTime logRecordTime, long time, double proximity) {
		this.logRecordTime = logRecordTime;
		this.proximity = proximity;
		this.time = time;
	}
	
	@Override
	public RecordType getSensorType() {
		return type;
	}

	@Override
	public String toString() {
		return "AndroidProximityMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", proximity=" + proximity + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		long temp;
		temp = Double.doubleToLongBits(proximity);
		// doubleToLongBits matches equals: NaN values hash alike, and 0.0 and -0.0 differ.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		// Folds the long into an int by XOR of its high and low halves; for time 0x100000001 this
		// gives 0.
		result = prime * result + (int) (time ^ (time >>> 32));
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
		AndroidProximityMeasurement other = (AndroidProximityMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		// Comparing bit patterns makes NaN equal to NaN, which == would not.
		if (Double.doubleToLongBits(proximity) != Double.doubleToLongBits(other.proximity))
			return false;
		if (time != other.time)
			return false;
		return true;
	}

	@Override
	public void write (JsonStreamWriter writer) throws JsonWriteException, IOException {
		// Writes only the fields, into an object the caller has opened.
		new ProximityJsonAdapter().writeFields(writer, this);		
	}
	
	public static class ProximityJsonAdapter extends JsonCodec<AndroidProximityMeasurement>
	{
		/**
		 * Null means the key has not been read yet, which validate depends on.
		 */
		private Long time = null;
		private Double proximity = null;
		private LogRecordTime logRecordTime = null;
		
		public void writeFields(JsonStreamWriter writer, AndroidProximityMeasurement model) throws JsonWriteException, IOException {
	    	   writer.writeObjectFieldStart("logRecordTime");
	    	   new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, model.logRecordTime);
	    	   writer.writeEndObject();	
	    	   writer.writeField("eventTime", model.time);
	    	   writer.writeField("proximity", model.proximity);
	    }
		
		
		public AndroidProximityMeasurement build() throws SLIndoorLocationException
		{
			// Unboxes time and proximity, so either still null throws NullPointerException unless
			// validate rejected it first.
			return new AndroidProximityMeasurement(logRecordTime,time, proximity);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
		{
			// Reports only the first missing field in this order; the message says time while the
			// JSON key is eventTime.
			if (time == null){throw new SLMissingJsonFieldException("time field is missing");}
			if (proximity == null){throw new SLMissingJsonFieldException("proximity field is missing");}
			if (logRecordTime == null){throw new SLMissingJsonFieldException("logRecordTime field is missing");} 
		}

		@Override
		public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if ("logRecordTime".equals(name)){
			    this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
			}else if ("eventTime".equals(name)){
				this.time = reader.readLong();
			}else if ("proximity".equals(name)){
				this.proximity = reader.readDouble();	
			}else{
				// Unknown keys return false for the caller to handle; a repeated key overwrites
				// the earlier value.
				return false;	
			}
			return true;
		}

		@Override
		public JsonCodec<AndroidProximityMeasurement> newParser()
		{
			// A new instance, because the collected fields hold the values of one object.
			return new ProximityJsonAdapter();
		}


		@Override
		public AndroidProximityMeasurement create() throws SLIndoorLocationException {
			return build();
		}
	}
}
