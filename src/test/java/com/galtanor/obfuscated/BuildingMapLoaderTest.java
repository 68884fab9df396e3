/*
 * Loads the stub venue through BuildingMapLoader in its three file forms and checks the results
 * against each other. The .json form carries the radio map, the .sln form lacks it, and the .slr
 * form reads its radio map from a binary cache after the first load. The checks then cover the
 * base network's link projection, the Micello transform, and a JSON write-and-read round trip. A
 * second test splices a subpath sub map into the JSON text. A third edits or renames the file so
 * that each failure surfaces as an EventException wrapping a specific cause.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class BuildingMapLoaderTest {

    /**
     * Path relative to the working directory. The stub files are only ever copied from here into
     * the temporary folder, so a cache written beside a loaded file never lands among the stubs.
     */
    static final File VENUE = new File("stubs/venue");
    static final SubMapId BASE = new SubMapId("base");
    static final FloorNr FLOOR_1 = new FloorNr(1);
    static final FloorNr FLOOR_2 = new FloorNr(2);
    /** GeoReference's earth radius. */
    static final double R = 6.3674446571225E06;

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so caches and
     * edited copies do not leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes edited JSON text as UTF-8 under the given name. The loader then sees a real file
     * whose ending it can judge.
     */
    private File copy(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Copies the stub of the same name. Files.copy throws if the target already exists, so each
     * name can be copied only once per test.
     */
    private File copy(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.copy(new File(VENUE, name).toPath(), file.toPath());
        return file;
    }

    @Test
    public void loadsTheVenueMapAsJsonSlnAndCachedSlr() throws Exception {
        BuildingMapLoader loader = new BuildingMapLoader();
        BuildingMap map = loader.loadBuildingMap(copy("demo-venue.json"));

        assertEquals("demo-venue-v1", map.getMapInfo().getMapVersionId());
        // Compared as a TreeSet, so the floors must match as a set regardless of how getFloors
        // orders them.
        assertEquals(new TreeSet<>(Arrays.asList(FLOOR_1, FLOOR_2)), map.getFloors());
        assertEquals(Collections.singleton(BASE), map.getSubMaps().keySet());
        assertTrue(map.hasRadioMap());
        assertEquals(7, map.radioMap.getAllQuantities().size());
        assertEquals(1.5, map.getSettings().getStdToUncertaintyRadiusFactor(), 0.0);

        // the .sln is the same venue without its radio map
        BuildingMap sln = loader.loadBuildingMap(copy("demo-venue.sln"));
        assertEquals(map.getMapInfo(), sln.getMapInfo());
        assertEquals(map.getAllSubMaps(), sln.getAllSubMaps());
        assertFalse(sln.hasRadioMap());

        // the first .slr load writes the binary radio map, the second reads it instead of the JSON
        File slr = copy("demo-venue.slr");
        // Only the cache's path is derived here. The file is written by the first .slr load below.
        File cache = BuildingMapLoader.getRadioMapCacheFile(slr);
        assertEquals(map, loader.loadBuildingMap(slr));
        assertEquals(map.radioMap, new RadioMapFile().load(cache));
        // Stamping the cache with a known time lets the next load show whether it rewrote the
        // file. If the stamp is still 1000 afterwards, the cache was read rather than rebuilt from
        // JSON.
        assertTrue(cache.setLastModified(1000L));
        assertEquals(map, loader.loadBuildingMap(slr));
        assertEquals(1000L, cache.lastModified());

        // the base sub map is a network with the radio map
        NetworkMap base = map.getSubMap(BASE);
        assertTrue(base instanceof FilteredSubMapCore);
        assertEquals(Arrays.asList(FLOOR_1, FLOOR_2), base.getFloorNumbers());
        // The point lies 0.5 m beside link 1 and projects onto it 10.0 m from the link's start,
        // which is the distance checked below.
        NetPosition onLink = base.toNetworkPosition(new SLLocalCoordinate(10.0, 0.5, FLOOR_1));
        assertEquals(new LinkId(1), onLink.getLinkId());
        assertEquals(10.0, onLink.getDistance(), 1e-9);
        assertEquals(LinkType.STAIRS, base.getLinkType(new LinkId(5)));

        // 100 m north of the transform's origin: 100 m from the Micello origin, turned 2 degrees east
        double lat = 47.3769 + Math.toDegrees(100 / R);
        MicelloCoordinate3D micello = map.transformToMicello(new SLCoordinate3D(lat, 8.5417, FLOOR_2));
        assertEquals(90002, micello.getLevelId());
        assertEquals(47.3770 + Math.toDegrees(100 * Math.cos(Math.toRadians(2)) / R), micello.getLatitude(), 1e-10);
        assertEquals(8.5419 + Math.toDegrees(100 * Math.sin(Math.toRadians(2)) / (R * Math.cos(Math.toRadians(47.3770)))),
                micello.getLongitude(), 1e-10);

        // written and read back, the map is equal
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The test opens and closes the enclosing object around map.write, so the stream holds one
        // complete JSON object. The writer is closed before toByteArray so its output is in out.
        JsonStreamWriter writer = new JsonStreamFactory().createWriter(out);
        writer.writeStartObject();
        map.write(writer);
        writer.writeEndObject();
        writer.close();
        assertEquals(map, BuildingMap.loadFromStream(new ByteArrayInputStream(out.toByteArray()), false));
    }

    @Test
    public void aSubpathWithoutPositionsIsBuiltAndAnUnmappedRadioLiesOnNoLink() throws Exception {
        // Read as text so the edits below can be made by plain string replacement.
        String json = new String(Files.readAllBytes(new File(VENUE, "demo-venue.json").toPath()), StandardCharsets.UTF_8);
        // Inserts a SUBPATH sub map at the head of the subMaps array. It lists only link ids and a
        // link sequence, with no coordinates of its own.
        BuildingMap map = new BuildingMapLoader().loadBuildingMap(copy("subpath.json", json.replace("\"subMaps\": [",
                "\"subMaps\": [{\"subMapId\": \"walk\", \"subMapType\": \"SUBPATH\", \"available\": true, \"status\": \"VALID\", "
                        + "\"latitude\": 47.3769, \"longitude\": 8.5417, \"rotation\": 20.0, \"linkIds\": [1, 2], "
                        + "\"path\": {\"linkIdSequence\": [1, 2]}}, ")));
        // A path over links 1 and 2 is expected to span floor 1 only.
        assertEquals(Collections.singletonList(FLOOR_1), map.getSubpathMap(new SubMapId("walk")).getFloorNumbers());

        BeaconIdentity mapped = map.radioMap.getAllQuantities().get(0);
        // -200.0 is below any stored quantity used here, so the result is empty only when the
        // beacon is tied to no link at all.
        assertFalse(map.radioMap.getLinksWithQuantityAbove(mapped, -200.0).isEmpty());
        // A Wi-Fi id absent from the radio map yields an empty list rather than an exception.
        assertTrue(map.radioMap.getLinksWithQuantityAbove(new WifiGenericId("0a:00:00:00:00:01"), -200.0).isEmpty());
    }

    @Test
    public void refusesAWrongObjectIdAMissingMapInfoAndAnUnknownFileEnding() throws Exception {
        BuildingMapLoader loader = new BuildingMapLoader();
        String json = new String(Files.readAllBytes(new File(VENUE, "demo-venue.json").toPath()), StandardCharsets.UTF_8);

        // Replaces the object id the file carries with a different one, and expects the loader to
        // report it as an incompatible version.
        EventException wrongId = assertThrows(EventException.class, () -> loader.loadBuildingMap(
                copy("wrong-id.json", json.replace("eea36363-f418-4359-b734-49c31b9b40bd", "00000000-0000-0000-0000-000000000000"))));
        assertTrue(wrongId.getOriginalException() instanceof SLIncompatibleVersionException);

        EventException noMapInfo = assertThrows(EventException.class, () -> loader.loadBuildingMap(
                copy("no-map-info.json", json.replace("\"mapInfo\"", "\"otherInfo\""))));
        assertTrue(noMapInfo.getOriginalException() instanceof SLMissingJsonFieldException);
        assertEquals("mapInfo object is missing", noMapInfo.getOriginalException().getMessage());

        // The same valid JSON under a .txt ending is refused by its name alone. The cause is
        // exactly SLIndoorLocationException, not a subclass, and it carries the map-file loading
        // event id.
        EventException txt = assertThrows(EventException.class, () -> loader.loadBuildingMap(copy("map.txt", json)));
        assertEquals(SLIndoorLocationException.class, txt.getOriginalException().getClass());
        assertEquals(SdkEvent.BUILDING_MAP_LOADER__ERROR_WHILE_LOADING_MAP_FILE, txt.getEventId());
    }
}
