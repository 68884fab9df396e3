package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * One radio of a radio map (an entry of its QuantityContainer): the radio's id, the OS of the
 * device its levels were recorded with, and whether the radio is anonymous. Each kind of radio has
 * its own subclass with a codec; in JSON the fields of the "data" object of a quantity are
 * {"id": {..}, "deviceOs": .., "anonymous": ..}, the id written as the radio kind writes it.
 */
public abstract class Beacon implements JsonModel {

    private final BeaconIdentity id;
    private DeviceOs deviceOs = DeviceOs.UNDEFINED;
    private RadioInfo radioInfo = new RadioInfo(false);

    protected Beacon(BeaconIdentity id) {
        this.id = id;
    }

    /**
     * The entry of the kind that fits the id's radio type.
     */
    public static Beacon wrap(BeaconIdentity id) {
        switch (id.getRadioType()) {
            case WIFI_2p4GHz:
                return new Wifi2p4GHzData((WifiId) id);
            case WIFI_5GHz:
                return new Wifi5GHzData((WifiId) id);
            case WIFI_GENERIC:
                return new WifiGenericData((WifiId) id);
            case BLE_IBEACON:
                return new IdentifiedBeacon((IbeaconId) id);
            case BLE_SLGENERIC:
                return new SLNamedBeacon((SlBeaconName) id);
            case BLE_GENERIC:
                return new NamedBeacon((BeaconName) id);
            case BLE_SENIONBEACON:
                return new SenionBeaconData((BleSenionBeaconId) id);
            default:
                return new UndefinedData();
        }
    }

    public BeaconIdentity getId() {
        return id;
    }

    public abstract RadioSourceType getType();

    public DeviceOs getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(DeviceOs deviceOs) {
        this.deviceOs = deviceOs;
    }

    public RadioInfo getRadioInfo() {
        return radioInfo;
    }

    public QuantityWrapper createFor(SerializationId uid) {
        return new QuantityWrapper(uid, this);
    }

    /**
     * Writes the fields of the data object; the caller opens and closes it.
     */
    public void write(JsonStreamWriter writer) throws IOException {
        if (id != null) {
            writer.writeObjectFieldStart("id");
            writeId(writer);
            writer.writeEndObject();
        }
        writer.writeStringField("deviceOs", deviceOs.name());
        writer.writeBooleanField("anonymous", radioInfo.isAnonymous());
    }

    /**
     * Writes the fields of the id object.
     */
    protected abstract void writeId(JsonStreamWriter writer) throws IOException;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Beacon that = (Beacon) o;
        return (id == null ? that.id == null : id.equals(that.id)) && deviceOs == that.deviceOs
                && radioInfo.isAnonymous() == that.radioInfo.isAnonymous();
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + deviceOs.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [id=" + id + ", deviceOs=" + deviceOs + ", anonymous=" + radioInfo.isAnonymous() + "]";
    }

    /**
     * What is known about the radio beyond its id.
     */
    public static class RadioInfo {
        private final boolean anonymous;

        public RadioInfo(boolean anonymous) {
            this.anonymous = anonymous;
        }

        /**
         * An anonymous radio keeps its own id when ids are mapped between platforms.
         */
        public boolean isAnonymous() {
            return anonymous;
        }
    }

    /**
     * The common part of the entry codecs: the id (read by the subclass), deviceOs (default
     * UNDEFINED) and anonymous (default false).
     */
    public abstract static class BeaconCodec<T extends Beacon> extends JsonCodec<T> {
        private BeaconIdentity id = null;
        private DeviceOs deviceOs = DeviceOs.UNDEFINED;
        private boolean anonymous = false;

        /**
         * Reads the id object; the reader stands on its START_OBJECT.
         */
        protected abstract BeaconIdentity readId(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;

        protected abstract T create(BeaconIdentity id);

        @Override
        public T create() {
            T beacon = create(id);
            beacon.setDeviceOs(deviceOs);
            ((Beacon) beacon).radioInfo = new RadioInfo(anonymous);
            return beacon;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (id == null) {
                throw new SLMissingJsonFieldException("id field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("id".equals(field)) {
                id = readId(reader);
            } else if ("deviceOs".equals(field)) {
                deviceOs = DeviceOs.valueOf(reader.readString());
            } else if ("anonymous".equals(field)) {
                anonymous = reader.getBooleanValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void writeFields(JsonStreamWriter writer, T beacon) throws IOException {
            beacon.write(writer);
        }
    }
}
