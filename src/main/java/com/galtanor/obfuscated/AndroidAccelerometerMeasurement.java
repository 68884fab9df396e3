/*
 * Tags an accelerometer sample as the ANDROID_ACCELEROMETER record type and reuses all data,
 * equality and JSON field handling from AccelerometerMeasurement. Its adapter delegates reading,
 * validation and writing to a wrapped AccelerometerMeasurementAdapter and only rewraps the built
 * base object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidAccelerometerMeasurement extends AccelerometerMeasurement implements LogRecordData {

    public static final RecordType TYPE = RecordType.ANDROID_ACCELEROMETER;

    public AndroidAccelerometerMeasurement(LogRecordTime logRecordTime, long eventTime, double x, double y, double z) {
        super(logRecordTime, eventTime, x, y, z);
    }

    public AndroidAccelerometerMeasurement(AccelerometerMeasurement copyFrom) {
        super(copyFrom);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    public static class AndroidAccelerometerMeasurementAdapter extends JsonCodec {

        /**
         * Holds every parsed value; this outer adapter keeps no state of its own.
         */
        private AccelerometerMeasurementAdapter adapter;

        public AndroidAccelerometerMeasurementAdapter() {
            adapter = new AccelerometerMeasurementAdapter();
        }

        /**
         * Emits exactly the base fields; no record type is written here.
         */
        public void writeJson(JsonStreamWriter writer, AndroidAccelerometerMeasurement accelerometerMeasurement) throws JsonWriteException, IOException {
            adapter.writeJson(writer, accelerometerMeasurement);
        }

        public AndroidAccelerometerMeasurement build() throws SLIndoorLocationException {
            // The base adapter builds a plain AccelerometerMeasurement, and the copy constructor
            // rewraps it so the result carries this subclass's type.
            return new AndroidAccelerometerMeasurement(adapter.build());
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
        public JsonCodec<AndroidAccelerometerMeasurement> newParser() {
            // Each new instance also creates a new inner adapter, so parses never share state.
            return new AndroidAccelerometerMeasurementAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AndroidAccelerometerMeasurement) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }

}
