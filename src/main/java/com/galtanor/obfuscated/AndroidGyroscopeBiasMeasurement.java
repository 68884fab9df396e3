/*
 * Gives a GyroBiasEstimate the ANDROID_GYROSCOPE_BIAS record type as a LogRecordPayload and reuses
 * the parent's data and JSON fields. Its adapter forwards reading, validation and field writing to
 * a wrapped GyroBiasEstimateAdapter. It rewraps that adapter's result through the copy
 * constructor, so the serialised form is the parent's.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidGyroscopeBiasMeasurement extends GyroBiasEstimate implements LogRecordPayload {

    public static final RecordType TYPE = RecordType.ANDROID_GYROSCOPE_BIAS;

    public AndroidGyroscopeBiasMeasurement(GyroBiasEstimate copyFrom) {
        super(copyFrom);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // write goes through this subclass's adapter, which emits only the parent's fields.
        new AndroidGyroscopeBiasMeasurementAdapter().writeJson(writer, this);
    }

    public static class AndroidGyroscopeBiasMeasurementAdapter extends JsonCodec {

        /**
         * Holds all parse state; each outer adapter creates its own, so newParser instances share
         * nothing.
         */
        private GyroBiasEstimateAdapter adapter;

        public AndroidGyroscopeBiasMeasurementAdapter() {
            adapter = new GyroBiasEstimateAdapter();
        }

        public void writeJson(JsonStreamWriter writer, AndroidGyroscopeBiasMeasurement androidGyroscopeBiasMeasurement) throws JsonWriteException, IOException {
            // Delegates entirely; no record type field is added.
            adapter.writeFields(writer, androidGyroscopeBiasMeasurement);
        }

        public AndroidGyroscopeBiasMeasurement build() throws SLIndoorLocationException {
            // create on the inner adapter builds the parent object, and the copy constructor
            // rewraps it with this subclass's type.
            return new AndroidGyroscopeBiasMeasurement(adapter.create());
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return adapter.readField(name, reader);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            adapter.validate();
        }

        @Override
        public JsonCodec<AndroidGyroscopeBiasMeasurement> newParser() {
            return new AndroidGyroscopeBiasMeasurementAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AndroidGyroscopeBiasMeasurement) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }

}
