/*
 * Wraps a gyroscope bias estimate as a log record payload tagged IOS_GYROSCOPE_BIAS. Its Adapter
 * hands JSON field reading, validation and writing to a GyroBiasEstimateAdapter and wraps the
 * delegate's result in this type, so the JSON form is the same as the estimate's.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class GyroscopeBiasMeasurement extends GyroBiasEstimate implements LogRecordPayload {

    public static final RecordType TYPE = RecordType.IOS_GYROSCOPE_BIAS;
    
    public GyroscopeBiasMeasurement(GyroBiasEstimate estimate) {
        super(estimate);
    }
    
    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // A new Adapter is made for each write, so no parse state from another Adapter is
        // involved.
        new Adapter().writeFields(writer, this);
    }

    public static class Adapter extends JsonCodec<GyroscopeBiasMeasurement> {

        /**
         * The delegate accumulates parsed fields, so each parse needs its own Adapter, which
         * newParser supplies.
         */
        private GyroBiasEstimateAdapter delegate = new GyroBiasEstimateAdapter();

        public void writeFields(JsonStreamWriter writer, GyroscopeBiasMeasurement value) throws JsonWriteException, IOException {
            delegate.writeFields(writer, value);
        }

        public GyroscopeBiasMeasurement create() throws SLIndoorLocationException {
            return new GyroscopeBiasMeasurement(delegate.create());
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // True only when the delegate consumed the field; every other name is left to the
            // caller.
            if (delegate.readField(fieldName, reader)) {
                return true;
            }
            return false;
        }

        @Override
        public JsonCodec<GyroscopeBiasMeasurement> newParser() {
            return new Adapter();
        }
    }
}
