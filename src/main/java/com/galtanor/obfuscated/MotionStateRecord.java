/*
 * Records a motion state together with its log time and converts it to and from JSON. The record's
 * write always goes through a fresh nested adapter. That adapter writes the time as a nested
 * logRecordTime object, then stores the motion state under its constant name. Reading runs the
 * other way: readField fills one pending field per recognized key, in any order. validate then
 * rejects an object lacking either field, and build hands both values to the constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public class MotionStateRecord implements LogRecordPayload {

    /**
     * Returned by getSensorType. LogRecordWrapper's validate requires it to equal the declared
     * type code.
     */
    public static final RecordType TYPE = RecordType.ANDROID_MOTION_STATE;

    public final SLMotionType motionState;

    private LogRecordTime logRecordTime;


    public MotionStateRecord(final LogRecordTime logRecordTime, final SLMotionType motionState) {
        this.motionState = motionState;
        this.logRecordTime = logRecordTime;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "MotionState [motionState=" + motionState + ", logRecordTime=" + logRecordTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.logRecordTime == null) ? 0 : this.logRecordTime.hashCode());
        result = prime * result + ((this.motionState == null) ? 0 : this.motionState.hashCode());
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
        final MotionStateRecord other = (MotionStateRecord) obj;
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        // Enum constants are singletons, so comparing by reference is the equality test here.
        if (this.motionState != other.motionState) {
            return false;
        }
        return true;
    }

    @Override
    public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Writes only this record's fields. The enclosing object braces are left to the caller,
        // such as the data object that LogRecordWrapper opens.
        new MotionStateRecordAdapter().writeFields(writer, this);
    }


    /**
     * Parse state kept between readField calls. Each field is null until its key has been read.
     */
    public static class MotionStateRecordAdapter extends JsonCodec {

        private SLMotionType motionState = null;
        private LogRecordTime logRecordTime = null;

        public void write(final JsonStreamWriter writer, final MotionStateRecord value) throws JsonWriteException, IOException {
            // The time is nested as its own object, whose fields come from the time adapter.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.writeEndObject();
            // A null motionState makes name() throw NullPointerException, after the time object
            // has already been written. The constant name is what valueOf in readField turns back
            // into the same constant.
            writer.writeStringField("motionState", value.motionState.name());
        }

        /**
         * Performs no checks of its own, so null values reach the constructor unless validate
         * rejected them first.
         */
        public MotionStateRecord build() throws SLIndoorLocationException {
            return new MotionStateRecord(this.logRecordTime, this.motionState);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (this.motionState == null) {
                throw new SLMissingJsonFieldException("motionState field is missing");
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
            } else if ("motionState".equals(key)) {
                // valueOf throws IllegalArgumentException for a name that matches no constant. An
                // unknown state therefore fails the whole record instead of falling back to a
                // default.
                this.motionState = SLMotionType.valueOf(reader.readString());
            } else {
                // Unrecognized keys are left unread and signalled with false.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<MotionStateRecord> newParser() {
            return new MotionStateRecordAdapter();
        }

        @Override
        public void writeFields(final JsonStreamWriter writer, final JsonModel model) throws JsonWriteException, IOException {
            write(writer, (MotionStateRecord) model);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return this.build();
        }
    }
}
