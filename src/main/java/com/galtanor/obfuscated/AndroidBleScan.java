/*
 * Groups the results of one BLE scan into three lists of measurement kinds under a single
 * LogRecordTime and exposes them as one indexed sequence of detections. The fixed RadioType.BLE
 * capability decides what isTimestamped and isCalibrated return. JSON writing emits the time
 * object and then three arrays. Reading fills the nested adapter's lists element by element;
 * validate substitutes empty lists for absent arrays and requires the time, and build assembles
 * the scan. isEmpty, the detection methods and writing all need the three lists to be non-null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidBleScan implements Copyable, SensorRecord, LogRecordData {

    /**
     * The constructor keeps the lists by reference, so later changes made by the caller show
     * through.
     */
    private LogRecordTime logRecordTime;
    private List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements;
    private List<AndroidIbeaconMeasurement> iBeaconMeasurements;
    private List<AndroidGenericBleMeasurement> genericBleMeasurements;

    public static final RecordType TYPE = RecordType.ANDROID_BLE_SCAN;

    public AndroidBleScan(LogRecordTime logRecordTime,
                   List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements,
                   List<AndroidIbeaconMeasurement> iBeaconMeasurements,
                   List<AndroidGenericBleMeasurement> genericBleMeasurements) {
        this.logRecordTime = logRecordTime;
        this.senionBeaconMeasurements = senionBeaconMeasurements;
        this.iBeaconMeasurements = iBeaconMeasurements;
        this.genericBleMeasurements = genericBleMeasurements;
    }

    public RadioType getCapabilities() {
        return RadioType.BLE;
    }

    @Override
    public boolean isCalibrated() {
        // Compares the fixed BLE capability with WIFI, so this returns false for every scan.
        return getCapabilities().equals(RadioType.WIFI);
    }

    @Override
    public boolean isTimestamped() {
        // Always true, because getCapabilities returns BLE unconditionally.
        return getCapabilities().equals(RadioType.BLE);
    }

    @Override
    public Copyable copy() {
        // The time is copied through its copy constructor, but the lists are wrapped as read-only
        // views of the same lists. The copy therefore sees later changes to the originals and
        // throws on changes made through it.
        return new AndroidBleScan(new LogRecordTime(logRecordTime), Collections.unmodifiableList(senionBeaconMeasurements), Collections.unmodifiableList(iBeaconMeasurements), Collections.unmodifiableList(genericBleMeasurements));
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    @Override
    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public boolean isEmpty() {
        // True only when all three lists are empty; a null list throws NullPointerException.
        return senionBeaconMeasurements.isEmpty() && iBeaconMeasurements.isEmpty() && genericBleMeasurements.isEmpty();
    }

    // Indexes run over Senion beacons, then generic BLE, then iBeacons.
    @Override
    public Detection getDetection(int i) {
        int index = i;
        if (0 <= index && index < senionBeaconMeasurements.size()) {
            return senionBeaconMeasurements.get(index);
        } else {
            // Example: with 2, 1 and 3 entries in senionBeaconMeasurements, genericBleMeasurements
            // and iBeaconMeasurements, i = 2 gives index2 = 0 and the first generic entry; i = 3
            // gives index3 = 0 and the first iBeacon; i = 6 gives index3 = 3 and throws. A
            // negative i stays negative at every step and also throws.
            int index2 = index - senionBeaconMeasurements.size();
            if (0 <= index2 && index2 < genericBleMeasurements.size()) {
                return genericBleMeasurements.get(index2);
            } else {
                int index3 = index2 - genericBleMeasurements.size();
                if (0 <= index3 && index3 < iBeaconMeasurements.size()) {
                    return iBeaconMeasurements.get(index3);
                } else {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
        }
    }

    @Override
    public List<Detection> getDetections() {
        // Uses the same order as getDetection, so getDetections().get(i) matches getDetection(i);
        // a new list is built on each call.
        List<Detection> result = new ArrayList<>();
        result.addAll(senionBeaconMeasurements);
        result.addAll(genericBleMeasurements);
        result.addAll(iBeaconMeasurements);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidBleScan [logRecordTime=" + logRecordTime + ", senionBeaconMeasurements=" + senionBeaconMeasurements + ", iBeaconMeasurements=" + iBeaconMeasurements + ", genericBleMeasurements=" + genericBleMeasurements + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((genericBleMeasurements == null) ? 0 : genericBleMeasurements.hashCode());
        result = prime * result + ((iBeaconMeasurements == null) ? 0 : iBeaconMeasurements.hashCode());
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + ((senionBeaconMeasurements == null) ? 0 : senionBeaconMeasurements.hashCode());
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
        AndroidBleScan other = (AndroidBleScan) obj;
        // List.equals compares elements in order, so the same measurements in a different order
        // make two scans unequal.
        if (genericBleMeasurements == null) {
            if (other.genericBleMeasurements != null) {
                return false;
            }
        }
        else if (!genericBleMeasurements.equals(other.genericBleMeasurements)) {
            return false;
        }
        if (iBeaconMeasurements == null) {
            if (other.iBeaconMeasurements != null) {
                return false;
            }
        }
        else if (!iBeaconMeasurements.equals(other.iBeaconMeasurements)) {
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
        if (senionBeaconMeasurements == null) {
            if (other.senionBeaconMeasurements != null) {
                return false;
            }
        }
        else if (!senionBeaconMeasurements.equals(other.senionBeaconMeasurements)) {
            return false;
        }
        return true;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        // Uses a new adapter each time; writing reads only this scan's own fields.
        new AndroidBleScanAdapter().writeJson(writer, this);
    }

    public static class AndroidBleScanAdapter extends JsonCodec {

        /**
         * Parse state: each value stays null until readField sees the matching name, and validate
         * later replaces any null list with an empty one.
         */
        private LogRecordTime logRecordTime = null;
        private List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements = null;
        private List<AndroidIbeaconMeasurement> iBeaconMeasurements = null;
        private List<AndroidGenericBleMeasurement> genericBleMeasurements = null;

        /**
         * Emits fields only, with no enclosing object. The arrays come out in senion, iBeacon,
         * generic order, which differs from the detection order, and generic entries are written
         * through writeBeacon rather than writeJson.
         */
        public void writeJson(JsonStreamWriter writer, AndroidBleScan androidBleScan) throws JsonWriteException, IOException {
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, androidBleScan.logRecordTime);
            writer.writeEndObject();

            writer.writeArrayFieldStart("senionBeaconMeasurements");
            for (AndroidSenionBeaconMeasurement senionBeaconMeasurement: androidBleScan.senionBeaconMeasurements) {
                senionBeaconMeasurement.writeJson(writer);
            }
            writer.writeEndArray();

            writer.writeArrayFieldStart("iBeaconMeasurements");
            for (AndroidIbeaconMeasurement iBeaconMeasurement: androidBleScan.iBeaconMeasurements) {
                iBeaconMeasurement.writeJson(writer);
            }
            writer.writeEndArray();

            writer.writeArrayFieldStart("genericBleMeasurements");
            for (AndroidGenericBleMeasurement genericBleMeasurement: androidBleScan.genericBleMeasurements) {
                genericBleMeasurement.writeBeacon(writer);
            }
            writer.writeEndArray();
        }

        /**
         * Passes the lists as they stand; without validate first, absent arrays stay null and the
         * scan fails later in isEmpty or in writing.
         */
        public AndroidBleScan build() throws SLIndoorLocationException {
            return new AndroidBleScan(logRecordTime, senionBeaconMeasurements, iBeaconMeasurements, genericBleMeasurements);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // A missing array means an empty list of that kind. The defaults are filled before the
            // time check, so the lists are set even when that check then throws.
            if (senionBeaconMeasurements == null) {
                senionBeaconMeasurements = new ArrayList<>();
            }
            if (iBeaconMeasurements == null) {
                iBeaconMeasurements = new ArrayList<>();
            }
            if (genericBleMeasurements == null) {
                genericBleMeasurements = new ArrayList<>();
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("senionBeaconMeasurements".equals(name)) {
                // Each array starts a new list, so a repeated name replaces the earlier entries.
                // The loop calls nextToken before each element and stops when it returns
                // END_ARRAY, so an empty array adds nothing.
                senionBeaconMeasurements = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    senionBeaconMeasurements.add(
                            new AndroidSenionBeaconMeasurement.AndroidSenionBeaconMeasurementAdapter().readObject(reader));
                }
            } else if ("iBeaconMeasurements".equals(name)) {
                iBeaconMeasurements = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    iBeaconMeasurements.add(
                            new AndroidIbeaconMeasurement.IbeaconJsonAdapter().readObject(reader));
                }
            } else if ("genericBleMeasurements".equals(name)) {
                genericBleMeasurements = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    // The element adapter's readObject result is cast to
                    // AndroidGenericBleMeasurement, which is the type this list requires.
                    genericBleMeasurements.add((AndroidGenericBleMeasurement)
                            new AndroidGenericBleMeasurement.AndroidGenericBleMeasurementAdapter().readObject(reader));
                }
            } else {
                // Any other name returns false and leaves every list unchanged.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<AndroidBleScan> newParser() {
            return new AndroidBleScanAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel data) throws JsonWriteException, IOException {
            writeJson(writer, (AndroidBleScan) data);
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

    }

}
