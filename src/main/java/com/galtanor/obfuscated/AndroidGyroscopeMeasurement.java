/*
 * Tags a GyroMeasurement sample with the ANDROID_GYROSCOPE record type while keeping the parent's
 * values, equality and fields. Its adapter wraps a GyroMeasurementAdapter for reading, validation
 * and writing, and build rewraps the inner adapter's created object through the copy constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidGyroscopeMeasurement extends GyroMeasurement implements LogRecordData {

    public static final RecordType TYPE = RecordType.ANDROID_GYROSCOPE;

    public AndroidGyroscopeMeasurement(LogRecordTime logRecordTime, long eventTime, double x, double y, double z) {
        super(logRecordTime, eventTime, x, y, z);
    }

    /**
     * The adapter's build uses this to turn the parsed parent object into this subclass.
     */
    public AndroidGyroscopeMeasurement(GyroMeasurement copyFrom) {
        super(copyFrom);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    public static class AndroidGyroscopeMeasurementAdapter extends JsonCodec {

        /**
         * Holds all parsed values; this outer adapter only delegates.
         */
        private GyroMeasurementAdapter adapter;

        public AndroidGyroscopeMeasurementAdapter() {
            adapter = new GyroMeasurementAdapter();
        }

        public void writeJson(JsonStreamWriter writer, AndroidGyroscopeMeasurement androidGyroscopeMeasurement) throws JsonWriteException, IOException {
            // Writes the parent's fields unchanged; no record type is written here.
            adapter.writeFields(writer, androidGyroscopeMeasurement);
        }

        public AndroidGyroscopeMeasurement build() throws SLIndoorLocationException {
            return new AndroidGyroscopeMeasurement(adapter.create());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            adapter.validate();
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return adapter.readField(name, reader);
        }

        @Override
        public JsonCodec<AndroidGyroscopeMeasurement> newParser() {
            // Each new outer adapter gets its own inner adapter, so parses do not share state.
            return new AndroidGyroscopeMeasurementAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AndroidGyroscopeMeasurement) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }

}
