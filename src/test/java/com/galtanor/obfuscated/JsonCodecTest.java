/*
 * Round-trips an accelerometer measurement through its adapter: writes it to JSON, inserts an
 * unknown nested field, and parses back an equal object. It checks that BeaconName's builder also
 * skips unknown fields. A document missing a required field must be refused with
 * SLMissingJsonFieldException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class JsonCodecTest {

    @Test
    public void writesAndReadsBackAnEqualModel() throws Exception {
        AndroidAccelerometerMeasurement sample = new AndroidAccelerometerMeasurement(
                new LogRecordTime(123456789L, 1700000000000L), 42L, 0.1, -9.8, 0.5);
        AndroidAccelerometerMeasurement.AndroidAccelerometerMeasurementAdapter adapter =
                new AndroidAccelerometerMeasurement.AndroidAccelerometerMeasurementAdapter();

        String json = adapter.toJsonString(sample);
        // unknown fields, nested ones too, are skipped
        json = json.replace("{\"logRecordTime\"", "{\"later\":{\"a\":[1,{\"b\":2}]},\"logRecordTime\"");
        Object read = adapter.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        assertEquals(sample, read);

        // Neither "later" nor "rssi" affects the result. The expected BeaconName is built from the
        // name alone.
        String name = "{\"later\":{\"a\":[1]},\"beaconName\":\"Beacon-7\",\"rssi\":-80}";
        assertEquals(new BeaconName("Beacon-7"), new BeaconName.BeaconNameBuilder()
                .parse(new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void refusesAModelWithoutARequiredField() {
        // Has x and y but no z, so parsing must throw instead of defaulting z.
        String json = "{\"logRecordTime\":{\"receiveTimeNs\":1,\"systemTimeMs\":2},\"eventTime\":3,\"x\":1,\"y\":2}";
        assertThrows(SLMissingJsonFieldException.class, () -> new AndroidAccelerometerMeasurement.AndroidAccelerometerMeasurementAdapter()
                .parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
}
