/*
 * Collects one device session's beacon readings and turns them into the JSON body for upload.
 * Converter walks the list in order, writing one object per reading through a streaming JSON
 * writer into memory, then returns the bytes as a UTF-8 string.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonStreamFactory;
import com.galtanor.obfuscated.JsonStreamWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The beacon readings of one device session, as uploaded to the beacons endpoint.
 */
public class BeaconServerDataListDTO {
    /**
     * Left out of the JSON when null.
     */
    public String deviceSessionId;
    /**
     * Starts empty, so a new list serializes as "beaconDataList":[] and never as null.
     */
    public List<BeaconServerDataDTO> beaconDataList = new ArrayList<>();

    /**
     * JSON form of the list. Null fields are left out; a Senion beacon is written as
     * {"senionBeaconId"}, an iBeacon as {"uuid", "major", "minor"}.
     */
    public static class Converter {

        /**
         * Builds {"deviceSessionId":…,"beaconDataList":[…]} field by field; readings keep the
         * list's order.
         */
        public String serialize(BeaconServerDataListDTO object) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                JsonStreamWriter writer = new JsonStreamFactory().createWriter(out);
                writer.writeStartObject();
                if (object.deviceSessionId != null) writer.writeStringField("deviceSessionId", object.deviceSessionId);
                writer.writeArrayFieldStart("beaconDataList");
                for (BeaconServerDataDTO data : object.beaconDataList) {
                    writeData(writer, data);
                }
                writer.writeEndArray();
                writer.writeEndObject();
                // Closing finishes the writer's output, so every byte is in out before it is
                // decoded.
                writer.close();
                return out.toString("UTF-8");
            } catch (IOException e) {
                // Writing to an in-memory stream is not expected to fail, so an IOException is
                // rethrown unchecked instead of being declared.
                throw new IllegalStateException(e);
            }
        }

        private static void writeData(JsonStreamWriter w, BeaconServerDataDTO data) throws IOException {
            w.writeStartObject();
            // A beacon that is null or neither subclass writes no "senionBeacon" field at all.
            if (data.senionBeacon instanceof BeaconV2DTO) {
                w.writeObjectFieldStart("senionBeacon");
                w.writeStringField("senionBeaconId", ((BeaconV2DTO) data.senionBeacon).senionBeaconId);
                w.writeEndObject();
            } else if (data.senionBeacon instanceof BeaconV1DTO) {
                BeaconV1DTO beacon = (BeaconV1DTO) data.senionBeacon;
                w.writeObjectFieldStart("senionBeacon");
                w.writeStringField("uuid", beacon.uuid);
                w.writeNumberField("major", beacon.major);
                w.writeNumberField("minor", beacon.minor);
                w.writeEndObject();
            }
            if (data.rssi != null) w.writeNumberField("rssi", data.rssi);
            // Primitive fields such as dataTime, uncertaintyRadius and heading are always written,
            // so 0 is sent when unset; boxed ones are skipped when null.
            w.writeNumberField("dataTime", data.dataTime);
            if (data.location != null) {
                w.writeObjectFieldStart("location");
                w.writeNumberField("latitude", data.location.latitude);
                w.writeNumberField("longitude", data.location.longitude);
                // floorNr is written as an integer next to latitude and longitude in degrees.
                w.writeNumberField("floorNr", data.location.floorNr);
                w.writeEndObject();
            }
            w.writeNumberField("uncertaintyRadius", data.uncertaintyRadius);
            w.writeNumberField("heading", data.heading);
            // The enum's name is sent as a string, e.g. "BACKGROUND_LOW".
            if (data.sensorPowerMode != null) w.writeStringField("sensorPowerMode", data.sensorPowerMode.name());
            if (data.voltage != null) w.writeNumberField("voltage", data.voltage);
            if (data.temperature != null) w.writeNumberField("temperature", data.temperature);
            if (data.observedFirmwareVersion != null) w.writeNumberField("observedFirmwareVersion", data.observedFirmwareVersion);
            if (data.mode != null) w.writeStringField("mode", data.mode);
            // A settings object whose statuses are all null is still written, as {}.
            if (data.settings != null) {
                w.writeObjectFieldStart("settings");
                writeStatus(w, "iosWakeUpMessageStatus", data.settings.iosWakeUpMessageStatus);
                writeStatus(w, "ibeaconMessageStatus", data.settings.ibeaconMessageStatus);
                writeStatus(w, "rotatingIdStatus", data.settings.rotatingIdStatus);
                writeStatus(w, "nameMessageStatus", data.settings.nameMessageStatus);
                w.writeEndObject();
            }
            w.writeEndObject();
        }

        /**
         * Writes the status's enum name, or nothing when the status is null.
         */
        private static void writeStatus(JsonStreamWriter w, String name, BeaconSettingStatusEnumDTO status) throws IOException {
            if (status != null) w.writeStringField(name, status.name());
        }
    }
}
