/*
 * Holds one Wi-Fi scan result with its LogRecordTime and serves it as a Detection. On construction
 * the BSSID is rebuilt with the frequency; the level is exposed as a double, and the source comes
 * from the BSSID's radio type. Equality and hashing cover all seven fields. The Adapter writes
 * nested logRecordTime and bssid objects plus five flat fields and reads them back into nullable
 * holders. create then goes through the String constructor, so a parsed BSSID is wrapped and
 * rebuilt like a fresh one.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Wrapper class for Wifi measurements.
 *
 */
public class WifiDetection implements Detection, JsonModel {

    /**
     * These fields are assigned only in the constructor; the Adapter keeps its own parse state.
     */
    private LogRecordTime logRecordTime;
    private WifiId bssid;
    private String ssid;
    private String capabilities;
    private int frequency;
    private int level;
    /**
     * May be null through the constructors, but writeFields calls longValue on it and so needs it
     * set.
     */
    private Long timestamp;

    public WifiDetection(LogRecordTime logRecordTime, String bssid, String ssid, String capabilities, int frequency, int level, Long timestamp) throws SLIndoorLocationException {
        // Wraps the raw BSSID string in a WifiGenericId; the declared SLIndoorLocationException
        // can only come from this step.
        this(logRecordTime, new WifiGenericId(bssid), ssid, capabilities, frequency, level, timestamp);
    }

    public WifiDetection(LogRecordTime logRecordTime, WifiId bssid, String ssid, String capabilities, int frequency, int level, Long timestamp) {
        this.logRecordTime = logRecordTime;
        // Stores the rebuilt id rather than the one passed in, so getBssid, getSource, equals and
        // hashCode all see the rebuilt form.
        this.bssid = WifiId.rebuildWithFrequency(bssid, frequency);
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.frequency = frequency;
        this.level = level;
        this.timestamp = timestamp;
    }

    @Override
    public boolean isDetected() {
        // Unconditionally true; this type has no not-detected state.
        return true;
    }

    @Override
    public RadioSourceType getSource() {
        // Derived from the stored BSSID rather than from a field of its own.
        return bssid.getRadioType();
    }

    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public String toString() {
        return "WifiDetection [logRecordTime=" + logRecordTime + ", bssid=" + bssid + ", ssid=" + ssid + ", capabilities=" + capabilities + ", frequency=" + frequency + ", level=" + level + ", timestamp=" + timestamp + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bssid == null) ? 0 : bssid.hashCode());
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result + frequency;
        result = prime * result + level;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a ScanResultDetection never equals a WifiDetection
        // holding the same values.
        if (getClass() != obj.getClass())
            return false;
        WifiDetection other = (WifiDetection) obj;
        if (bssid == null) {
            if (other.bssid != null)
                return false;
        } else if (!bssid.equals(other.bssid))
            return false;
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        if (frequency != other.frequency)
            return false;
        if (level != other.level)
            return false;
        if (logRecordTime == null) {
            if (other.logRecordTime != null)
                return false;
        } else if (!logRecordTime.equals(other.logRecordTime))
            return false;
        if (ssid == null) {
            if (other.ssid != null)
                return false;
        } else if (!ssid.equals(other.ssid))
            return false;
        if (timestamp == null) {
            if (other.timestamp != null)
                return false;
        } else if (!timestamp.equals(other.timestamp))
            return false;
        return true;
    }

    /**
     * @deprecated Please replace by {@link #getLogRecordTime()} instead.
     */
    @Deprecated
    @Override
    public Long getTimestamp() {
        // Returns the receive time from LogRecordTime, not the timestamp field passed to the
        // constructor.
        return getLogRecordTime().receiveTimeNs;
    }

    @Override
    public BeaconIdentity getBssid() {
        return bssid;
    }

    @Override
    public Double getLevel() {
        // The int level is widened and boxed on every call.
        return (double) level;
    }
    
    public static class Adapter extends JsonCodec<WifiDetection> {

        /**
         * Nullable holders for one parse; the BSSID is kept as a plain string and only becomes a
         * WifiId in create.
         */
        private String bssidValue = null;
        private String ssidValue = null;
        private String capabilitiesValue = null;
        private Integer frequencyValue = null;
        private Integer levelValue = null;
        private Long timestampValue = null;
        private LogRecordTime logRecordTime = null;

        public void writeFields(JsonStreamWriter writer, WifiDetection value) throws JsonWriteException, IOException {
            writer.startObjectField("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
            writer.endObject();
            writer.startObjectField("bssid");
            // The id serialises itself into the nested object, and readField reads it back with
            // WifiId.readBssid, so both must agree on the layout.
            value.bssid.writeBssid(writer);
            writer.endObject();
            writer.writeStringField("ssid", value.ssid);
            writer.writeStringField("capabilities", value.capabilities);
            writer.writeIntField("frequency", value.frequency);
            writer.writeIntField("level", value.level);
            // longValue on a null timestamp throws NullPointerException, so only detections that
            // have a timestamp can be written.
            writer.writeLongField("timestamp", value.timestamp.longValue());
        }

        public WifiDetection create() throws SLIndoorLocationException {
            // Goes through the String constructor, so the id is rebuilt with the frequency just as
            // at capture. Null frequency or level holders throw on unboxing, so validate must pass
            // first.
            return new WifiDetection(logRecordTime, bssidValue, ssidValue, capabilitiesValue, frequencyValue, levelValue, timestampValue);
        }

        /**
         * Checks run in this order and stop at the first missing field, which is the one named in
         * the exception.
         */
        @Override
        public void validate() throws SLMissingJsonFieldException {
            // getTimestamp and writeFields rely on logRecordTime being set.
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
            if (bssidValue == null) {
                throw new SLMissingJsonFieldException("bssid field is missing");
            }
            if (ssidValue == null) {
                throw new SLMissingJsonFieldException("ssid field is missing");
            }
            if (capabilitiesValue == null) {
                throw new SLMissingJsonFieldException("capabilities field is missing");
            }
            if (frequencyValue == null) {
                throw new SLMissingJsonFieldException("frequency field is missing");
            }
            if (levelValue == null) {
                throw new SLMissingJsonFieldException("level field is missing");
            }
            if (timestampValue == null) {
                throw new SLMissingJsonFieldException("timestamp field is missing");
            }
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(fieldName)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
            } else if ("bssid".equals(fieldName)) {
                // Yields the BSSID as a string, matching the string holder that create expects.
                bssidValue = WifiId.readBssid(reader);
            } else if ("ssid".equals(fieldName)) {
                ssidValue = reader.readString();
            } else if ("capabilities".equals(fieldName)) {
                capabilitiesValue = reader.readString();
            } else if ("frequency".equals(fieldName)) {
                frequencyValue = reader.readInt();
            } else if ("level".equals(fieldName)) {
                levelValue = reader.readInt();
            } else if ("timestamp".equals(fieldName)) {
                timestampValue = reader.readLong();
            } else {
                // Unrecognised names return false with nothing consumed; a repeated key keeps the
                // last value.
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<WifiDetection> newParser() {
            return new Adapter();
        }
    }
}
