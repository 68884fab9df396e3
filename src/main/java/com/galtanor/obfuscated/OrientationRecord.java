/*
 * Holds one display-rotation log record and converts it to and from JSON. write hands the record
 * to a new OrientationRecordAdapter, which writes logRecordTime as a nested object followed by
 * eventTime and displayRotation. Reading runs the other way: readField fills the adapter's fields
 * key by key, validate rejects any field still unset, and only then may create build the record.
 * equals and hashCode use the same three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Log record of a change of the display rotation (a Surface.ROTATION_* value), with the sensor
 * event time at which it was seen.
 */
public class OrientationRecord implements LogRecordPayload {

    public static final RecordType TYPE = RecordType.ANDROID_DEVICE_ROTATION_STATE;

    private final LogRecordTime logRecordTime;
    public final long eventTime;
    public final int displayRotation;

    public OrientationRecord(final LogRecordTime logRecordTime, final long eventTime, final int displayRotation) {
        this.logRecordTime = logRecordTime;
        this.eventTime = eventTime;
        this.displayRotation = displayRotation;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "OrientationRecord [logRecordTime=" + logRecordTime + ", eventTime=" + eventTime + ", displayRotation=" + displayRotation + "]";
    }

    /**
     * Uses the usual prime-31 scheme over the fields equals compares; a null logRecordTime adds 0,
     * which matches equals treating two null times as equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.logRecordTime == null) ? 0 : this.logRecordTime.hashCode());
        result = prime * result + Long.hashCode(this.eventTime);
        result = prime * result + this.displayRotation;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain OrientationRecord.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final OrientationRecord other = (OrientationRecord) obj;
        if (this.logRecordTime == null ? other.logRecordTime != null : !this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        return this.eventTime == other.eventTime && this.displayRotation == other.displayRotation;
    }

    @Override
    public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
        new OrientationRecordAdapter().writeFields(writer, this);
    }

    public static class OrientationRecordAdapter extends JsonCodec<OrientationRecord> {

        /**
         * Boxed and null until read, so a missing key can be told apart from a read zero; validate
         * depends on this.
         */
        private LogRecordTime logRecordTime = null;
        private Long eventTime = null;
        private Integer displayRotation = null;

        @Override
        public OrientationRecord create() throws SLIndoorLocationException {
            // Unboxing eventTime and displayRotation throws NullPointerException if either is
            // still null, so validate must succeed before create is called.
            return new OrientationRecord(this.logRecordTime, this.eventTime, this.displayRotation);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (this.logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
            if (this.eventTime == null) {
                throw new SLMissingJsonFieldException("eventTime field is missing");
            }
            if (this.displayRotation == null) {
                throw new SLMissingJsonFieldException("displayRotation field is missing");
            }
        }

        @Override
        public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {
            if ("logRecordTime".equals(key)) {
                this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("eventTime".equals(key)) {
                this.eventTime = reader.readLong();
            } else if ("displayRotation".equals(key)) {
                this.displayRotation = reader.readInt();
            } else {
                // An unknown key is not read and leaves the adapter's fields unchanged.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<OrientationRecord> newParser() {
            // Each adapter holds the fields of one object being read, so a fresh one keeps values
            // from an earlier object from carrying over.
            return new OrientationRecordAdapter();
        }

        @Override
        public void writeFields(final JsonStreamWriter writer, final OrientationRecord value) throws JsonWriteException, IOException {
            // Like this adapter's own writeFields, the nested writeFields writes only fields, so
            // the braces of the logRecordTime object are opened and closed here.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.writeEndObject();
            writer.writeLongField("eventTime", value.eventTime);
            writer.writeIntField("displayRotation", value.displayRotation);
        }
    }
}
