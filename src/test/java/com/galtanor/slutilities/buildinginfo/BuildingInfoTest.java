package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class BuildingInfoTest {

    static final String FLOOR = "{\"floorName\":\"%s\",\"floorNr\":%d,\"bitmapFilename\":\"f%d.png\","
            + "\"extra\":{\"ignored\":[1]},\"bitmapLocation\":{\"latitude\":57.7,\"longitude\":11.97},"
            + "\"bitmapOffset\":{\"x\":100,\"y\":200},\"bitmapOrientation\":30.0,\"pixelsPerMeter\":4.0}";

    static final String JSON = "{\"mapInfo\":{\"name\":\"Mall\",\"dataDate\":\"2026-01-01\",\"venueId\":\"v1\","
            + "\"mapId\":\"m1\",\"mapVersionId\":\"mv1\"},\"floors\":["
            + String.format(FLOOR, "Ground", 0, 0) + "," + String.format(FLOOR, "First", 1, 1) + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsFloorsAndConvertsPixelsBothWays() throws Exception {
        File file = folder.newFile("building.json");
        Files.write(file.toPath(), JSON.getBytes(StandardCharsets.UTF_8));
        BuildingInfo info = BuildingInfo.fromFile(file);

        assertEquals(BuildingInfo.fromJson(JSON), info);
        assertEquals("Mall", info.getMapName());
        assertEquals(2, info.getNumberOfFloors());
        assertEquals("First", info.getFloorInfo(new FloorNr(1)).getFloorName());
        assertEquals(new FloorNr(1), info.getNextFloorNrAbove(new FloorNr(0)));
        assertEquals(new FloorNr(1), info.getNextFloorNrAbove(new FloorNr(1)));
        assertEquals(new FloorNr(0), info.getNextFloorNrBelow(new FloorNr(1)));
        assertEquals(new FloorNr(0), info.getDefaultFloorNr());

        SLCoordinate3D coordinate = info.SLPixelPoint2DToSLCoordinate3D(new SLPixelPoint2D(340, 120), new FloorNr(1));
        assertEquals(new FloorNr(1), coordinate.getFloorNr());
        SLPixelPoint2D pixel = info.SLCoordinate3DToSLPixelPoint2D(coordinate);
        assertEquals(340, pixel.getX(), 1e-6);
        assertEquals(120, pixel.getY(), 1e-6);
    }

    @Test
    public void refusesJsonWithoutFloors() {
        String json = JSON.substring(0, JSON.indexOf(",\"floors\"")) + "}";
        assertThrows(SLMissingJsonFieldException.class, () -> BuildingInfo.fromJson(json));
    }
}
