/*
 * Wraps a gyroscope measurement as a log record tagged IOS_GYROSCOPE. The nested Adapter hands
 * reading, validation and writing to a GyroMeasurementAdapter and wraps what that adapter creates,
 * so the JSON fields are exactly those of the base measurement.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class GyroscopeMeasurement extends GyroMeasurement implements LogRecord {

    public static final RecordType TYPE = RecordType.IOS_GYROSCOPE;

    public GyroscopeMeasurement(GyroMeasurement measurement) {
        super(measurement);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    public static class Adapter extends JsonCodec<GyroscopeMeasurement> {

        /**
         * Holds the parsed field state, so one Adapter serves one parse; newParser returns a fresh
         * one.
         */
        private GyroMeasurementAdapter delegate = new GyroMeasurementAdapter();
        
        public void writeFields(JsonStreamWriter writer, GyroscopeMeasurement value) throws JsonWriteException, IOException {
            delegate.writeFields(writer, value);
        }

        public GyroscopeMeasurement create() throws SLIndoorLocationException {
            return new GyroscopeMeasurement(delegate.create());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns whether the delegate recognised and consumed the field.
            return delegate.readField(fieldName, reader);
        }

        @Override
        public JsonCodec<GyroscopeMeasurement> newParser() {
            return new Adapter();
        }
    }
}
