/*
 * Represents the first record of a logfile, bundling device, map, customer, timing, survey and
 * file identity data under the LOG_FILE_INFO record type. Writing goes through write, which hands
 * the object to a fresh LogFileInfoAdapter. That adapter writes each field in a fixed order and
 * delegates the nested device, map and survey objects to their own adapters. Parsing runs the
 * other way: the adapter collects fields by name into its own null-initialised copies, validate
 * checks that the required ones arrived, and build turns them into a LogFileInfo.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * This class is the first line of every logfile and stores general information about the Logfile.
 *
 */
public class LogFileInfo implements LogRecord {

    /**
     * information about the device
     */
    protected DeviceInfo deviceInfo;

    /**
     * the map and submap in use
     */
    protected UsedMapInfo usedMapInfo;

    /**
     * customerId
     */
    protected String customerId;

    /**
     * device time when logging started
     */
    protected Long startDeviceTime;

    /**
     * device time when the log file was sent
     */
    protected Long sentDeviceTime;

    /**
     * user survey object
     */
    protected UserSurvey userSurvey;

    /**
     * id of the log file
     */
    protected String logFileId;

    /**
     * filename of this logfile
     */
    protected String logFileName;

    /**
     * Returned by getSensorType, so every LogFileInfo reports LOG_FILE_INFO as its record type.
     */
    public static final RecordType TYPE = RecordType.LOG_FILE_INFO;

    /**
     * Stores the references exactly as given, with no null checks. A directly built instance can
     * hold nulls that validate would reject during parsing, and writeFields later dereferences
     * startDeviceTime and the nested objects.
     */
    public LogFileInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime,
                       Long sentDeviceTime, String logFileId, String logFileName, UserSurvey userSurvey) {
        this.deviceInfo = deviceInfo;
        this.usedMapInfo = usedMapInfo;
        this.customerId = customerId;
        this.startDeviceTime = startDeviceTime;
        this.sentDeviceTime = sentDeviceTime;
        this.userSurvey = userSurvey;
        this.logFileId = logFileId;
        this.logFileName = logFileName;
    }

    @Override
    public RecordType getSensorType() {
        return TYPE;
    }


    @Override
    public String toString() {
        return "LogFileInfo [deviceInfo=" + deviceInfo + ", usedMapInfo=" + usedMapInfo + ", customerId=" + customerId
                + ", startDeviceTime=" + startDeviceTime + ", sentDeviceTime=" + sentDeviceTime
                + ", userSurvey=" + userSurvey + ", logFileId=" + logFileId + ", logFileName=" + logFileName + "]";
    }

    /**
     * A new adapter is created on every call; only its writeFields is used here, so its own
     * parse-state fields stay unused and null.
     */
    @Override
    public void write(JsonStreamWriter writer) throws JsonWriteException, IOException {
        LogFileInfoAdapter adapter = new LogFileInfoAdapter();
        adapter.writeFields(writer, this);
    }

    /**
     * Folds each of the eight fields into the result with multiplier 31, counting a null field as
     * 0. It covers the same fields as equals, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
        result = prime * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
        result = prime * result + ((logFileId == null) ? 0 : logFileId.hashCode());
        result = prime * result + ((logFileName == null) ? 0 : logFileName.hashCode());
        result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
        result = prime * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
        result = prime * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
        result = prime * result + ((userSurvey == null) ? 0 : userSurvey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain LogFileInfo, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        LogFileInfo other = (LogFileInfo) obj;
        if (customerId == null) {
            if (other.customerId != null)
                return false;
        } else if (!customerId.equals(other.customerId))
            return false;
        if (deviceInfo == null) {
            if (other.deviceInfo != null)
                return false;
        } else if (!deviceInfo.equals(other.deviceInfo))
            return false;
        if (logFileId == null) {
            if (other.logFileId != null)
                return false;
        } else if (!logFileId.equals(other.logFileId))
            return false;
        if (logFileName == null) {
            if (other.logFileName != null)
                return false;
        } else if (!logFileName.equals(other.logFileName))
            return false;
        if (sentDeviceTime == null) {
            if (other.sentDeviceTime != null)
                return false;
        } else if (!sentDeviceTime.equals(other.sentDeviceTime))
            return false;
        if (startDeviceTime == null) {
            if (other.startDeviceTime != null)
                return false;
        } else if (!startDeviceTime.equals(other.startDeviceTime))
            return false;
        if (usedMapInfo == null) {
            if (other.usedMapInfo != null)
                return false;
        } else if (!usedMapInfo.equals(other.usedMapInfo))
            return false;
        if (userSurvey == null) {
            if (other.userSurvey != null)
                return false;
        } else if (!userSurvey.equals(other.userSurvey))
            return false;
        return true;
    }

    /**
     * Codec for LogFileInfo. (Parser/Builder pattern)
     *
     */
    public static class LogFileInfoAdapter extends JsonCodec {
        /**
         * Parse state for one object, filled by readField. Every field starts null so that
         * validate can tell which keys never appeared.
         */
        DeviceInfo deviceInfo = null;
        UsedMapInfo usedMapInfo = null;
        String customerId = null;
        Long startDeviceTime = null;
        Long sentDeviceTime = null;
        UserSurvey userSurvey = null;
        String logFileId = null;
        String logFileName = null;


        /**
         * Returns a brand-new adapter with all fields null rather than this one, so values from an
         * earlier parse cannot carry over into the next object.
         */
        @Override
        public JsonCodec newParser() {
            return createAdapter();
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

        /**
         * Passes on whatever readField collected, nulls included; it does not call validate
         * itself.
         */
        public LogFileInfo build() throws SLIndoorLocationException {
            return new LogFileInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime,
                    logFileId, logFileName, userSurvey);
        }

        public LogFileInfoAdapter createAdapter() {
            return new LogFileInfoAdapter();
        }

        /**
         * Checks run in field order and only the first missing field is reported. sentDeviceTime
         * is not checked, which makes it the only optional field.
         */
        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (deviceInfo == null)
                throw new SLMissingJsonFieldException("deviceInfo object is missing");
            if (usedMapInfo == null)
                throw new SLMissingJsonFieldException("usedMapInfo object is missing");
            if (customerId == null)
                throw new SLMissingJsonFieldException("customerId object is missing");
            if (startDeviceTime == null)
                throw new SLMissingJsonFieldException("startDeviceTime object is missing");
            if (userSurvey == null)
                throw new SLMissingJsonFieldException("userSurvey field is missing");
            if (logFileId == null)
                throw new SLMissingJsonFieldException("logFileId field is missing");
            if (logFileName == null)
                throw new SLMissingJsonFieldException("logFileName field is missing");

        }

        /**
         * Returns true when the name matched and its value was consumed, and false for any other
         * name without reading its value. Nested objects are parsed by their own adapters'
         * readObject. A repeated key simply overwrites the earlier value.
         */
        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException,
                SLIndoorLocationException, SLIncompatibleVersionException {
            if ("deviceInfo".equals(name)) {
                DeviceInfo.DeviceInfoAdapter adapter = new DeviceInfo.DeviceInfoAdapter();
                deviceInfo = adapter.readObject(reader);

            } else if ("usedMapInfo".equals(name)) {
                UsedMapInfo.UsedMapInfoAdapter adapter = new UsedMapInfo.UsedMapInfoAdapter();
                usedMapInfo = (UsedMapInfo) adapter.readObject(reader);

            } else if ("customerId".equals(name)) {
                customerId = reader.readString();

            } else if ("startDeviceTime".equals(name)) {
                startDeviceTime = reader.readLong();

            } else if ("sentDeviceTime".equals(name)) {
                sentDeviceTime = reader.readLong();

            } else if ("userSurvey".equals(name)) {
                UserSurvey.UserSurveyAdapter adapter = new UserSurvey.UserSurveyAdapter();
                userSurvey = (UserSurvey) adapter.readObject(reader);

            } else if ("logFileId".equals(name)) {
                logFileId = reader.readString();

            } else if ("logFileName".equals(name)) {
                logFileName = reader.readString();

            } else
                return false;
            return true;
        }

        /**
         * Key order is deviceInfo, usedMapInfo, customerId, startDeviceTime, optional
         * sentDeviceTime, userSurvey, logFileId, logFileName. A raw newline follows every field
         * except the last. Each nested object is opened with startObjectField, filled by its
         * adapter's writeFields and then closed with endObject, so those three calls must stay
         * paired.
         */
        public void writeFields(JsonStreamWriter writer, LogFileInfo logRecordInfo) throws JsonWriteException, IOException {

            writer.startObjectField("deviceInfo");
            DeviceInfo.DeviceInfoAdapter deviceInfoAdapter = new DeviceInfo.DeviceInfoAdapter();
            deviceInfoAdapter.writeFields(writer, logRecordInfo.deviceInfo);
            writer.endObject();
            writer.writeRaw("\n");

            writer.startObjectField("usedMapInfo");
            UsedMapInfo.UsedMapInfoAdapter usedMapInfoAdapter = new UsedMapInfo.UsedMapInfoAdapter();
            usedMapInfoAdapter.writeFields(writer, logRecordInfo.usedMapInfo);
            writer.endObject();
            writer.writeRaw("\n");

            writer.writeField("customerId", logRecordInfo.customerId);
            writer.writeRaw("\n");

            // Unboxing with longValue means a null startDeviceTime throws NullPointerException
            // here, so it must be set before writing.
            writer.writeField("startDeviceTime", logRecordInfo.startDeviceTime.longValue());
            writer.writeRaw("\n");

            // sentDeviceTime is optional
            if (logRecordInfo.sentDeviceTime != null) {
                writer.writeField("sentDeviceTime", logRecordInfo.sentDeviceTime.longValue());
                writer.writeRaw("\n");
            }

            writer.startObjectField("userSurvey");
            UserSurvey.UserSurveyAdapter userSurveyAdapter = new UserSurvey.UserSurveyAdapter();
            userSurveyAdapter.writeFields(writer, logRecordInfo.userSurvey);
            writer.endObject();
            writer.writeRaw("\n");

            writer.writeField("logFileId", logRecordInfo.logFileId);
            writer.writeRaw("\n");

            writer.writeField("logFileName", logRecordInfo.logFileName);
        }

        /**
         * Overload used through the JsonCodec type; passing any model that is not a LogFileInfo
         * throws ClassCastException at the cast.
         */
        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel model) throws JsonWriteException, IOException {
            writeFields(writer, (LogFileInfo) model);
        }

    }


}
