/*
 * Gives a MagnetometerMeasurement the ANDROID_MAGNETOMETER record type, and its nested adapter
 * hands every JSON step to MagnetometerMeasurement.Adapter. Reading, validation and writing follow
 * the parent adapter; build only wraps its result through the copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidMagnetometerMeasurement extends MagnetometerMeasurement implements LogRecordData {
	
	public static final RecordType type = RecordType.ANDROID_MAGNETOMETER;

	public AndroidMagnetometerMeasurement(LogRecordTime logRecordTime, long time,
			double x, double y, double z) {
		super(logRecordTime, time, x, y, z);
	}
	
	public AndroidMagnetometerMeasurement(MagnetometerMeasurement mag){
		super(mag);
	}
	
	@Override
	public RecordType getSensorType() {
		return type;
	}
	
	public static class MagnetometerJsonAdapter extends JsonCodec<AndroidMagnetometerMeasurement> {
		
		/**
		 * Holds the partly read state, so each adapter from newParser gets its own delegate.
		 */
		private MagnetometerMeasurement.Adapter delegate = new MagnetometerMeasurement.Adapter();

		public void writeFields(JsonStreamWriter writer, AndroidMagnetometerMeasurement model) throws JsonWriteException, IOException {
   	    	   delegate.writeFields(writer, model);
   	    }
		
		public AndroidMagnetometerMeasurement build() throws SLIndoorLocationException {
			// The delegate builds the parent type, and the copy constructor turns it into this
			// subclass so getSensorType reports ANDROID_MAGNETOMETER.
			return new AndroidMagnetometerMeasurement(delegate.create());
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			delegate.validate();
		}

		@Override
		public boolean readField(String attrName, JsonReader reader) throws JsonReadException, IOException,
				SLIndoorLocationException, SLIncompatibleVersionException {
			// Returns the delegate's answer unchanged, including false for keys it does not know.
			return delegate.readField(attrName, reader);
		}

		@Override
		public JsonCodec<AndroidMagnetometerMeasurement> newParser() {
			return new MagnetometerJsonAdapter();
		}
		

        @Override
        public AndroidMagnetometerMeasurement create() throws SLIndoorLocationException {
    	   return build();
     	} 
	}
	
	

}
