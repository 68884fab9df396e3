/*
 * Holds usage data: device, used map, customer and start/sent device times, with the nested
 * UsageInfoAdapter as its JSON codec. One constructor restores all five fields; the other stamps
 * the start time with the current clock and leaves the sent time null until setSentDeviceTime is
 * called. The adapter reads fields by name into null-initialised copies and requires all fields
 * except sentDeviceTime. On output it writes sentDeviceTime only when it is set, so a written
 * object reads back with the same optional field missing.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Usage information about the device, the used map and the customer.
 *
 */
public class UsageInfo implements JsonModel {

    /**
     * information about the device
     */
    private DeviceInfo deviceInfo;

    /**
     * the map and submap in use
     */
    private UsedMapInfo usedMapInfo;

    /**
     * customerId
     */
    private String customerId;

    /**
     * device time when usage started
     */
    private Long startDeviceTime;

    /**
     * device time when the info was sent
     */
    private Long sentDeviceTime;

    public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime,
                     Long sentDeviceTime) {
        this.deviceInfo = deviceInfo;
        this.usedMapInfo = usedMapInfo;
        this.customerId = customerId;
        this.startDeviceTime = startDeviceTime;
        this.sentDeviceTime = sentDeviceTime;
    }

    /**
     * startDeviceTime is set from System.currentTimeMillis, i.e. milliseconds since the epoch,
     * while sentDeviceTime stays null.
     */
    public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId) {
        this.deviceInfo = deviceInfo;
        this.usedMapInfo = usedMapInfo;
        this.customerId = customerId;
        startDeviceTime = System.currentTimeMillis();
    }

    /**
     * Overwrites any earlier value with the current time, so the last call wins.
     */
    public void setSentDeviceTime() {
        sentDeviceTime = System.currentTimeMillis();
    }

    public Long getSentDeviceTime() {
        return sentDeviceTime;
    }

    @Override
    public String toString() {
        return "UsageInfo [deviceInfo=" + deviceInfo + ", usedMapInfo=" + usedMapInfo + ", customerId=" + customerId
                + ", startDeviceTime=" + startDeviceTime + ", sentDeviceTime=" + sentDeviceTime + "]";
    }

    /**
     * Each field is combined with multiplier 31, and a null field counts as 0. With all five
     * fields null the result is 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
        result = prime * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
        result = prime * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
        result = prime * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
        result = prime * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means an instance of a subclass never equals a plain UsageInfo.
        if (getClass() != obj.getClass())
            return false;
        UsageInfo other = (UsageInfo) obj;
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
        return true;
    }

    /**
     * Codec for UsageInfo. (Parser/Builder pattern)
     *
     */
    public static class UsageInfoAdapter extends JsonCodec {
        /**
         * Parse state for one object. Each field starts null so that validate can detect missing
         * keys.
         */
        DeviceInfo deviceInfo = null;
        UsedMapInfo usedMapInfo = null;
        String customerId = null;
        Long startDeviceTime = null;
        Long sentDeviceTime = null;


        @Override
        public JsonCodec newParser() {
            // Hands out a new adapter with empty state instead of reusing this one.
            return createAdapter();
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

        public UsageInfo build() throws SLIndoorLocationException {
            return new UsageInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime);
        }

        public UsageInfoAdapter createAdapter() {
            return new UsageInfoAdapter();
        }

        /**
         * Reports only the first missing required field, checking them in declaration order.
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
            // sentDeviceTime is optional
        }

        /**
         * Returns false for any other name and leaves its value unread. A repeated key overwrites
         * the earlier value. The nested device and map objects are parsed by their own adapters.
         */
        @Override
        public boolean readField(String name, JsonReader reader)
                throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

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

            } else
                return false;

            return true;
        }

        /**
         * Writes each field followed by a raw newline. The nested objects sit between
         * startObjectField and endObject calls, which must stay paired.
         */
        public void writeFields(JsonStreamWriter writer, UsageInfo usageInfo)
                throws JsonWriteException, IOException {

            writer.startObjectField("deviceInfo");
            DeviceInfo.DeviceInfoAdapter deviceInfoAdapter = new DeviceInfo.DeviceInfoAdapter();
            deviceInfoAdapter.writeFields(writer, usageInfo.deviceInfo);
            writer.endObject();
            writer.writeRaw("\n");

            writer.startObjectField("usedMapInfo");
            UsedMapInfo.UsedMapInfoAdapter usedMapInfoAdapter = new UsedMapInfo.UsedMapInfoAdapter();
            usedMapInfoAdapter.writeFields(writer, usageInfo.usedMapInfo);
            writer.endObject();
            writer.writeRaw("\n");

            writer.writeField("customerId", usageInfo.customerId);
            writer.writeRaw("\n");

            // Unboxing here throws NullPointerException if startDeviceTime is null; the
            // three-argument constructor always sets it.
            writer.writeField("startDeviceTime", usageInfo.startDeviceTime.longValue());
            writer.writeRaw("\n");

            // The key is omitted entirely when sentDeviceTime is null, which is what validate
            // expects on the way back in.
            if (usageInfo.sentDeviceTime != null) {
                writer.writeField("sentDeviceTime", usageInfo.sentDeviceTime.longValue());
                writer.writeRaw("\n");
            }

        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel model) throws JsonWriteException, IOException {
            // Any model that is not a UsageInfo fails the cast with ClassCastException.
            writeFields(writer, (UsageInfo) model);
        }

    }

}
