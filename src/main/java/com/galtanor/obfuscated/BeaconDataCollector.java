/*
 * Keeps, for each beacon, the detection with the highest RSSI seen since the last clear, stored as
 * a server DTO that also carries the device location, uncertainty radius, heading, power mode and
 * a timestamp. addBeacons first checks the location quality against the policy. For each
 * detection, isNewerReading builds the same beacon key that buildServerData builds and compares
 * RSSI with the stored entry, and buildServerData returns null for sources it does not report.
 * getBeaconDataList returns a copy and clear empties the map; every public method synchronizes on
 * the instance, so adding and reading from different threads do not interleave.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.dto.BeaconServerDataDTO;
import com.galtanor.slutilities.dto.BeaconSettingStatusEnumDTO;
import com.galtanor.slutilities.dto.BeaconSettingStatusesDTO;
import com.galtanor.slutilities.dto.BeaconV1DTO;
import com.galtanor.slutilities.dto.BeaconV2DTO;
import com.galtanor.slutilities.dto.SLCoordinate3DDTO;
import com.galtanor.slutilities.dto.SenionBeaconDTO;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BeaconDataCollector collects strongest power reading per beacon.
 * Adding and reading access to collected data is locked to make methods threadsafe.
 */
public class BeaconDataCollector {
    /**
     * Keyed by the beacon identity DTO, so replacing an entry only works if the key built in
     * isNewerReading equals the one built in buildServerData under the equality those DTO classes
     * define.
     */
    private Map<SenionBeaconDTO, BeaconServerDataDTO> beaconDataByBeacon = new HashMap<>();
    /**
     * Consulted on every addBeacons call, so the answer may change between calls.
     */
    private UnconfirmedPolicy unconfirmedPolicy;

    public BeaconDataCollector(UnconfirmedPolicy unconfirmedPolicy) {
        this.unconfirmedPolicy = unconfirmedPolicy;
    }

    /**
     * All detections in one call share one timestamp, location, radius, heading and mode. Example:
     * readings of one beacon at -70, then -60, then -80 store -70, replace it with -60, and skip
     * -80.
     */
    public synchronized void addBeacons(final List<? extends Detection> detections, final SLCoordinate3D location, final double radius, final double heading, final LocationQuality quality, final PowerMode mode) {
        final long timeStamp = TimeUtil.nowMillis();

        // only add beacon data for confirmed locations, unless the policy allows unconfirmed ones
        if (quality.equals(LocationQuality.CONFIRMED) || unconfirmedPolicy.allowUnconfirmed()) {
            // iterate through new beacons and keep the strongest detection per beacon
            for (final Detection detection : detections) {
                // Skips the detection when the stored reading for the same beacon is at least as
                // strong.
                if (!isNewerReading(detection)) {
                    continue;
                }

                final BeaconServerDataDTO beaconData = buildServerData(location, radius, heading, mode, timeStamp, detection);
                // Null means the source type is not reported, so nothing is stored.
                if (beaconData == null) {
                    continue;
                }

                // Replaces any earlier entry whose key is equal.
                beaconDataByBeacon.put(beaconData.senionBeacon, beaconData);
            }
        }
    }

    /**
     * Requires that a detection reporting the Senion beacon source is an
     * AndroidSenionBeaconMeasurement, because the cast throws ClassCastException otherwise.
     */
    private BeaconServerDataDTO buildServerData(final SLCoordinate3D location, final double radius, final double heading, final PowerMode mode, final long timeStamp, final Detection detection) {
        final BeaconServerDataDTO beaconData = new BeaconServerDataDTO();

        if (detection.getSource().equals(RadioSourceType.BLE_SENIONBEACON)) {
            final AndroidSenionBeaconMeasurement measurement = (AndroidSenionBeaconMeasurement) detection;
            beaconData.voltage = measurement.getVoltage();
            beaconData.temperature = measurement.getTemperature();
            beaconData.observedFirmwareVersion = measurement.getFirmwareVersion();
            beaconData.mode = measurement.getBeaconMode().getName();
            // Voltage, temperature, firmware, mode and settings are filled only for Senion
            // beacons; iBeacon entries leave them unset.
            beaconData.settings = new BeaconSettingStatusesDTO();

            // The four settings come from different state types, and each toSettingStatus overload
            // turns null into null.
            beaconData.settings.iosWakeUpMessageStatus = toSettingStatus(measurement.getIosWakeupStatus());
            beaconData.settings.ibeaconMessageStatus = toSettingStatus(measurement.getSenionMessageData().getBeaconSettings().getIbeaconStatus());
            beaconData.settings.rotatingIdStatus = toSettingStatus(measurement.getSenionMessageData().getRotatingIdStatus());
            beaconData.settings.nameMessageStatus = toSettingStatus(measurement.getSenionMessageData().getBeaconSettings().getNameStatus());

            final BeaconV2DTO senionBeacon = new BeaconV2DTO();
            // The same id isNewerReading keys on, so the strongest-reading check finds this entry.
            senionBeacon.senionBeaconId = detection.getBssid().getIdString();
            beaconData.senionBeacon = senionBeacon;
        } else if (detection.getSource().equals(RadioSourceType.BLE_IBEACON)) {
            // An iBeacon is identified by its uuid, major and minor, the same three values
            // isNewerReading uses as the key.
            final IbeaconId beaconId = detection.getBssid().asIbeaconId();
            final BeaconV1DTO senionBeacon = new BeaconV1DTO();
            senionBeacon.uuid = beaconId.getUuid();
            senionBeacon.minor = beaconId.getMinor();
            senionBeacon.major = beaconId.getMajor();
            beaconData.senionBeacon = senionBeacon;
        } else {
            // other sources are not reported
            return null;
        }

        // Fields below are shared by both beacon kinds and come from the call arguments rather
        // than from the detection.
        beaconData.dataTime = timeStamp;
        beaconData.location = new SLCoordinate3DDTO();
        beaconData.location.latitude = location.getLatitude();
        beaconData.location.longitude = location.getLongitude();
        beaconData.location.floorNr = location.getFloorNr().integerValue();
        beaconData.uncertaintyRadius = radius;
        beaconData.heading = heading;
        // Enum valueOf throws IllegalArgumentException unless the label exactly matches a constant
        // name.
        beaconData.sensorPowerMode = BeaconServerDataDTO.SensorPowerModeEnumDTO.valueOf(mode.getLabel());
        // This is the value isNewerReading compares against on later calls.
        beaconData.rssi = detection.getLevel();
        return beaconData;
    }

    /**
     * For any other source the key stays null, and HashMap.get(null) finds nothing because every
     * stored key is non-null. True is then returned, and buildServerData discards the detection.
     */
    private boolean isNewerReading(final Detection detection) {
        SenionBeaconDTO beaconId = null;
        if (detection.getSource().equals(RadioSourceType.BLE_SENIONBEACON)) {
            final BeaconV2DTO senionBeaconId = new BeaconV2DTO();
            senionBeaconId.senionBeaconId = detection.getBssid().getIdString();
            beaconId = senionBeaconId;
        } else if (detection.getSource().equals(RadioSourceType.BLE_IBEACON)) {
            final IbeaconId ibeaconId = detection.getBssid().asIbeaconId();
            final BeaconV1DTO senionBeaconId = new BeaconV1DTO();
            senionBeaconId.uuid = ibeaconId.getUuid();
            senionBeaconId.minor = ibeaconId.getMinor();
            senionBeaconId.major = ibeaconId.getMajor();
            beaconId = senionBeaconId;
        }

        final BeaconServerDataDTO prevReading = beaconDataByBeacon.get(beaconId);
        // The comparison is strict, so an equal RSSI keeps the older entry and its older location.
        return prevReading == null || prevReading.rssi < detection.getLevel();
    }

    /**
     * Returns a new list, so callers can iterate it while further adds happen; the order follows
     * the HashMap, not arrival order.
     */
    public synchronized List<BeaconServerDataDTO> getBeaconDataList() {
        return new ArrayList<BeaconServerDataDTO>(beaconDataByBeacon.values());
    }

    /**
     * Counts distinct beacons, not detections.
     */
    public synchronized int getCount() {
        return beaconDataByBeacon.size();
    }

    /**
     * After clearing, the next reading of any beacon is stored whatever its RSSI.
     */
    public synchronized void clear() {
        beaconDataByBeacon.clear();
    }

    /**
     * Maps IwmState onto the shared status enum; a constant not listed falls to default and maps
     * to null.
     */
    private BeaconSettingStatusEnumDTO toSettingStatus(final IwmState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case IWM_ENABLED:
                return BeaconSettingStatusEnumDTO.ENABLED;
            case IWM_DISABLED:
                return BeaconSettingStatusEnumDTO.DISABLED;
            case IWM_UNKNOWN:
                return BeaconSettingStatusEnumDTO.UNKNOWN;
            default:
                return null;
        }
    }

    /**
     * Same mapping for EnableState; unlisted constants map to null.
     */
    private BeaconSettingStatusEnumDTO toSettingStatus(final EnableState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case ENABLED:
                return BeaconSettingStatusEnumDTO.ENABLED;
            case DISABLED:
                return BeaconSettingStatusEnumDTO.DISABLED;
            case UNKNOWN:
                return BeaconSettingStatusEnumDTO.UNKNOWN;
            default:
                return null;
        }
    }

    /**
     * Same mapping for FeatureState; unlisted constants map to null.
     */
    private BeaconSettingStatusEnumDTO toSettingStatus(final FeatureState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case ENABLED:
                return BeaconSettingStatusEnumDTO.ENABLED;
            case DISABLED:
                return BeaconSettingStatusEnumDTO.DISABLED;
            case UNKNOWN:
                return BeaconSettingStatusEnumDTO.UNKNOWN;
            default:
                return null;
        }
    }

    /**
     * Same mapping for GateState; unlisted constants map to null.
     */
    private BeaconSettingStatusEnumDTO toSettingStatus(final GateState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case ENABLED:
                return BeaconSettingStatusEnumDTO.ENABLED;
            case DISABLED:
                return BeaconSettingStatusEnumDTO.DISABLED;
            case UNKNOWN:
                return BeaconSettingStatusEnumDTO.UNKNOWN;
            default:
                return null;
        }
    }

}
