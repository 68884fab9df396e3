/*
 * Holds one reading with a light value, its record time and an event time, and maps it to and from
 * JSON through LightJsonAdapter. readField collects logRecordTime, eventTime and light by name,
 * validate requires all three, and build constructs the measurement; writeFields uses the same
 * keys, so written records read back. equals and hashCode compare all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AndroidLightMeasurement implements LogRecordData {

	protected final LogRecordTime logRecordTime;
	/**
	 * Read and written under the JSON key eventTime, not time.
	 */
	public final long time;
	public final double light;

	public static final RecordType type = RecordType.ANDROID_LIGHT;
	
	public AndroidLightMeasurement(LogRecordTime logRecordTime, long time, double light) {
		this.logRecordTime = logRecordTime;
		this.light = light;
		this.time = time;
	}
	
	@Override
	public RecordType getSensorType() {
		return type;
	}

	@Override
	public String toString() {
		return "AndroidLightMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", light=" + light + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(light);
		// doubleToLongBits makes NaN values hash alike and keeps 0.0 and -0.0 apart, matching
		// equals.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		// Folds the long to 32 bits: for time 0x100000001 the shift gives 1, the XOR gives
		// 0x100000000, and the int cast leaves 0.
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
		AndroidLightMeasurement other = (AndroidLightMeasurement) obj;
		if (Double.doubleToLongBits(light) != Double.doubleToLongBits(other.light))
			return false;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (time != other.time)
			return false;
		return true;
	}

	@Override
	public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
		// Writes only the fields, into an object the caller has opened.
		new LightJsonAdapter().writeFields(writer, this);		
	}
	
	public static class LightJsonAdapter extends JsonCodec<AndroidLightMeasurement>
	{
		/**
		 * Null means the key has not been read yet, which validate relies on.
		 */
		private Long time = null;
		private Double light = null;
		private LogRecordTime logRecordTime = null;
		
		public void writeFields(JsonStreamWriter writer, AndroidLightMeasurement model) throws JsonWriteException, IOException {
	    	   writer.writeObjectFieldStart("logRecordTime");
	    	   new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, model.logRecordTime);
	    	   writer.writeEndObject();	
	    	   writer.writeField("eventTime", model.time);
	    	   writer.writeField("light", model.light);
	    }
		
		
		public AndroidLightMeasurement build() throws SLIndoorLocationException
		{
			// Unboxes time and light, so either still null throws NullPointerException unless
			// validate ran first.
			return new AndroidLightMeasurement(logRecordTime,time, light);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException
		{
			// Stops at the first missing field in this order; the message says time while the JSON
			// key is eventTime.
			if (time == null){throw new SLMissingJsonFieldException("time field is missing");}
			if (light == null){throw new SLMissingJsonFieldException("light field is missing");}
			if (logRecordTime == null){throw new SLMissingJsonFieldException("logRecordTime field is missing");} 
		}

		@Override
		public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if ("logRecordTime".equals(name)){
			    this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
			}else if ("eventTime".equals(name)){
				this.time = reader.readLong();
			}else if ("light".equals(name)){
				this.light = reader.readDouble();	
			}else{
				// Unknown keys return false for the caller to handle; a repeated key overwrites
				// the earlier value.
				return false;	
			}
			return true;
		}

		@Override
		public JsonCodec<AndroidLightMeasurement> newParser()
		{
			// A fresh instance, because the collected fields hold one object's values.
			return new LightJsonAdapter();
		}


		@Override
		public AndroidLightMeasurement create() throws SLIndoorLocationException {
			return build();
		}
	}
}
