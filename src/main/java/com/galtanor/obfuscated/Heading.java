/*
 * Holds a heading log record and its JSON codec. write hands the record to
 * HeadingAdapter.writeFields. When reading, readField fills nullable slots one key at a time,
 * validate checks that all three arrived, and create builds the record from them. create unboxes
 * heading, so calling it before heading is read throws NullPointerException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Log record of a heading (radians, as the engine reports it) and its status, with its log time.
 * In JSON, logRecordTime is a nested object and headingStatus is a constant name.
 */
public class Heading implements LogRecordPayload {

    public static final RecordType TYPE = RecordType.ANDROID_HEADING;

    private final LogRecordTime logRecordTime;
    public final double heading;
    public final SLHeadingStatus headingStatus;

    public Heading(final LogRecordTime logRecordTime, final double heading, final SLHeadingStatus headingStatus) {
        this.logRecordTime = logRecordTime;
        this.heading = heading;
        this.headingStatus = headingStatus;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "Heading [heading=" + heading + ", headingStatus=" + headingStatus + ", logRecordTime=" + logRecordTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.logRecordTime == null) ? 0 : this.logRecordTime.hashCode());
        // Double.hashCode agrees with the Double.compare test in equals, so two NaN headings hash
        // and compare alike while 0.0 and -0.0 differ.
        result = prime * result + Double.hashCode(this.heading);
        result = prime * result + ((this.headingStatus == null) ? 0 : this.headingStatus.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final Heading other = (Heading) obj;
        // Both null log times count as equal; the status is compared by identity because it is an
        // enum constant.
        if (this.logRecordTime == null ? other.logRecordTime != null : !this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        return Double.compare(this.heading, other.heading) == 0 && this.headingStatus == other.headingStatus;
    }

    @Override
    public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
        new HeadingAdapter().writeFields(writer, this);
    }

    public static class HeadingAdapter extends JsonCodec<Heading> {

        /**
         * Boxed and null until read, so validate can tell a missing field from a zero value.
         */
        private LogRecordTime logRecordTime = null;
        private Double heading = null;
        private SLHeadingStatus headingStatus = null;

        @Override
        public Heading create() throws SLIndoorLocationException {
            return new Heading(this.logRecordTime, this.heading, this.headingStatus);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (this.logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
            if (this.heading == null) {
                throw new SLMissingJsonFieldException("heading field is missing");
            }
            if (this.headingStatus == null) {
                throw new SLMissingJsonFieldException("headingStatus field is missing");
            }
        }

        @Override
        public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {
            if ("logRecordTime".equals(key)) {
                this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("heading".equals(key)) {
                this.heading = reader.readDouble();
            } else if ("headingStatus".equals(key)) {
                // An unknown status name makes valueOf throw IllegalArgumentException rather than
                // a missing-field error.
                this.headingStatus = SLHeadingStatus.valueOf(reader.readString());
            } else {
                // Keys this adapter does not own return false and leave the slots untouched.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<Heading> newParser() {
            return new HeadingAdapter();
        }

        @Override
        public void writeFields(final JsonStreamWriter writer, final Heading value) throws JsonWriteException, IOException {
            // The log time is written as a nested object, so the start and writeEndObject calls
            // must stay paired around the nested writer. A null headingStatus throws
            // NullPointerException at name().
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.writeEndObject();
            writer.writeDoubleField("heading", value.heading);
            writer.writeStringField("headingStatus", value.headingStatus.name());
        }
    }
}
