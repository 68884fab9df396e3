/*
 * Builds a LogFileInfo with device details, the used map and a two-answer user survey. It writes
 * that object to JSON with LogFileInfo.LogFileInfoAdapter, parses the JSON back, and requires the
 * parsed object to equal the one written.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class LogFileInfoTest {

    @Test
    public void logFileInfoWithASurveyAndTheUsedMapReadsBackEqual() throws Exception {
        UsedMapInfo usedMap = new UsedMapInfo(new MapInfo("Mall", "2024-05-01", "venue-7", "map-7", "mapversion-3", null),
                new SubMapId("sub-1"), SubMapType.BASE, "Ground floor");
        UserSurvey survey = new UserSurvey("lost in the garage", Arrays.asList(
                new PositioningPerformanceQuestion(PositioningPerformanceQuestion.Answer.GOOD),
                new FollowedDefinedPathQuestion(0)));
        // The end time is 360000 ms, six minutes, after the start time.
        LogFileInfo info = new LogFileInfo(new DeviceInfo("device-1", DeviceOs.ANDROID, "Maker", "Phone 9", "15"),
                usedMap, "customer-1", 1_700_000_000_000L, 1_700_000_360_000L, "file-1", "log_1.json", survey);
        LogFileInfo.LogFileInfoAdapter adapter = new LogFileInfo.LogFileInfoAdapter();

        String json = adapter.toJsonString(info);

        // The JSON string goes back in as UTF-8 bytes because parse reads from an InputStream, not
        // from a String.
        assertEquals(info, adapter.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
    }
}
