/*
 * Tests how Settings reads and writes JSON, what its interface views return, its copies and
 * equality, and its two ways of combining settings. parse moves a JsonReader onto the opening
 * token, hands it to parseSettings, and requires the reader to stop on the object's END_OBJECT.
 * write wraps the output of writeSettings in an object of its own, so parse(write(s)) can be
 * compared with s. Further checks cover skipped unknown keys, an IOException on a wrongly typed
 * value, beacon regions whose numbers look alike, and how mergeOverrides differs from
 * overwriteFrom.
 */
package com.galtanor.obfuscated;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SettingsTest {

    static Settings parse(String json) throws Exception {
        JsonReader reader = new JsonStreamFactory().createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        // Moves the reader onto the opening brace before parseSettings sees it.
        reader.nextToken();
        Settings settings = new Settings();
        settings.parseSettings(reader);
        // Stopping on the outer closing brace shows that every nested value, unknown ones
        // included, was read to its end.
        assertEquals(JsonToken.END_OBJECT, reader.currentToken());
        return settings;
    }

    static String write(Settings settings) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonStreamWriter writer = new JsonStreamFactory().createWriter(out);
        // The surrounding braces are written here, around whatever writeSettings emits.
        writer.writeStartObject();
        settings.writeSettings(writer);
        writer.writeEndObject();
        writer.close();
        return out.toString("UTF-8");
    }

    @Test
    public void readsAMapsSettingsAndServesThemThroughTheInterfaces() throws Exception {
        // The unknown key holds a nested object and array that must be skipped; the radio state
        // turns both WiFi bands off and names no Bluetooth value.
        Settings settings = parse("{\"enableBluetooth\":false,\"stepLengthStdDev\":0.4,\"unknownKey\":{\"a\":[1]},"
                + "\"radioLikelihoodModelsType\":\"NEGATIVE_INFO\",\"radioEnableState\":{\"wifi2p4GHzEnableState\":\"OFF\",\"wifi5GHzEnableState\":\"OFF\"}}");
        Settings defaults = new Settings();

        // The same object is read through three of its interfaces, each of which serves one part
        // of the settings.
        assertFalse(((LocationSettings) settings).isBleEnabled());
        assertEquals(0.4, ((LocalizationConfig) settings).getStepNoise(), 0);
        assertEquals(EvaluatorType.NEGATIVE_INFO, ((PositioningSettings) settings).getRadioLikelihoodModelsType());
        assertFalse(settings.getRadioEnableState().isWifiOn());
        // isBleEnabled follows enableBluetooth, while the radio enable state still reports
        // Bluetooth on because only the WiFi bands were given.
        assertTrue(settings.getRadioEnableState().isBluetoothOn());
        // Keys missing from the JSON keep the values of a fresh Settings.
        assertEquals(defaults.getStepLength(), settings.getStepLength(), 0);
        assertEquals(defaults.getAngleNoise(), settings.getAngleNoise(), 0);
        assertEquals(20.0, defaults.getMaxSpread(), 0);
        assertEquals(-10.0, defaults.getMaxRange(), 0);
        assertTrue(defaults.getUseGyro());

        // The copy is equal to the original, and changing the copy leaves the original unchanged.
        Settings copy = settings.copySettings();
        assertEquals(settings, copy);
        copy.setUseHeading(false);
        assertNotEquals(settings, copy);

        // Writing and reading back yields an equal object, so every field set above survives the
        // round trip.
        assertEquals(settings, parse(write(settings)));
        assertTrue(settings.hasMapIncludedSettings());
        assertFalse(defaults.hasMapIncludedSettings());

        // A number where a boolean belongs raises an IOException.
        assertThrows(IOException.class, () -> parse("{\"enableBluetooth\":12}"));
    }

    @Test
    public void regionsWhoseNumbersRunTogetherStayApart() throws Exception {
        String uuid = "\"uuid\":\"f7826da6-4fa2-4e98-8024-bc5b71e0893e\"";
        // Major 1 with minor 23 and major 12 with minor 3 both read 123 once their digits are
        // joined, yet they must count as two regions.
        Settings settings = parse("{\"monitoredRegions\":[{" + uuid + ",\"major\":1,\"minor\":23},{" + uuid + ",\"major\":12,\"minor\":3}]}");
        assertEquals(2, settings.getMonitoredRegions().getBeaconRegions().size());
    }

    @Test
    public void mergeTakesOnlyTheOverridesAndOverwriteTakesEverything() throws Exception {
        Settings manager = new Settings();
        manager.setUseStepDetect(false);
        Settings map = parse("{\"stepLength\":0.9}");

        // mergeOverrides copies only what the map set: stepLength becomes 0.9, and the manager's
        // own useStepDetect of false remains.
        manager.mergeOverrides(map);
        assertEquals(0.9, manager.getStepLength(), 0);
        assertFalse(manager.getUseStepDetect());

        // only the iOS residual method set: written and read back, it leaves Android's alone
        Settings iosOnly = new Settings();
        iosOnly.setRadioResidualMethodIos(ModelCollectionType.STANDARD);
        // The iOS-only object is written and read back first, so the merge sees only what survived
        // serialisation.
        manager.mergeOverrides(parse(write(iosOnly)));
        assertEquals(ModelCollectionType.RELATIVE, manager.getRadioResidualMethodAndroid());

        // overwriteFrom copies every value, defaults included, so the manager loses both
        // stepLength 0.9 and useStepDetect false and ends equal to a new Settings.
        manager.overwriteFrom(new Settings());
        assertEquals(new Settings(), manager);
    }
}
