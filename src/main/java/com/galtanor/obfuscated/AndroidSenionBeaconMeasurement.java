/*
 * Wraps one BLE advertisement that carried a SenionMessageData ad field as a measurement, exposing
 * its RSSI, the beacon identity and the voltage, temperature, firmware and mode the beacon
 * reports. fromBeaconData scans a parsed BeaconData for that field and builds the measurement. The
 * constructor derives the quantity id from the message identifier. The nested adapter writes
 * logRecordTime, address, rssi and a nested senionMessageData object. On reading it accepts either
 * that nested object or flat beacon fields, and create() assembles the flat fields into a
 * SenionMessageData, relying on validate() having checked them first.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Comparator;

public class AndroidSenionBeaconMeasurement implements RadioDetection, RssiMeasurement, RadioMeasurement {

    private LogRecordTime logRecordTime;
    private String address;
    /**
     * Set only in the constructor from the message identifier, so it always matches
     * senionMessageData; equals and hashCode include it.
     */
    private SenionBeaconQuantityId beaconQuantityId;
    private double rssi;
    private SenionMessageData senionMessageData;

    public final static MeasurementPlatform platform = MeasurementPlatform.ANDROID_SENIONBEACON;

    /**
     * Orders measurements by receive time in nanoseconds, earliest first. Long.compare gives the
     * sign without subtracting, so large time differences cannot overflow.
     */
    public static Comparator<AndroidSenionBeaconMeasurement> timeComparator = new Comparator<AndroidSenionBeaconMeasurement>() {

        @Override
        public int compare(AndroidSenionBeaconMeasurement obj1, AndroidSenionBeaconMeasurement obj2) {
            return Long.compare(obj1.getLogRecordTime().receiveTimeNs, obj2.getLogRecordTime().receiveTimeNs);
        }

    };

    public AndroidSenionBeaconMeasurement(LogRecordTime logRecordTime, String address, double rssi, SenionMessageData senionMessageData) {
        this.logRecordTime = logRecordTime;
        this.address = address;
        this.rssi = rssi;
        this.senionMessageData = senionMessageData;
        this.beaconQuantityId = new SenionBeaconQuantityId(this.senionMessageData.getIdentifier());
    }

    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    public SenionBeaconQuantityId getBeaconQuantityId() {
        return beaconQuantityId;
    }

    /**
     * Read straight from the message each call rather than from the stored beaconQuantityId.
     */
    public BeaconId getBeaconId(){
        return this.senionMessageData.getIdentifier();
    }

    public double getVoltage() {
        return senionMessageData.getVoltage();
    }

    public double getTemperature() {
        return senionMessageData.getTemperature();
    }

    public byte getFirmwareVersion() {
        return senionMessageData.getFirmwareVersion();
    }

    public BeaconMode getBeaconMode() {
        return senionMessageData.getBeaconMode();
    }

    /**
     * Goes through the message's beacon settings, so those settings must be present.
     */
    public IwmState getIosWakeupStatus() {
        return senionMessageData.getBeaconSettings().getIosWakeupMessageStatus();
    }

    public SenionMessageData getSenionMessageData() {
        return senionMessageData;
    }

    /**
     * Returns null when no ad field is a SenionMessageData, so callers must check. The first
     * matching field wins and any later ones are ignored. The int RSSI from BeaconData is widened
     * to double.
     */
    public static AndroidSenionBeaconMeasurement fromBeaconData(BeaconData data) {
        SenionMessageData msg = null;
        for(AdField ad : data.getAdFields().getFields()) {
            if(ad instanceof SenionMessageData) {
                msg = (SenionMessageData) ad;
                break;
            }
        }
        if(msg == null) return null;
        return new AndroidSenionBeaconMeasurement(data.getLogRecordTime(), data.getAddress(), data.getRssi(), msg);
    }

    @Override
    public String toString() {
        return "AndroidSenionBeaconMeasurement{" +
                "logRecordTime=" + logRecordTime +
                ", address='" + address + '\'' +
                ", senionBeaconQuantityId=" + beaconQuantityId +
                ", rssi=" + rssi +
                ", senionMessageData=" + senionMessageData +
                '}';
    }

    @Override
    @Deprecated
    public Long getTimestamp() {
        // Same value the time comparator sorts on, boxed as Long.
        return getLogRecordTime().receiveTimeNs;
    }

    @Override
    public boolean isActive() {
        return senionMessageData.getBeaconMode().isActivated();
    }

    @Override
    public QuantityId getQuantityId() {
        // Returns a new SenionBeaconQuantityId built from the stored one on each call, not the
        // stored instance itself.
        return new SenionBeaconQuantityId(beaconQuantityId);
    }

    @Override
    public RadioType getRadioType() {
        // Goes through getQuantityId, so each call allocates a copy of the id.
        return getQuantityId().getRadioType();
    }

    @Override
    public MeasurementPlatform getPlatform() {
        return platform;
    }

    @Override
    public Double getRssi() {
        return rssi;
    }

    @Override
    public Double getLevel() {
        // Level and RSSI are the same stored value.
        return rssi;
    }

    @Override
    public BeaconIdentity getBssid() {
        // Converts the beacon identifier to its id string, parses that with
        // BleSenionBeaconId.tryParse and passes the result through BeaconInterner.intern.
        return BeaconInterner.intern(BleSenionBeaconId.tryParse(getBeaconId().toIdString()));
    }

    @Override
    public RadioSourceType getSource() {
        return RadioSourceType.BLE_SENIONBEACON;
    }

    @Override
    public boolean isDetected() {
        // Unconditionally true for this measurement type.
        return true;
    }

    /**
     * rssi is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0. The other
     * four fields use null-tolerant equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AndroidSenionBeaconMeasurement that = (AndroidSenionBeaconMeasurement) o;

        if (Double.compare(that.rssi, rssi) != 0) return false;
        if (logRecordTime != null ? !logRecordTime.equals(that.logRecordTime) : that.logRecordTime != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (beaconQuantityId != null ? !beaconQuantityId.equals(that.beaconQuantityId) : that.beaconQuantityId != null)
            return false;
        return senionMessageData != null ? senionMessageData.equals(that.senionMessageData) : that.senionMessageData == null;

    }

    /**
     * Combines the same five fields as equals with multiplier 31. rssi is folded from its 64-bit
     * pattern the way Double.hashCode does, which keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = logRecordTime != null ? logRecordTime.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (beaconQuantityId != null ? beaconQuantityId.hashCode() : 0);
        temp = Double.doubleToLongBits(rssi);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (senionMessageData != null ? senionMessageData.hashCode() : 0);
        return result;
    }

    @Override
    public void writeFields(JsonStreamWriter out) throws JsonWriteException, IOException {
        // Writes members into an object the caller has already opened. writeJson below goes
        // through the codec's writeItem instead.
        new AndroidSenionBeaconMeasurementAdapter().writeFields(out, this);
    }

    public void writeJson(JsonStreamWriter out) throws JsonWriteException, IOException {
        new AndroidSenionBeaconMeasurementAdapter().writeItem(out, this);
    }

    /**
     * Holds per-parse state, and newParser returns a fresh adapter so each parse starts with all
     * fields unset. iosWakeupMessageStatus starts as IWM_UNKNOWN, so an absent status never
     * reaches SenionMessageData as null.
     */
    public static class AndroidSenionBeaconMeasurementAdapter extends JsonCodec<AndroidSenionBeaconMeasurement> {

        private LogRecordTime logRecordTime = null;
        private String address = null;
        private SenionBeaconQuantityId beaconQuantityId = null;
        private Double temperature = null;
        private Double voltage = null;
        private Double rssi = null;
        private Byte firmwareVersion = null;
        private BeaconMode beaconMode = null;
        private BeaconTxPower beaconTxPower = null;
        private IwmState iosWakeupMessageStatus = IwmState.IWM_UNKNOWN;
        private SenionMessageData senionMessageData = null;

        /**
         * Emits only the nested senionMessageData form, never the flat fields or
         * senionBeaconQuantityId. Reading this output back therefore takes the branch of create()
         * that uses the nested object as-is.
         */
        public void writeFields(JsonStreamWriter out, AndroidSenionBeaconMeasurement data) throws JsonWriteException, IOException {
            out.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeFields(out, data.logRecordTime);
            out.writeEndObject();
            out.writeStringField("address", data.address);
            out.writeDoubleField("rssi", data.rssi);
            out.writeObjectFieldStart("senionMessageData");
            new SenionMessageData.SenionMessageDataBuilder().writeMessageData(out, data.senionMessageData);
            out.writeEndObject();
        }

        @Override
        public AndroidSenionBeaconMeasurement create() throws SLIndoorLocationException {
            // A nested senionMessageData, if one was read, is used unchanged and any flat fields
            // are ignored. Otherwise the message is built from the flat fields, and
            // beaconQuantityId.getKey() needs validate() to have confirmed that the id is present.
            // beaconMode is not checked and may be null here.
            if (senionMessageData == null) {
                senionMessageData = new SenionMessageData(
                        beaconQuantityId.getKey(),
                        voltage,
                        temperature,
                        firmwareVersion,
                        beaconTxPower,
                        beaconMode,
                        iosWakeupMessageStatus
                );
            }
            return new AndroidSenionBeaconMeasurement(logRecordTime, address, rssi, senionMessageData);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // logRecordTime, address and rssi are required in both input forms.
            if (logRecordTime == null)
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            if (address == null)
                throw new SLMissingJsonFieldException("address object is missing");
            if (rssi == null)
                throw new SLMissingJsonFieldException("rssi field is missing");
            // Flat fields are required only when no nested message was read.
            if (senionMessageData == null) {
                if (beaconQuantityId == null)
                    throw new SLMissingJsonFieldException("senionBeaconQuantityId field is missing");
                if (temperature == null)
                    throw new SLMissingJsonFieldException("temperature field is missing");
                if (voltage == null)
                    throw new SLMissingJsonFieldException("voltage field is missing");
                if (firmwareVersion == null)
                    throw new SLMissingJsonFieldException("firmwareVersion field is missing");
                // A missing tx power is defaulted rather than rejected, which is why validate()
                // must run before create().
                if (beaconTxPower == null)
                    beaconTxPower = BeaconTxPower.UNDEFINED;
            }
        }

        @Override
        public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(in);
            }
            else if ("address".equals(name)) {
                address = in.readString();
            }
            else if ("senionBeaconQuantityId".equals(name)) {
                beaconQuantityId = new SenionBeaconQuantityId.SenionBeaconQuantityIdAdapter().readObject(in);
            }
            else if ("temperature".equals(name)) {
                temperature = in.readDouble();
            }
            else if ("voltage".equals(name)) {
                voltage = in.readDouble();
            }
            else if ("firmwareVersion".equals(name)) {
                firmwareVersion = in.readByte();
            }
            else if ("rssi".equals(name)) {
                rssi = in.readDouble();
            }
            else if ("beaconMode".equals(name)) {
                beaconMode = BeaconMode.fromName(in.readString());
            }
            else if ("beaconTxPower".equals(name)) {
                beaconTxPower = BeaconTxPower.fromName(in.readString());
            }
            else if ("iosWakeupMessageStatus".equals(name)) {
                iosWakeupMessageStatus = IwmState.fromName(in.readString());
            }
            else if ("senionMessageData".equals(name)) {
                senionMessageData = (SenionMessageData) new SenionMessageData.SenionMessageDataBuilder().readObject(in);
            }
            else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<AndroidSenionBeaconMeasurement> newParser() {
            return new AndroidSenionBeaconMeasurementAdapter();
        }

    }

}
