/*
 * Tags a magnetometer measurement as a log record of type IOS_MAGNETOMETER while keeping its data,
 * equality rules and JSON form. Parsing runs through a MagnetometerMeasurement.Adapter, which
 * reads and validates the fields and builds the base measurement; this Adapter then re-wraps that
 * through the copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class MagnetometerSample extends MagnetometerMeasurement implements LogRecord {

    public static final RecordType TYPE = RecordType.IOS_MAGNETOMETER;

    public MagnetometerSample(MagnetometerMeasurement measurement) {
        // Copies the fields, so a sample equals another sample with the same values. Because
        // equals checks the exact class, it never equals the measurement it came from.
        super(measurement);
    }
    
    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    /**
     * Every field is read and written through MagnetometerMeasurement.Adapter.
     */
    public static class Adapter extends JsonCodec<MagnetometerSample> {

        private MagnetometerMeasurement.Adapter delegate = new MagnetometerMeasurement.Adapter();
        
        public void writeFields(JsonStreamWriter writer, MagnetometerSample value) throws JsonWriteException, IOException {
            delegate.writeFields(writer, value);
        }

        public MagnetometerSample create() throws SLIndoorLocationException {
            return new MagnetometerSample(delegate.create());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return delegate.readField(fieldName, reader);
        }

        @Override
        public JsonCodec<MagnetometerSample> newParser() {
            return new Adapter();
        }
    }
}
