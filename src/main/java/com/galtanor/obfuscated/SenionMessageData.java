/*
 * Holds one beacon status report with value equality: identifier, voltage, temperature, firmware,
 * transmit power, mode, settings and rotating-ID state. It also carries a nested JSON codec. The
 * binary parser builds instances through the full constructor. The builder fills nullable fields
 * from JSON keys in readField, checks them in validate and creates the object in build, while
 * writeMessageData emits the same keys so a written object can be read back. The one rule the data
 * enforces is that an enabled rotating ID needs an encryption key id.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class SenionMessageData implements AdField, JsonModel {

    private BeaconId identifier;
    private double temperature;
    private double voltage;
    private byte firmwareVersion;
    private BeaconTxPower beaconTxPower;
    private BeaconMode beaconMode;
    /**
     * Starts as an empty settings object with rotating ID disabled, and the shorter constructors
     * keep these defaults.
     */
    private BeaconSettings beaconSettings = new BeaconSettings();
    private FeatureState rotatingIdStatus = FeatureState.DISABLED;
    /**
     * Null means no key; the full constructor refuses null when rotatingIdStatus is ENABLED.
     */
    private Integer encryptionKeyId = null;

    /**
     * Leaves settings empty, rotating ID disabled and the key id null.
     */
    @Deprecated
    public SenionMessageData(BeaconId identifier, double voltage, double temperature, byte firmwareVersion, BeaconTxPower beaconTxPower, BeaconMode beaconMode) {
        this.identifier = identifier;
        this.voltage = voltage;
        this.temperature = temperature;
        this.firmwareVersion = firmwareVersion;
        this.beaconTxPower = beaconTxPower;
        this.beaconMode = beaconMode;
    }

    public SenionMessageData(BeaconId identifier, double voltage, double temperature, byte firmwareVersion, BeaconTxPower beaconTxPower, BeaconMode beaconMode, IwmState iwmState) {
        this(identifier, voltage, temperature, firmwareVersion, beaconTxPower, beaconMode);
        // Adds the given state to the empty settings object created by the field initialiser.
        this.beaconSettings.add(iwmState);
    }

    public SenionMessageData(BeaconId identifier, double voltage, double temperature, byte firmwareVersion, BeaconTxPower beaconTxPower, BeaconMode beaconMode, BeaconSettings beaconSettings, FeatureState rotatingIdStatus, Integer encryptionKeyId) {
        this(identifier, voltage, temperature, firmwareVersion, beaconTxPower, beaconMode);
        this.beaconSettings = beaconSettings;
        this.rotatingIdStatus = rotatingIdStatus;

        // A null rotatingIdStatus throws NullPointerException here; DISABLED with a non-null key
        // id is accepted and kept.
        if (rotatingIdStatus.equals(FeatureState.ENABLED) && encryptionKeyId == null) {
            throw new IllegalArgumentException("If rotating id is enabled, an encryptionKeyId must be supplied.");
        }

        this.encryptionKeyId = encryptionKeyId;
    }

    public BeaconId getIdentifier() {
        return identifier;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getVoltage() {
        return voltage;
    }

    public byte getFirmwareVersion() {
        return firmwareVersion;
    }

    public BeaconMode getBeaconMode() {
        return beaconMode;
    }

    public BeaconSettings getBeaconSettings() {
        return beaconSettings;
    }

    public FeatureState getRotatingIdStatus() {
        return rotatingIdStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SenionMessageData that = (SenionMessageData) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing in hashCode.
        if (Double.compare(that.temperature, temperature) != 0) return false;
        if (Double.compare(that.voltage, voltage) != 0) return false;
        if (firmwareVersion != that.firmwareVersion) return false;
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
            return false;
        if (beaconTxPower != that.beaconTxPower) return false;
        if (beaconMode != that.beaconMode) return false;
        if (beaconSettings != null ? !beaconSettings.equals(that.beaconSettings) : that.beaconSettings != null)
            return false;
        if (rotatingIdStatus != that.rotatingIdStatus) return false;
        return encryptionKeyId != null ? encryptionKeyId.equals(that.encryptionKeyId) : that.encryptionKeyId == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the same fields that equals checks, so equal objects hash alike.
        result = identifier != null ? identifier.hashCode() : 0;
        temp = Double.doubleToLongBits(temperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(voltage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) firmwareVersion;
        result = 31 * result + (beaconTxPower != null ? beaconTxPower.hashCode() : 0);
        result = 31 * result + (beaconMode != null ? beaconMode.hashCode() : 0);
        result = 31 * result + (beaconSettings != null ? beaconSettings.hashCode() : 0);
        result = 31 * result + (rotatingIdStatus != null ? rotatingIdStatus.hashCode() : 0);
        result = 31 * result + (encryptionKeyId != null ? encryptionKeyId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SenionMessageData{" +
                "identifier=" + identifier +
                ", temperature=" + temperature +
                ", voltage=" + voltage +
                ", firmwareVersion=" + firmwareVersion +
                ", beaconTxPower=" + beaconTxPower +
                ", beaconMode=" + beaconMode +
                ", beaconSettings=" + beaconSettings +
                ", rotatingIdStatus=" + rotatingIdStatus +
                ", encryptionKeyId=" + encryptionKeyId +
                '}';
    }

    /**
     * Collects fields one JSON key at a time, so each parse needs a fresh instance, which
     * newParser supplies through newBuilder.
     */
    public static class SenionMessageDataBuilder extends JsonCodec {
        /**
         * readField, writeMessageData and the validate messages all share these key strings, so
         * renaming one changes the JSON format for both reading and writing.
         */
        private static String identifierKey = "identifier";
        private static String temperatureKey = "temperature";
        private static String voltageKey = "voltage";
        private static String firmwareVersionKey = "firmwareVersion";
        private static String beaconModeKey = "beaconMode";
        private static String txPowerKey = "txPower";
        private static String iosWakeupMessageStatusKey = "iosWakeupMessageStatus";
        private static String settingsKey = "settings";
        private static String rotatingIdStatusKey = "rotatingIdStatus";
        private static String encryptionKeyIdKey = "encryptionKeyId";

        private BeaconId identifier = null;
        /**
         * Boxed types let validate tell a missing field from a zero value.
         */
        private Double temperature = null;
        private Double voltage = null;
        private Byte firmwareVersion = null;
        private BeaconTxPower beaconTxPower = null;
        private BeaconMode beaconMode = null;
        private Integer encryptionKeyId = null;
        /**
         * These are the same defaults as the data class, so JSON without rotatingIdStatus or
         * settings yields a disabled rotating ID and empty settings.
         */
        private FeatureState rotatingIdStatus = FeatureState.DISABLED;
        private BeaconSettings beaconSettings = new BeaconSettings();

        public SenionMessageData build() throws SLIndoorLocationException {
            // Wrapper fields are unboxed here, so calling build before validate with voltage,
            // temperature or firmware version missing throws NullPointerException. An enabled
            // rotating ID with no encryptionKeyId throws IllegalArgumentException from the
            // constructor. The constructor takes voltage before temperature.
            return new SenionMessageData(
                    identifier,
                    voltage,
                    temperature,
                    firmwareVersion,
                    beaconTxPower,
                    beaconMode,
                    beaconSettings,
                    rotatingIdStatus,
                    encryptionKeyId
            );
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in this order and only the first missing field is reported; for example,
            // with both identifier and voltage absent, only identifier is named.
            if (identifier == null) {
                throw new SLIndoorLocationException(identifierKey + " field is missing.");
            }
            if (temperature == null) {
                throw new SLIndoorLocationException(temperatureKey + " field is missing.");
            }
            if (voltage == null) {
                throw new SLIndoorLocationException(voltageKey + " field is missing.");
            }
            if (firmwareVersion == null) {
                throw new SLIndoorLocationException(firmwareVersionKey + " field is missing.");
            }
            if (beaconTxPower == null) {
                throw new SLIndoorLocationException(txPowerKey + " field is missing.");
            }
            if (beaconMode == null) {
                throw new SLIndoorLocationException(beaconModeKey + " field is missing.");
            }
            if (encryptionKeyId == null) {
            }
        }

        /**
         * Instance method returning a new, empty builder; nothing is copied from this one.
         */
        public SenionMessageDataBuilder newBuilder() {
            return new SenionMessageDataBuilder();
        }

        @Override
        public boolean readField(String key, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns true once it has consumed the value for a known key, and false for any other
            // key without reading from in.
            if (identifierKey.equals(key)) {
                identifier = new BeaconId.BeaconIdParser().readObject(in);
            } else if (temperatureKey.equals(key)) {
                temperature = in.readDouble();
            } else if (voltageKey.equals(key)) {
                voltage = in.readDouble();
            } else if (firmwareVersionKey.equals(key)) {
                firmwareVersion = in.readByte();
            } else if (txPowerKey.equals(key)) {
                // A name such as TX_POWER_0_DBM is matched case-insensitively. If reading a string
                // or matching the name throws, the value is read as a numeric index instead, and
                // an unknown index then throws from fromValue.
                try {
                    beaconTxPower = BeaconTxPower.fromName(in.readString());
                } catch (Exception e) {
                    // Fall back to the numeric tx power value
                    beaconTxPower = BeaconTxPower.fromValue(in.readInt());
                }
            } else if (beaconModeKey.equals(key)) {
                // Unlike tx power, an unknown mode name never throws here; it becomes UNDEFINED.
                beaconMode = BeaconMode.fromName(in.readString());
            } else if (iosWakeupMessageStatusKey.equals(key)) {
                // Adds to whichever settings object is current, so a later settings key replaces
                // that object and drops this state; key order in the JSON matters.
                this.beaconSettings.add(IwmState.fromName(in.readString()));
            } else if (settingsKey.equals(key)) {
                this.beaconSettings = new BeaconSettings.BeaconSettingsParser().readObject(in);
            } else if (encryptionKeyIdKey.equals(key)) {
                // Setting a key id does not enable rotating ID; that also needs the
                // rotatingIdStatus key.
                this.encryptionKeyId = in.readInt();
            } else if (rotatingIdStatusKey.equals(key)) {
                this.rotatingIdStatus = FeatureState.fromName(in.readString());
            } else {
                return false;
            }
            return true;
        }

        /**
         * Writes identifier and settings as nested objects and the enums by name, using the keys
         * readField accepts. A null tx power, mode or rotating status throws NullPointerException.
         */
        public void writeMessageData(JsonStreamWriter out, SenionMessageData messageData) throws JsonWriteException, IOException {
            out.beginObject(identifierKey);
            new BeaconId.BeaconIdParser().writeFields(out, messageData.identifier);
            out.endObject();

            out.writeField(temperatureKey, messageData.temperature);
            out.writeField(voltageKey, messageData.voltage);
            out.writeField(firmwareVersionKey, messageData.firmwareVersion);
            // Written by name, so on read-back readField takes the name path rather than the
            // numeric fallback.
            out.writeField(txPowerKey, messageData.beaconTxPower.getName());
            out.writeField(beaconModeKey, messageData.beaconMode.getName());

            out.beginObject(settingsKey);
            new BeaconSettings.BeaconSettingsParser().writeFields(out, messageData.beaconSettings);
            out.endObject();

            // iosWakeupMessageStatus is not written; that state is carried inside the settings
            // object instead.
            out.writeField(rotatingIdStatusKey, messageData.rotatingIdStatus.getName());

            // Omitted when null, so on read-back the builder's key id stays null too.
            if (messageData.encryptionKeyId != null) {
                out.writeField(encryptionKeyIdKey, messageData.encryptionKeyId.intValue());
            }
        }

        @Override
        public void writeFields(JsonStreamWriter out, JsonModel model) throws JsonWriteException, IOException {
            // The cast expects this data class; any other JsonModel throws ClassCastException.
            writeMessageData(out, (SenionMessageData) model);
        }

        @Override
        public JsonCodec newParser() {
            return newBuilder();
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }
    }
}
