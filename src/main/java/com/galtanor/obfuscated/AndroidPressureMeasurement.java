/*
 * Gives a PressureMeasurement the ANDROID_PRESSURE record type, and its nested adapter passes
 * every JSON step to PressureMeasurement.Adapter. Reading, validation and writing follow the
 * parent adapter; build only wraps its result through the copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidPressureMeasurement extends PressureMeasurement implements LogRecordData {

	public static final RecordType type = RecordType.ANDROID_PRESSURE;
	
	public AndroidPressureMeasurement(LogRecordTime logRecordTime, long time, double pressure) {
		super(logRecordTime, time, pressure);
	}
	
	public AndroidPressureMeasurement(PressureMeasurement pres){
		super(pres);
	}

	@Override
	public RecordType getSensorType() {
		return type;
	}
	
	public static class PressureJsonAdapter extends JsonCodec<AndroidPressureMeasurement> {
		
		/**
		 * Keeps the partly read state, so each adapter from newParser owns a separate delegate.
		 */
		private PressureMeasurement.Adapter delegate = new PressureMeasurement.Adapter();

		public void writeFields(JsonStreamWriter writer, AndroidPressureMeasurement model) throws JsonWriteException, IOException {
   	    	   delegate.writeFields(writer, model);
   	    }
		
		public AndroidPressureMeasurement build() throws SLIndoorLocationException {
			// The delegate creates the parent type, and the copy constructor makes it this
			// subclass so getSensorType reports ANDROID_PRESSURE.
			return new AndroidPressureMeasurement(delegate.create());
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			delegate.validate();
		}

		@Override
		public boolean readField(String attrName, JsonReader reader) throws JsonReadException, IOException,
				SLIndoorLocationException, SLIncompatibleVersionException {
			// The delegate decides which keys are known and returns false for the rest.
			return delegate.readField(attrName, reader);
		}

		@Override
		public JsonCodec<AndroidPressureMeasurement> newParser() {
			return new PressureJsonAdapter();
		}
		

        @Override
        public AndroidPressureMeasurement create() throws SLIndoorLocationException {
    	   return build();
     	} 
	}

}
