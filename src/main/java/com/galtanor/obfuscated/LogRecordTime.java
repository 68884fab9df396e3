/*
 * Records when something was received on two clocks and converts that to and from JSON. The
 * no-argument constructor samples System.nanoTime and System.currentTimeMillis when the object is
 * built. LogRecordTimeAdapter gathers both fields by name, validate requires both, and create
 * builds the object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * When a record was received: a monotonic time in nanoseconds, for ordering and intervals, and
 * the wall-clock time in milliseconds since 1970.
 */
public class LogRecordTime implements JsonModel {
    public final long receiveTimeNs;
    public final long systemTimeMs;

    public LogRecordTime() {
        // nanoTime values compare only within one process run; systemTimeMs is the value that
        // relates to calendar time across runs.
        this(System.nanoTime(), System.currentTimeMillis());
    }

    public LogRecordTime(long receiveTimeNs, long systemTimeMs) {
        this.receiveTimeNs = receiveTimeNs;
        this.systemTimeMs = systemTimeMs;
    }

    public LogRecordTime(LogRecordTime other) {
        this(other.receiveTimeNs, other.systemTimeMs);
    }

    @Override
    public boolean equals(Object obj) {
        // Both clocks must match, so two records taken in the same millisecond still differ by
        // receiveTimeNs.
        return obj instanceof LogRecordTime && ((LogRecordTime) obj).receiveTimeNs == receiveTimeNs
                && ((LogRecordTime) obj).systemTimeMs == systemTimeMs;
    }

    @Override
    public int hashCode() {
        // Example: receiveTimeNs 0 and systemTimeMs 5 give 31*0+5 = 5.
        return 31 * Long.hashCode(receiveTimeNs) + Long.hashCode(systemTimeMs);
    }

    @Override
    public String toString() {
        return "LogRecordTime [receiveTimeNs=" + receiveTimeNs + ", systemTimeMs=" + systemTimeMs + "]";
    }

    public static class LogRecordTimeAdapter extends JsonCodec<LogRecordTime> {
        private Long receiveTimeNs = null;
        private Long systemTimeMs = null;

        @Override
        public LogRecordTime create() throws SLIndoorLocationException {
            // Unboxing a missing field for the long constructor throws NullPointerException, so
            // validate must pass first.
            return new LogRecordTime(receiveTimeNs, systemTimeMs);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (receiveTimeNs == null) {
                throw new SLMissingJsonFieldException("receiveTimeNs field is missing");
            }
            if (systemTimeMs == null) {
                throw new SLMissingJsonFieldException("systemTimeMs field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws IOException {
            if ("receiveTimeNs".equals(name)) {
                receiveTimeNs = reader.readLong();
            } else if ("systemTimeMs".equals(name)) {
                systemTimeMs = reader.readLong();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<LogRecordTime> newParser() {
            return new LogRecordTimeAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, LogRecordTime value) throws IOException {
            // Both values are written as JSON numbers under the keys readField looks for, so a
            // written object reads back equal.
            writer.writeNumberField("receiveTimeNs", value.receiveTimeNs);
            writer.writeNumberField("systemTimeMs", value.systemTimeMs);
        }
    }
}
