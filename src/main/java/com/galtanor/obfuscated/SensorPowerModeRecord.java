/*
 * Records a sensor power mode with its log time and converts it to and from JSON. The record's
 * write creates a fresh adapter, which writes the time as a nested logRecordTime object, followed
 * by the mode under its constant name. When reading, readField fills one pending field per
 * recognized key, in any order. validate then rejects an object lacking either field, and build
 * passes both values to the constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SensorPowerModeRecord implements LogRecordPayload {

    /**
     * Returned by getSensorType. LogRecordWrapper's validate requires it to equal the declared
     * type code.
     */
    public static final RecordType TYPE = RecordType.ANDROID_SENSOR_POWER_MODE;

    public final PowerMode sensorPowerMode;

    private LogRecordTime logRecordTime;


    public SensorPowerModeRecord(final LogRecordTime logRecordTime, final PowerMode sensorPowerMode) {
        this.sensorPowerMode = sensorPowerMode;
        this.logRecordTime = logRecordTime;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "SensorPowerModeRecord: logRecordTime=" + logRecordTime + ", sensorPowerMode=" + sensorPowerMode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.logRecordTime == null) ? 0 : this.logRecordTime.hashCode());
        // Uses the same fields that equals compares, so equal records hash equally.
        result = prime * result + ((this.sensorPowerMode == null) ? 0 : this.sensorPowerMode.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final SensorPowerModeRecord other = (SensorPowerModeRecord) obj;
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        // Power modes are compared by reference with !=.
        if (this.sensorPowerMode != other.sensorPowerMode) {
            return false;
        }
        return true;
    }

    @Override
    public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Writes only this record's fields. The enclosing object braces are left to the caller,
        // such as the data object that LogRecordWrapper opens.
        new SensorPowerModeRecordAdapter().writeFields(writer, this);
    }


    /**
     * Parse state kept between readField calls. Each field stays null until its key arrives.
     */
    public static class SensorPowerModeRecordAdapter extends JsonCodec {

        private PowerMode sensorPowerMode = null;
        private LogRecordTime logRecordTime = null;

        public void write(final JsonStreamWriter writer, final SensorPowerModeRecord value) throws JsonWriteException, IOException {
            // The time goes into its own nested object. A null sensorPowerMode then makes name()
            // throw NullPointerException, after that object is already written.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.writeEndObject();
            writer.writeStringField("sensorPowerMode", value.sensorPowerMode.name());
        }

        /**
         * Performs no checks, so null values reach the constructor unless validate rejected them
         * first.
         */
        public SensorPowerModeRecord build() throws SLIndoorLocationException {
            return new SensorPowerModeRecord(this.logRecordTime, this.sensorPowerMode);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (this.sensorPowerMode == null) {
                throw new SLMissingJsonFieldException("sensorPowerMode field is missing");
            }
            if (this.logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        @Override
        public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {

            if ("logRecordTime".equals(key)) {
                this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("sensorPowerMode".equals(key)) {
                // valueOf throws IllegalArgumentException for a name that matches no constant. An
                // unknown mode therefore fails the record instead of falling back to a default.
                this.sensorPowerMode = PowerMode.valueOf(reader.readString());
            } else {
                // Other keys are left unread and signalled with false.
                return false;
            }

            return true;
        }

        @Override
        public JsonCodec<SensorPowerModeRecord> newParser() {
            return new SensorPowerModeRecordAdapter();
        }

        @Override
        public void writeFields(final JsonStreamWriter writer, final JsonModel model) throws JsonWriteException, IOException {
            // The cast throws ClassCastException for any other JsonModel.
            write(writer, (SensorPowerModeRecord) model);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return this.build();
        }

    }
}
