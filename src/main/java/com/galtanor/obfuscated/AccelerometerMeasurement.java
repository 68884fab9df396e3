/*
 * Holds one immutable three-axis accelerometer sample, its event time and the LogRecordTime it was
 * logged with, and converts it to and from JSON. Writing goes through write, which hands the
 * object to a fresh AccelerometerMeasurementAdapter whose writeJson emits the fields. Reading runs
 * the other way on one adapter instance: readField stores each recognised field, validate rejects
 * any that never arrived, and build or create turns the stored values into a new measurement.
 * Equality and hashing cover all five fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AccelerometerMeasurement implements Vector3D, JsonModel {

    /**
     * The only field without a getter; the public constructor accepts null here, and hashCode and
     * equals handle null explicitly.
     */
    protected final LogRecordTime logRecordTime;
    public final long eventTime;
    public final double x;
    public final double y;

    public AccelerometerMeasurement(LogRecordTime logRecordTime, long eventTime, double x, double y, double z) {
        this.logRecordTime = logRecordTime;
        this.x = x;
        this.y = y;
        this.z = z;
        this.eventTime = eventTime;
    }

    public final double z;

    /**
     * AndroidAccelerometerMeasurement calls this through super to rewrap a built base measurement;
     * the LogRecordTime reference is shared, not cloned.
     */
    public AccelerometerMeasurement(AccelerometerMeasurement copyFrom) {
        this.logRecordTime = copyFrom.logRecordTime;
        this.x = copyFrom.x;
        this.y = copyFrom.y;
        this.z = copyFrom.z;
        this.eventTime = copyFrom.eventTime;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "AccelerometerMeasurement [logRecordTime=" + logRecordTime + ", time=" + eventTime + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    @Override
    public int hashCode() {
        // Uses the 31-based combination, with each double entering through doubleToLongBits folded
        // to 32 bits, so it matches the bitwise comparison in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
        long temp;
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(z);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an AndroidAccelerometerMeasurement never equals a
        // plain AccelerometerMeasurement, even when every field is identical.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccelerometerMeasurement other = (AccelerometerMeasurement) obj;
        if (logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        }
        else if (!logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (eventTime != other.eventTime) {
            return false;
        }
        // Compares bits rather than using ==, so NaN equals NaN here while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y)) {
            return false;
        }
        if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z)) {
            return false;
        }
        return true;
    }

    /**
     * Creates a new adapter on every call; the adapter's parse state plays no part in writing.
     */
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        new AccelerometerMeasurementAdapter().writeJson(writer, this);
    }

    /**
     * Parse state: every field starts null and is set only by readField, so null means the field
     * never appeared in the input.
     */
    public static class AccelerometerMeasurementAdapter extends JsonCodec {

        private LogRecordTime logRecordTime = null;
        private Long eventTime = null;
        private Double x = null;
        private Double y = null;
        private Double z = null;

        public void writeJson(JsonStreamWriter writer, AccelerometerMeasurement accelerometerMeasurement) throws JsonWriteException, IOException {
            // Writes fields only, with no enclosing object start or end, so the caller must
            // already have opened the object; logRecordTime is the one nested object.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, accelerometerMeasurement.logRecordTime);
            writer.writeEndObject();
            writer.writeNumberField("eventTime", accelerometerMeasurement.eventTime);
            writer.writeNumberField("x", accelerometerMeasurement.x);
            writer.writeNumberField("y", accelerometerMeasurement.y);
            writer.writeNumberField("z", accelerometerMeasurement.z);
        }

        public AccelerometerMeasurement build() throws SLIndoorLocationException {
            // Unboxes eventTime, x, y and z, so calling this before validate has passed throws
            // NullPointerException when a field is missing.
            return new AccelerometerMeasurement(logRecordTime, eventTime, x, y, z);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in order, and only the first missing field is reported.
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
            if (eventTime == null) {
                throw new SLMissingJsonFieldException("time field is missing");
            }
            if (x == null) {
                throw new SLMissingJsonFieldException("x field is missing");
            }
            if (y == null) {
                throw new SLMissingJsonFieldException("y field is missing");
            }
            if (z == null) {
                throw new SLMissingJsonFieldException("z field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("eventTime".equals(name)) {
                eventTime = reader.getLongValue();
            } else if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else if ("z".equals(name)) {
                z = reader.getDoubleValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<AccelerometerMeasurement> newParser() {
            return new AccelerometerMeasurementAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AccelerometerMeasurement) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }
}
