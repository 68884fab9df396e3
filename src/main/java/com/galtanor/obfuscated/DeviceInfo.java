/*
 * Holds a device's id, platform, maker, model and OS version as an immutable value with
 * field-by-field equality, and converts it to and from JSON through the nested adapter. The
 * adapter collects each named field as it is read, validate then checks that all five arrived, and
 * create builds the value from them.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Objects;

/**
 * The device a log file or usage report comes from: the library's device id, the platform, and
 * the maker, model and OS version.
 */
public class DeviceInfo implements JsonModel {

    private final String deviceId;
    private final DeviceOs deviceOs;
    private final String manufacturer;
    private final String model;
    private final String osVersion;

    public DeviceInfo(String deviceId, DeviceOs deviceOs, String manufacturer, String model, String osVersion) {
        this.deviceId = deviceId;
        this.deviceOs = deviceOs;
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfo [deviceId=" + deviceId + ", deviceOs=" + deviceOs + ", manufacturer=" + manufacturer + ", model=" + model
                + ", osVersion=" + osVersion + "]";
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal values hash alike.
        return Objects.hash(deviceId, deviceOs, manufacturer, model, osVersion);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        // deviceOs is an enum, so == is enough; the strings go through Objects.equals, which also
        // treats two nulls as equal.
        return Objects.equals(deviceId, other.deviceId) && deviceOs == other.deviceOs && Objects.equals(manufacturer, other.manufacturer)
                && Objects.equals(model, other.model) && Objects.equals(osVersion, other.osVersion);
    }

    /**
     * Codec for DeviceInfo. Every field is required.
     */
    public static class DeviceInfoAdapter extends JsonCodec<DeviceInfo> {
        /**
         * Start null so validate can tell which fields the JSON left out.
         */
        String deviceId = null;
        DeviceOs deviceOs = null;
        String manufacturer = null;
        String model = null;
        String osVersion = null;

        @Override
        public DeviceInfo create() throws SLIndoorLocationException {
            // Builds from the collected values as they stand, nulls included; only validate
            // rejects missing fields.
            return new DeviceInfo(deviceId, deviceOs, manufacturer, model, osVersion);
        }

        @Override
        public JsonCodec<DeviceInfo> newParser() {
            // A fresh adapter per parse, since this one keeps the values read so far.
            return new DeviceInfoAdapter();
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in field order, so the exception names the first missing field only.
            if (deviceId == null)
                throw new SLMissingJsonFieldException("deviceId field is missing");
            if (deviceOs == null)
                throw new SLMissingJsonFieldException("deviceOs field is missing");
            if (manufacturer == null)
                throw new SLMissingJsonFieldException("manufacturer field is missing");
            if (model == null)
                throw new SLMissingJsonFieldException("model field is missing");
            if (osVersion == null)
                throw new SLMissingJsonFieldException("osVersion field is missing");
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {
            // Returns false for a name it does not know, leaving that field to the caller; true
            // once a field is stored.
            if ("deviceId".equals(name)) {
                deviceId = reader.readString();
            } else if ("deviceOs".equals(name)) {
                // valueOf needs the exact constant name, IOS, ANDROID or UNDEFINED; any other text
                // throws IllegalArgumentException.
                deviceOs = DeviceOs.valueOf(reader.readString());
            } else if ("manufacturer".equals(name)) {
                manufacturer = reader.readString();
            } else if ("model".equals(name)) {
                model = reader.readString();
            } else if ("osVersion".equals(name)) {
                osVersion = reader.readString();
            } else
                return false;
            return true;
        }

        @Override
        public void writeFields(JsonStreamWriter writer, DeviceInfo deviceInfo) throws JsonWriteException, IOException {
            // Field names match those readField accepts, so written JSON reads back.
            writer.writeField("deviceId", deviceInfo.deviceId);
            // Writes the constant name, the form readField turns back with valueOf.
            writer.writeField("deviceOs", deviceInfo.deviceOs.name());
            writer.writeField("manufacturer", deviceInfo.manufacturer);
            writer.writeField("model", deviceInfo.model);
            writer.writeField("osVersion", deviceInfo.osVersion);
        }
    }
}
