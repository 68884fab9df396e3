/*
 * Represents one detected BLE device known only by a BeaconIdentifier, together with its signal
 * level, frequency and log time, and serialises it as a LogRecordData record. fromScan builds one
 * from raw advertisement data by taking the device's local name. The constructor swaps in the
 * SlBeaconName form of the identifier whenever asSlBeaconName offers one. On reading, the nested
 * adapter collects fields, validate requires all four, and build passes them back through the same
 * constructor, so parsed and scanned objects normalise the identifier the same way.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AndroidGenericBleMeasurement implements ExtendedMeasurement, LogRecordData {

    /**
     * No field is reassigned after construction; only the identifier is transformed on the way in.
     */
    private LogRecordTime logRecordTime;
    private BeaconIdentifier id;
    private double rssi;
    private int frequency;

    public static final RecordType TYPE = RecordType.ANDROID_GENERIC_BLE;

    public AndroidGenericBleMeasurement(LogRecordTime logRecordTime, BeaconIdentifier beaconIdentifier, double rssi, int frequency) {
        this.frequency = -1;
        this.logRecordTime = logRecordTime;
        // Prefer the Senion beacon form of the identifier when there is one
        SlBeaconName slBeaconName = beaconIdentifier.asSlBeaconName();
        if (slBeaconName != null) {
            this.id = slBeaconName;
        } else {
            this.id = beaconIdentifier;
        }
        this.rssi = rssi;
        this.frequency = frequency;
    }

    /**
     * Walks the advertisement fields in order and stops at the first complete or shortened local
     * name, so a shortened name placed ahead of a complete one wins. Returns null when neither is
     * present, so callers must check the result. The name becomes a BeaconName with frequency -1,
     * and the constructor may still convert the identifier.
     */
    public static AndroidGenericBleMeasurement fromScan(BeaconData beaconData) {
        String localName = null;
        for (AdField field : beaconData.getAdFields().getFields()) {
            if (field instanceof CompleteLocalName) {
                localName = ((CompleteLocalName) field).getName();
                break;
            }
            if (field instanceof ShortenedLocalName) {
                localName = ((ShortenedLocalName) field).getName();
                break;
            }
        }
        if (localName == null) {
            return null;
        }
        return new AndroidGenericBleMeasurement(beaconData.getLogRecordTime(), new BeaconName(localName), beaconData.getRssi(), -1);
    }

    @Override
    public boolean isDetected() {
        // Fixed at true for every instance.
        return true;
    }

    @Override
    public RadioSourceType getSource() {
        // Depends on the stored identifier, so the result reflects the SlBeaconName form when the
        // constructor chose it.
        return id.getRadioType();
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public Double getLevel() {
        // The double rssi is boxed on each call, so the result is never null.
        return rssi;
    }

    @Override
    @Deprecated
    public Long getTimestamp() {
        // Reads receiveTimeNs from the log time; throws NullPointerException if the measurement
        // was built with a null LogRecordTime.
        return getLogRecordTime().receiveTimeNs;
    }

    @Override
    public BeaconIdentifier getBssid() {
        // Returns the identifier as stored after any SlBeaconName conversion, which may differ
        // from the object passed to the constructor.
        return id;
    }

    public String getIdString() {
        return id.getIdString();
    }

    @Override
    public String toString() {
        return "AndroidGenericBleMeasurement [logRecordTime=" + logRecordTime + ", id=" + id + ", rssi=" + rssi + ", frequency=" + frequency + ", capabilities=" + "[BLE]" + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (("[BLE]" == null) ? 0 : "[BLE]".hashCode());
        result = prime * result + frequency;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        temp = Double.doubleToLongBits(rssi);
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        AndroidGenericBleMeasurement other = (AndroidGenericBleMeasurement) obj;
        if ("[BLE]" == null) {
            if ("[BLE]" != null) {
                return false;
            }
        }
        else if (!"[BLE]".equals("[BLE]")) {
            return false;
        }
        if (frequency != other.frequency) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        }
        else if (!id.equals(other.id)) {
            return false;
        }
        if (logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        }
        else if (!logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi)) {
            return false;
        }
        return true;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        new AndroidGenericBleMeasurementAdapter().writeJson(writer, this);
    }

    public void writeBeacon(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Uses the adapter's writeItem rather than writeJson; AndroidBleScan writes its generic
        // array elements through this method.
        new AndroidGenericBleMeasurementAdapter().writeItem(writer, this);
    }

    public static class AndroidGenericBleMeasurementAdapter extends JsonCodec {

        /**
         * Parse state: each value stays null until readField sets it, and validate requires all
         * four before build.
         */
        private BeaconIdentifier id = null;
        private Double rssi = null;
        private Integer frequency = null;
        private LogRecordTime logRecordTime = null;

        public AndroidGenericBleMeasurement build() throws SLIndoorLocationException {
            // Unboxes rssi and frequency, so a missing value throws NullPointerException unless
            // validate has passed first; the identifier again goes through the SlBeaconName check.
            return new AndroidGenericBleMeasurement(logRecordTime, id, rssi, frequency);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in order, and only the first missing field is reported.
            if (id == null) {
                throw new SLMissingJsonFieldException("id object is missing");
            }
            if (rssi == null) {
                throw new SLMissingJsonFieldException("rssi field is missing");
            }
            if (frequency == null) {
                throw new SLMissingJsonFieldException("frequency field is missing");
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // A repeated name overwrites the earlier value; unknown names return false.
            if ("logRecordTime".equals(name)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("id".equals(name)) {
                // The id travels as its string form and is rebuilt with parseName, so the constructor
                // can again prefer the Senion beacon form.
                id = BeaconIdentifier.parseName(reader.getText());
            } else if ("rssi".equals(name)) {
                rssi = reader.getDoubleValue();
            } else if ("frequency".equals(name)) {
                frequency = reader.getIntValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<AndroidGenericBleMeasurement> newParser() {
            // Each parse gets a new instance with empty parse state.
            return new AndroidGenericBleMeasurementAdapter();
        }

        public void writeJson(JsonStreamWriter writer, AndroidGenericBleMeasurement androidGenericBleMeasurement) throws JsonWriteException, IOException {
            // Emits fields only, without an enclosing object; the time is the single nested
            // object.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, androidGenericBleMeasurement.logRecordTime);
            writer.writeEndObject();
            // getIdString is the form that parseName reads back in readField.
            writer.writeStringField("id", androidGenericBleMeasurement.id.getIdString());
            writer.writeNumberField("rssi", androidGenericBleMeasurement.rssi);
            writer.writeNumberField("frequency", androidGenericBleMeasurement.frequency);
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AndroidGenericBleMeasurement) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }

}
