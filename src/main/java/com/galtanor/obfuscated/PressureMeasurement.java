/*
 * Holds one immutable pressure reading with a nanosecond event time and a LogRecordTime, and
 * compares by value over all three fields. The nested Adapter writes the keys logRecordTime,
 * eventTime and pressure, then reads them back into nullable holders. validate checks those
 * holders before create builds the measurement.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class PressureMeasurement implements JsonModel {

    public final double pressure;
    /**
     * The event time in nanoseconds.
     */
    public final long time;
    protected final LogRecordTime logRecordTime;

    public PressureMeasurement(LogRecordTime logRecordTime, long eventTime, double pressure) {
        this.logRecordTime = logRecordTime;
        this.pressure = pressure;
        this.time = eventTime;
    }

    /**
     * Shallow copy: logRecordTime is shared by reference.
     */
    public PressureMeasurement(PressureMeasurement measurement) {
        this.logRecordTime = measurement.logRecordTime;
        this.pressure = measurement.pressure;
        this.time = measurement.time;
    }

    @Override
    public String toString() {
        return "PressureMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", pressure=" + pressure + "]";
    }

    public double getTimeSeconds() {
        // Converts nanoseconds to seconds; for example, 1500000000 gives 1.5.
        return time * 1e-9;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, folding each long into an int by XORing its
        // halves.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        // doubleToLongBits keeps NaN equal to NaN and keeps -0.0 distinct from 0.0, consistent
        // with equals.
        temp = Double.doubleToLongBits(pressure);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass())
            return false;
        PressureMeasurement other = (PressureMeasurement) obj;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        if (Double.doubleToLongBits(pressure) != Double.doubleToLongBits(other.pressure))
            return false;
        if (time != other.time)
            return false;
        return true;
    }

    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Uses a throwaway Adapter because writing needs none of its parse state.
        new Adapter().writeFields(writer, this);
    }

    public static class Adapter extends JsonCodec<PressureMeasurement> {

        /**
         * Nullable holders filled by readField; null means the key has not been read yet.
         */
        private Long eventTime = null;
        private Double pressure = null;
        private LogRecordTime logRecordTime = null;

        public void writeFields(JsonStreamWriter writer, PressureMeasurement value) throws JsonWriteException, IOException {
            // logRecordTime is written as a nested object and closed before the flat fields are
            // written.
            writer.startObjectField("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.endObject();
            writer.writeLongField("eventTime", value.time);
            writer.writeDoubleField("pressure", value.pressure);
        }

        public PressureMeasurement create() throws SLIndoorLocationException {
            // Unboxing throws NullPointerException when eventTime or pressure is missing, so
            // validate must pass first.
            return new PressureMeasurement(logRecordTime, eventTime, pressure);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // The first missing field in this order is the one reported.
            if (eventTime == null) {
                throw new SLMissingJsonFieldException("time field is missing");
            }
            if (pressure == null) {
                throw new SLMissingJsonFieldException("pressure field is missing");
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(fieldName)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("eventTime".equals(fieldName)) {
                eventTime = reader.readLong();
            } else if ("pressure".equals(fieldName)) {
                pressure = reader.readDouble();
            } else {
                // Other names return false with nothing read; a repeated key replaces the earlier
                // value.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<PressureMeasurement> newParser() {
            return new Adapter();
        }
    }
}
