/*
 * Serializes a beacon data list to JSON and posts it to a fixed path under the configured base
 * URL, reporting success as a boolean.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.ServerSettings;
import com.galtanor.slutilities.dto.BeaconServerDataListDTO;

/**
 * BeaconUploader posts beacon data to backend.
 */
public class BeaconUploader {

    /**
     * Any exception from building the client, serializing or posting yields false; true only when
     * postJson returns normally.
     */
    public boolean uploadBeacons(final BeaconServerDataListDTO beaconServerDataListDTO) {
        try {
            // Device session is fixed in the endpoint path
            RestClient client = new RestClient(ServerSettings.getInstance().getBaseUrl());
            BeaconServerDataListDTO.Converter converter = new BeaconServerDataListDTO.Converter();
            client.postJson("/api/device-session/2/beacons", converter.serialize(beaconServerDataListDTO));

        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
