package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * The message settings a beacon reports: whether it sends the iOS wake-up message, the iBeacon
 * message and the name message. Unreported settings are UNKNOWN.
 */
public class BeaconSettings implements JsonModel {

    private IwmState iosWakeupMessageStatus = IwmState.IWM_UNKNOWN;
    private EnableState ibeaconStatus = EnableState.UNKNOWN;
    private GateState nameStatus = GateState.UNKNOWN;

    public BeaconSettings() {
    }

    /**
     * The settings byte holds three 2-bit state codes (0 unknown, 1 enabled, 2 disabled): bits 0-1
     * the iOS wake-up message, bits 2-3 the iBeacon message, bits 4-5 the name message. The
     * firmware version is passed for layouts that differ by firmware; one layout is known.
     */
    public static BeaconSettings fromBytes(byte settings, byte firmwareVersion) {
        BeaconSettings beaconSettings = new BeaconSettings();
        beaconSettings.iosWakeupMessageStatus = IwmState.fromCode(settings & 0x03);
        beaconSettings.ibeaconStatus = EnableState.fromCode((settings >> 2) & 0x03);
        beaconSettings.nameStatus = GateState.fromCode((settings >> 4) & 0x03);
        return beaconSettings;
    }

    public void add(IwmState iwmState) {
        this.iosWakeupMessageStatus = iwmState;
    }

    public IwmState getIosWakeupMessageStatus() {
        return iosWakeupMessageStatus;
    }

    public EnableState getIbeaconStatus() {
        return ibeaconStatus;
    }

    public GateState getNameStatus() {
        return nameStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeaconSettings that = (BeaconSettings) o;
        return iosWakeupMessageStatus == that.iosWakeupMessageStatus && ibeaconStatus == that.ibeaconStatus
                && nameStatus == that.nameStatus;
    }

    @Override
    public int hashCode() {
        int result = iosWakeupMessageStatus.hashCode();
        result = 31 * result + ibeaconStatus.hashCode();
        result = 31 * result + nameStatus.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "BeaconSettings{iosWakeupMessageStatus=" + iosWakeupMessageStatus + ", ibeaconStatus=" + ibeaconStatus
                + ", nameStatus=" + nameStatus + '}';
    }

    /**
     * The three states are written by name; a missing one stays UNKNOWN.
     */
    public static class BeaconSettingsParser extends JsonCodec<BeaconSettings> {

        private final BeaconSettings settings = new BeaconSettings();

        @Override
        public BeaconSettings create() {
            return settings;
        }

        @Override
        public void validate() {
        }

        @Override
        public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("iosWakeupMessageStatus".equals(name)) {
                settings.iosWakeupMessageStatus = IwmState.fromName(in.readString());
            } else if ("ibeaconStatus".equals(name)) {
                settings.ibeaconStatus = EnableState.fromName(in.readString());
            } else if ("nameStatus".equals(name)) {
                settings.nameStatus = GateState.fromName(in.readString());
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<BeaconSettings> newParser() {
            return new BeaconSettingsParser();
        }

        @Override
        public void writeFields(JsonStreamWriter out, BeaconSettings model) throws JsonWriteException, IOException {
            out.writeField("iosWakeupMessageStatus", model.iosWakeupMessageStatus.getName());
            out.writeField("ibeaconStatus", model.ibeaconStatus.getName());
            out.writeField("nameStatus", model.nameStatus.getName());
        }
    }
}
