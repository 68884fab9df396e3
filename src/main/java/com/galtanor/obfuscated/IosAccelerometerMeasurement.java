/*
 * Wraps an accelerometer measurement as a log record tagged IOS_ACCELEROMETER. Its Adapter
 * forwards JSON reading, validation and writing to an AccelerometerMeasurementAdapter, and create
 * wraps the measurement the delegate builds in this type.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class IosAccelerometerMeasurement extends AccelerometerMeasurement implements LogRecord {

    public static final RecordType TYPE = RecordType.IOS_ACCELEROMETER;

    public IosAccelerometerMeasurement(AccelerometerMeasurement measurement) {
        super(measurement);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    public static class Adapter extends JsonCodec<IosAccelerometerMeasurement> {

        /**
         * Parsed state lives in the delegate, so each parse needs a new Adapter from newParser.
         */
        private AccelerometerMeasurementAdapter delegate = new AccelerometerMeasurementAdapter();
        
        public void writeFields(JsonStreamWriter writer, IosAccelerometerMeasurement value) throws JsonWriteException, IOException {
            delegate.writeFields(writer, value);
        }

        public IosAccelerometerMeasurement create() throws SLIndoorLocationException {
            // This delegate exposes build rather than create, and its result is wrapped rather
            // than returned as is.
            return new IosAccelerometerMeasurement(delegate.build());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns the delegate's answer, so unknown names are reported the same way the
            // delegate reports them.
            return delegate.readField(fieldName, reader);
        }

        @Override
        public JsonCodec<IosAccelerometerMeasurement> newParser() {
            return new Adapter();
        }
    }
}
