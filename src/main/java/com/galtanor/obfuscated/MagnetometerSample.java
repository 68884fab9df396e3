package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Wraps a MagnetometerMeasurement so that it reports the magnetometer record type.
 */
public class MagnetometerSample extends MagnetometerMeasurement implements SensorRecord2 {

    public static final RecordType TYPE = RecordType.IOS_MAGNETOMETER;

    public MagnetometerSample(MagnetometerMeasurement measurement) {
        super(measurement);
    }
    
    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    /**
     * The type parameter is AndroidMagnetometerMeasurement. Every field is still read and written
     * through MagnetometerMeasurement.Adapter.
     */
    public static class Adapter extends JsonCodec<AndroidMagnetometerMeasurement> {

        private MagnetometerMeasurement.Adapter delegate = new MagnetometerMeasurement.Adapter();
        
        public void writeFields(JsonWriter2 writer, AndroidMagnetometerMeasurement value) throws JsonWriteException, IOException {
            delegate.writeFields(writer, value);
        }

        public AndroidMagnetometerMeasurement create() throws SLIndoorLocationException {
            return new AndroidMagnetometerMeasurement(delegate.build());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return delegate.readField(fieldName, reader);
        }

        /**
         * Returns a fresh adapter and therefore a fresh delegate, so no parse state carries over
         * between records.
         */
        @Override
        public JsonCodec<AndroidMagnetometerMeasurement> newParser() {
            return new Adapter();
        }
    }
}
