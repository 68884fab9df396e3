/*
 * Robolectric tests of the JSON log format. The first test starts a log file and logs several
 * record kinds. It expects one file whose first line is a LOG_FILE_INFO header, and it reads the
 * file back wrapper by wrapper to compare the records in order. The second test parses single
 * lines and checks that the type field chooses the data's reader, that unknown types are skipped,
 * and that broken lines are refused.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationLoggerTest {

    /**
     * Shared map info. The header read back from the file must equal it.
     */
    private static final UsedMapInfo USED_MAP = new UsedMapInfo(
            new MapInfo("Mall", "2024-05-01", "venue-7", "map-7", "mapversion-3", null),
            new SubMapId("sub-1"), SubMapType.BASE, "Ground floor");

    @Test
    public void logsRecordsToALogFileInTheStorageThatReadBackInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A shared instance. startLogFile must come before logEvent so the records go to the file
        // it opens.
        LocationLogger logger = LocationLogger.getInstance();
        logger.startLogFile(context, "customer-1", USED_MAP);

        LogRecordTime time = new LogRecordTime(5_000_000L, 1_700_000_000_000L);
        List<LogRecord> logged = Arrays.asList(
                new AndroidAccelerometerMeasurement(time, 42L, 0.1, -9.8, 0.5),
                new WifiScan(time, Arrays.asList(
                        new WifiDetection(time, "00:11:22:33:44:55", "venue", "[WPA2-PSK]", 2412, -61, 100L),
                        new WifiDetection(time, "00:11:22:33:44:66", "venue", "[ESS]", 5180, -75, 101L))),
                new SensorPowerModeRecord(time, PowerMode.BACKGROUND_LOW),
                new NavLocationRecord(time, new SLCoordinate3D(57.70, 11.97, new FloorNr(1)), 3.5, 1.25,
                        LocationQuality.CONFIRMED, MeasurementType.WIFI, SLMotionType.WALKING),
                new Heading(time, 1.25, SLHeadingStatus.CONFIRMED),
                new MotionStateRecord(time, SLMotionType.STANDING));
        // Logged in list order. The comparison below depends on the file keeping that order.
        for (LogRecord record : logged) {
            logger.logEvent(record);
        }

        SenionFileStorage storage = new SenionFileStorage(context);
        String[] names = storage.listFileNames();
        // One file is expected: the one startLogFile opened.
        assertEquals(1, names.length);
        File file = storage.getFile(names[0]);
        assertTrue(Files.readAllLines(file.toPath()).get(0).contains("\"type\":\"LOG_FILE_INFO\""));

        List<LogRecord> read = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            JsonReader reader = new JsonStreamFactory().createReader(in);
            // Each nextToken moves to the next top-level object, or returns null at the end of the
            // file. readObject then consumes exactly one wrapper.
            while (reader.nextToken() != null) {
                read.add(((LogRecordWrapper) new LogRecordWrapper.LogRecordWrapperAdapter().readObject(reader)).getData());
            }
        }
        // The header is the first record. subList(1, …) compares every later record with what was
        // logged, in order.
        LogFileInfo info = (LogFileInfo) read.get(0);
        assertEquals(USED_MAP, info.usedMapInfo);
        assertEquals("customer-1", info.customerId);
        assertEquals(names[0], info.logFileName);
        assertEquals(logged, read.subList(1, read.size()));
    }

    @Test
    public void readsLinesAsTheRecordTypeSaysAndRefusesBrokenOnes() throws Exception {
        // The shared logRecordTime fragment. The expected records are built with the same values,
        // 1 and 2.
        String time = "\"logRecordTime\":{\"receiveTimeNs\":1,\"systemTimeMs\":2}";
        // iOS magnetometer lines read back as the iOS record
        assertEquals(new MagnetometerSample(new MagnetometerMeasurement(new LogRecordTime(1, 2), 3, 4.0, 5.0, 6.0)),
                readLine("{\"writeTimeMs1970\":9,\"type\":\"IOS_MAGNETOMETER\",\"data\":{" + time
                        + ",\"eventTime\":3,\"x\":4.0,\"y\":5.0,\"z\":6.0}}").getData());
        // a type the code does not know: its data is skipped
        assertTrue(readLine("{\"writeTimeMs1970\":9,\"type\":\"ANDROID_NEWS\",\"data\":{\"a\":[1,{\"b\":2}]}}")
                .getData() instanceof UnknownRecord);
        // data before type, and a line cut short
        assertThrows(SLIndoorLocationException.class, () -> readLine("{\"writeTimeMs1970\":9,\"data\":{"
                + time + ",\"motionState\":\"WALKING\"},\"type\":\"ANDROID_MOTION_STATE\"}"));
        // The object is cut off, so Jackson's own JsonParseException surfaces unwrapped.
        assertThrows(JsonParseException.class, () -> readLine("{\"writeTimeMs1970\":9,\"type\":\"ANDROID_MOTION_STATE\",\"data\":{"
                + time));
    }

    /**
     * Parses a single wrapper from a one-line stream, the same way a log line is read.
     */
    private static LogRecordWrapper readLine(String line) throws Exception {
        return (LogRecordWrapper) new LogRecordWrapper.LogRecordWrapperAdapter()
                .parse(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8)));
    }
}
