/*
 * Turns a decoded 10- or 13-byte payload into a message data object. A wrong length or any failure
 * while parsing returns null instead of throwing.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class SenionMessageDataParser {
    public SenionMessageData parse(byte[] data, BeaconMode beaconMode, Integer keyId) {

        if (data.length != 10 && data.length != 13) {
            return null;
        }

        try {
            int i = 0;
            BeaconId identifier = new BeaconId(Arrays.copyOfRange(data, i, i + 5));
            i += 5;

            double voltage = VoltageAndTemperatureAdField.parseVoltage(Arrays.copyOfRange(data, i, i + 2));
            i += 2;

            // Read as a signed byte, so 0xF0 gives -16, whereas the ad field reader treats the
            // same byte as 240.
            double temperature = data[i++];
            byte firmwareVersion = data[i++];
            BeaconTxPower beaconTxPower = BeaconTxPower.fromValue(data[i++] & 0xff);

            BeaconSettings beaconSettings;
            // Only the 13-byte form carries settings, in byte 10; bytes 11 and 12 are not read.
            if (data.length >= 13) {
                beaconSettings = BeaconSettings.fromBytes(data[i], firmwareVersion);
            } else {
                beaconSettings = new BeaconSettings();
            }

            // Deriving the status from keyId keeps the constructor's rule that a key id is present
            // whenever the status is ENABLED.
            FeatureState rotatingIdStatus = keyId != null ? FeatureState.ENABLED : FeatureState.DISABLED;

            return new SenionMessageData(identifier,
                    voltage,
                    temperature,
                    firmwareVersion,
                    beaconTxPower,
                    beaconMode,
                    beaconSettings,
                    rotatingIdStatus,
                    keyId);

        } catch (Exception e) {
            ConsoleLog.debug("Failed in SenionMessageData parsing.");
            return null;
        }
    }
}
