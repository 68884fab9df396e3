/*
 * Holds one immutable three-axis magnetometer reading with its event time and LogRecordTime,
 * exposes the axes as a Vector3D and compares by value over all five fields. The nested Adapter
 * writes the keys logRecordTime, eventTime, x, y and z, and parses them back the same way.
 * readField fills nullable holders one key at a time, validate rejects input that lacks any of
 * them, and create builds the measurement. MagnetometerSample reuses this Adapter through
 * delegation.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class MagnetometerMeasurement implements Vector3D, JsonModel {

    public final double magneticX;
    public final double magneticY;
    public final double magneticZ;
    /**
     * Written and read under the JSON key eventTime, not time.
     */
    public final long time;
    protected final LogRecordTime logRecordTime; 

    public MagnetometerMeasurement(LogRecordTime logRecordTime, long eventTime, double magneticX, double magneticY, double magneticZ) {
        this.logRecordTime = logRecordTime;
        this.magneticX = magneticX;
        this.magneticY = magneticY;
        this.magneticZ = magneticZ;
        this.time = eventTime;
    }

    /**
     * Copies the field values, but logRecordTime is shared by reference rather than duplicated;
     * subclasses use this to re-wrap a parsed measurement.
     */
    public MagnetometerMeasurement(MagnetometerMeasurement measurement) {
        this.logRecordTime = measurement.logRecordTime;
        this.magneticX = measurement.magneticX;
        this.magneticY = measurement.magneticY;
        this.magneticZ = measurement.magneticZ;
        this.time = measurement.time;
    }

    @Override
    public double getX() {
        return magneticX;
    }

    @Override
    public double getY() {
        return magneticY;
    }

    @Override
    public double getZ() {
        return magneticZ;
    }
    
    @Override
    public String toString() {
        return "MagnetometerMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", x=" + magneticX + ", y=" + magneticY + ", z=" + magneticZ + "]";
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, folding each 64-bit value into an int
        // by XORing its high and low halves.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + (int) (time ^ (time >>> 32));
        long temp;
        // doubleToLongBits makes NaN hash like NaN and makes 0.0 differ from -0.0, matching
        // equals.
        temp = Double.doubleToLongBits(magneticX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(magneticY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(magneticZ);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a MagnetometerSample never equals a
        // MagnetometerMeasurement with the same values.
        if (getClass() != obj.getClass())
            return false;
        MagnetometerMeasurement other = (MagnetometerMeasurement) obj;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        if (time != other.time)
            return false;
        if (Double.doubleToLongBits(magneticX) != Double.doubleToLongBits(other.magneticX))
            return false;
        if (Double.doubleToLongBits(magneticY) != Double.doubleToLongBits(other.magneticY))
            return false;
        if (Double.doubleToLongBits(magneticZ) != Double.doubleToLongBits(other.magneticZ))
            return false;
        return true;
    }

    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Uses a throwaway Adapter, since writing needs none of the parse state an Adapter holds.
        new Adapter().writeFields(writer, this);
    }

    /**
     * Each instance collects the fields of one object, so newParser returns a fresh Adapter for
     * every parse.
     */
    public static class Adapter extends JsonCodec<MagnetometerMeasurement> {

        private Long eventTime = null;
        private Double xValue = null;
        private Double yValue = null;
        private Double zValue = null;
        private LogRecordTime logRecordTime = null;

        public void writeFields(JsonStreamWriter writer, MagnetometerMeasurement value) throws JsonWriteException, IOException {
            // The time record goes in as a nested object filled by LogRecordTimeAdapter and is
            // closed before the flat fields follow.
            writer.startObjectField("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.endObject();
            writer.writeLongField("eventTime", value.time);
            writer.writeDoubleField("x", value.magneticX);
            writer.writeDoubleField("y", value.magneticY);
            writer.writeDoubleField("z", value.magneticZ);
        }

        public MagnetometerMeasurement create() throws SLIndoorLocationException {
            // Unboxing a null holder throws NullPointerException, so validate must pass before
            // this is called.
            return new MagnetometerMeasurement(logRecordTime, eventTime, xValue, yValue, zValue);
        }

        @Override
        public void validate() throws SLIncompatibleVersionException, SLIndoorLocationException {
            // Checks run in this order and throw at the first gap, so when several fields are
            // missing only the earliest is named.
            if (eventTime == null) {
                throw new SLMissingJsonFieldException("time field is missing");
            }
            if (xValue == null) {
                throw new SLMissingJsonFieldException("x field is missing");
            }
            if (yValue == null) {
                throw new SLMissingJsonFieldException("y field is missing");
            }
            if (zValue == null) {
                throw new SLMissingJsonFieldException("z field is missing");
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
            } else if ("x".equals(fieldName)) {
                xValue = reader.readDouble();
            } else if ("y".equals(fieldName)) {
                yValue = reader.readDouble();
            } else if ("z".equals(fieldName)) {
                zValue = reader.readDouble();
            } else {
                // Unrecognised names return false with nothing read, leaving the value to the
                // caller; a repeated key overwrites the earlier value.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<MagnetometerMeasurement> newParser() {
            return new Adapter();
        }
    }
}
