/*
 * Holds one WiFi scan: its log record time and the WiFi detections it found, seen through the
 * SensorRecord and LogRecordData interfaces. The constructor casts each given detection to
 * WifiDetection and stores it in the scan's own list. WifiScanAdapter reads logRecordTime and
 * wifiMeasurements, validate requires both, and create feeds them to the constructor. write goes
 * through the same adapter's writeFields, so a written scan uses the field names the adapter
 * reads.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The access points of one WiFi scan, with the scan's log record time.
 */
public class WifiScan implements SensorRecord, LogRecordData {

    public static final RecordType TYPE = RecordType.ANDROID_WIFI_SCAN;

    private final LogRecordTime logRecordTime;
    private final List<WifiDetection> wifiMeasurements = new ArrayList<>();

    /**
     * @param detections WiFi detections; other kinds are not allowed here
     */
    public WifiScan(LogRecordTime logRecordTime, List<? extends Detection> detections) {
        this.logRecordTime = logRecordTime;
        // The detections are copied into the scan's own list. A null list throws
        // NullPointerException when the loop starts.
        for (Detection detection : detections) {
            // A detection of any other kind fails here with ClassCastException, so a list with
            // mixed kinds is rejected while the scan is being built.
            wifiMeasurements.add((WifiDetection) detection);
        }
    }

    public List<WifiDetection> getWifiMeasurements() {
        // This is the internal list, so changes a caller makes to it show up in this scan.
        return wifiMeasurements;
    }

    @Override
    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public List<Detection> getDetections() {
        // Returns a fresh copy typed as Detection, so changing it does not alter the scan.
        return new ArrayList<Detection>(wifiMeasurements);
    }

    @Override
    public boolean isEmpty() {
        return wifiMeasurements.isEmpty();
    }

    @Override
    public Detection getDetection(int index) {
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
        return wifiMeasurements.get(index);
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }

    /**
     * WiFi levels are device readings, so a scan counts as calibrated and not timestamped.
     */
    @Override
    public boolean isCalibrated() {
        return true;
    }

    @Override
    public boolean isTimestamped() {
        return false;
    }

    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        new WifiScanAdapter().writeFields(writer, this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two scans are equal when their times match and their detections match one for one in the
        // same order.
        return obj instanceof WifiScan && logRecordTime.equals(((WifiScan) obj).logRecordTime)
                && wifiMeasurements.equals(((WifiScan) obj).wifiMeasurements);
    }

    @Override
    public int hashCode() {
        return 31 * logRecordTime.hashCode() + wifiMeasurements.hashCode();
    }

    @Override
    public String toString() {
        return "WifiScan [logRecordTime=" + logRecordTime + ", wifiMeasurements=" + wifiMeasurements + "]";
    }

    public static class WifiScanAdapter extends JsonCodec<WifiScan> {
        private LogRecordTime logRecordTime = null;
        private List<WifiDetection> wifiMeasurements = null;

        @Override
        public WifiScan create() throws SLIndoorLocationException {
            return new WifiScan(logRecordTime, wifiMeasurements);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
            if (wifiMeasurements == null) {
                throw new SLMissingJsonFieldException("wifiMeasurements field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("wifiMeasurements".equals(name)) {
                // A repeated field replaces the list read earlier.
                wifiMeasurements = new WifiDetection.Adapter().readList(reader);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<WifiScan> newParser() {
            return new WifiScanAdapter();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, WifiScan value) throws JsonWriteException, IOException {
            // The braces of the nested logRecordTime object are written here around the adapter's
            // writeFields. writeList then writes the detections under the name the reader expects.
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.writeEndObject();
            new WifiDetection.Adapter().writeList(writer, value.wifiMeasurements, "wifiMeasurements");
        }
    }
}
