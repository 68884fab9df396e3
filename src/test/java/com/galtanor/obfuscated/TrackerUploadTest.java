/*
 * Runs DefaultTrackerStrategy against a BackendStub serving the demo venue's folder, then reads
 * back from the stub what was uploaded. startTracker opens a device session with the given
 * settings, starts the tracker, feeds it one BLE scan and waits for the beacon upload. The tests
 * then push locations, steps and WiFi scans and poll the stub for the location records. One test
 * expects locations, step counts and a scan to arrive. The other expects a session without
 * location logging and an UNCONFIRMED scan to be left out, and it also checks an HttpRequest that
 * receives a 202 with no body.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import com.galtanor.slutilities.SensorFactory;
import com.galtanor.slutilities.ServerSettings;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {

    /**
     * Beacon uploads are read back from the stub under this path.
     */
    private static final String BEACONS = "/api/device-session/2/beacons";
    private static final String UUID = "5a4bcfce-174e-4bac-a814-092e77f6b7e5";
    private static final File VENUE = new File("stubs/venue/demo-venue.json");

    /**
     * Robolectric's application context serves as the Context for the tracker and its sensors.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub stub;
    private DefaultTrackerStrategy tracker;

    @Before
    public void startServer() throws IOException {
        stub = new BackendStub(0, VENUE.getParentFile(), "customer-1");
        ServerSettings.getInstance().setBaseUrl(stub.getBaseUrl());
    }

    @After
    public void stopServer() {
        // tracker is assigned in startTracker, which both tests call before anything can fail.
        tracker.stop();
        stub.stop();
        ServerSettings.getInstance().setBaseUrl(null);
    }

    @Test
    public void locationsStepsAWifiScanAndBeaconReadingsReachTheServer() throws Exception {
        List<Map<?, ?>> beacons = startTracker(true);
        // Three readings go in but two come back: the two minor-1 readings at -70 and -60 become
        // one entry at -60, and minor 2 keeps -80.
        assertEquals(2, beacons.size());
        for (Map<?, ?> beacon : beacons) {
            Map<?, ?> id = (Map<?, ?>) beacon.get("senionBeacon");
            assertEquals(UUID, id.get("uuid"));
            assertEquals(((Number) id.get("minor")).intValue() == 1 ? -60.0 : -80.0, ((Number) beacon.get("rssi")).doubleValue(), 1e-9);
        }

        tracker.onMeasurement(at(0), 3.0, 0.5, LocationQuality.CONFIRMED, MeasurementType.WIFI, PowerMode.FOREGROUND);
        // These two steps appear in the next record, the one at 10 m, not in the record already
        // taken at 0 m.
        tracker.onStep();
        tracker.onStep();
        // The 60 ms pauses separate the three measurements in time.
        Thread.sleep(60);
        tracker.onMeasurement(at(10), 3.0, 0.5, LocationQuality.CONFIRMED, MeasurementType.STEP, PowerMode.FOREGROUND);
        Thread.sleep(60);
        tracker.onMeasurement(at(20), 3.0, 0.5, LocationQuality.CONFIRMED, MeasurementType.WIFI, PowerMode.FOREGROUND);
        tracker.onWifiScan(wifiScan("aa:bb:cc:dd:ee:01"), at(20), 3.0, 0.5, LocationQuality.CONFIRMED, PowerMode.FOREGROUND);

        // Four records: three locations plus the scan's own record at the same 20 m position.
        List<Map<?, ?>> records = await(this::records, 4);
        // Each latitude is turned back into metres north: the measurements were placed 0, 10 and
        // 20 m north of the origin.
        assertEquals(Arrays.asList(0.0, 10.0, 20.0, 20.0), northMetres(records));
        assertEquals(Arrays.asList(0, 2, 0, 0), steps(records));
        assertEquals("aa:bb:cc:dd:ee:01", wifiMac(records.get(3)));
        // The first device-session request names the venue's map version.
        assertTrue(stub.bodies("/api/device-session").get(0).contains("\"mapVersionId\":\"demo-venue-v1\""));
    }

    @Test
    public void whatTheSessionDoesNotAskForAndUnconfirmedScansAreNotUploaded() throws Exception {
        // This session does not log locations, so the plain location and the step are not
        // uploaded.
        startTracker(false);

        tracker.onMeasurement(at(0), 3.0, 0.5, LocationQuality.CONFIRMED, MeasurementType.WIFI, PowerMode.FOREGROUND);
        tracker.onStep();
        // Marked UNCONFIRMED, this scan is dropped; only the confirmed scan of …:02 reaches the
        // server.
        tracker.onWifiScan(wifiScan("aa:bb:cc:dd:ee:01"), at(0), 3.0, 0.5, LocationQuality.UNCONFIRMED, PowerMode.FOREGROUND);
        Thread.sleep(60);
        tracker.onWifiScan(wifiScan("aa:bb:cc:dd:ee:02"), at(10), 3.0, 0.5, LocationQuality.CONFIRMED, PowerMode.FOREGROUND);

        List<Map<?, ?>> records = await(this::records, 1);
        assertEquals(1, records.size());
        assertEquals("aa:bb:cc:dd:ee:02", wifiMac(records.get(0)));

        // an answer other than 200 without an error body (the log server's 202) reaches parseError as null
        assertEquals("202", new HttpRequest<String>(stub.getBaseUrl() + "/gelf", HttpRequest.HttpMethod.POST) {
            @Override
            public String parseSuccess(InputStream content) {
                // Had the request treated the 202 as success, the result would be "200" and the
                // assertion would fail.
                return "200";
            }

            @Override
            public String parseError(InputStream content) {
                return content == null ? "202" : "error body";
            }
        }.execute());
    }

    /**
     * Starts the tracker on the venue map with a session logging WiFi (and locations if asked),
     * gives it a BLE scan, and returns the beacon readings once they arrived: uploads run once
     * the tracker has its session.
     */
    private List<Map<?, ?>> startTracker(boolean logLocation) throws Exception {
        // Session settings are in place before the tracker starts; logLocation comes first and
        // WiFi logging is on.
        stub.sessionSettings(logLocation, true, 50, 50).start();
        tracker = new DefaultTrackerStrategy(context, "customer-1", SensorFactory.create(context), venueBounds(), () -> false);
        tracker.start();
        // Three readings at the origin, two for minor 1 and one for minor 2, all at 3.0 accuracy
        // and CONFIRMED.
        tracker.onBleScan(new AndroidBleScan(new LogRecordTime(), new ArrayList<>(),
                        Arrays.asList(ibeacon(1, -70), ibeacon(1, -60), ibeacon(2, -80)), new ArrayList<>()),
                at(0), 3.0, 0.5, LocationQuality.CONFIRMED, PowerMode.FOREGROUND);
        return await(this::beaconReadings, 2);
    }

    /** The venue map's bounds, as LocationTracker.getMapBounds makes them from its base sub map. */
    private static MapGeoReference venueBounds() throws Exception {
        // The venue file is loaded again here, apart from the one the stub serves.
        BuildingMap venue = BuildingMap.load(VENUE);
        NetworkMap base = venue.getSubMap(venue.getBaseSubMapId());
        SubMapInfo geoRef = base.getGeoReference();
        return new MapGeoReference(base.getMapInfo(), geoRef.getLatitude(), geoRef.getLongitude(), geoRef.getRotation());
    }

    /**
     * Gathers the locationList entries of every /locations upload, for every session id the stub
     * has seen, in the order the stub returns them.
     */
    private List<Map<?, ?>> records() throws IOException {
        List<Map<?, ?>> records = new ArrayList<>();
        for (String sessionId : stub.sessionIds()) {
            for (String body : stub.bodies("/api/device-session/" + sessionId + "/locations")) {
                for (Object record : (List<?>) ((Map<?, ?>) new JsonParser<Object>().parse(body)).get("locationList")) {
                    records.add((Map<?, ?>) record);
                }
            }
        }
        return records;
    }

    /**
     * Flattens the beaconDataList of every body posted to the beacon path.
     */
    private List<Map<?, ?>> beaconReadings() throws IOException {
        List<Map<?, ?>> readings = new ArrayList<>();
        for (String body : stub.bodies(BEACONS)) {
            for (Object reading : (List<?>) ((Map<?, ?>) new JsonParser<Object>().parse(body)).get("beaconDataList")) {
                readings.add((Map<?, ?>) reading);
            }
        }
        return readings;
    }

    /** Metres north of the venue origin, rounded. */
    private static List<Double> northMetres(List<Map<?, ?>> records) {
        List<Double> metres = new ArrayList<>();
        for (Map<?, ?> record : records) {
            double latitude = ((Number) ((Map<?, ?>) record.get("location")).get("latitude")).doubleValue();
            // The latitude offset times 111132 metres per degree, rounded, undoes at(): at(10)
            // comes back as 10.0.
            metres.add((double) Math.round((latitude - 47.3769) * 111132.0));
        }
        return metres;
    }

    /**
     * A point on floor 1 that many metres north of 47.3769, 8.5417, using the same 111132 metres
     * per degree.
     */
    private static SLCoordinate3D at(double metresNorth) {
        return new SLCoordinate3D(47.3769 + metresNorth / 111132.0, 8.5417, new FloorNr(1));
    }

    private static List<Integer> steps(List<Map<?, ?>> records) {
        List<Integer> steps = new ArrayList<>();
        for (Map<?, ?> record : records) {
            steps.add(((Number) record.get("steps")).intValue());
        }
        return steps;
    }

    /** The MAC of the record's one WiFi detection. */
    private static String wifiMac(Map<?, ?> record) {
        List<?> wifi = (List<?>) record.get("wifiList");
        // Fails the test unless the record holds exactly one WiFi entry.
        assertEquals(1, wifi.size());
        return (String) ((Map<?, ?>) ((Map<?, ?>) wifi.get(0)).get("bssid")).get("mac");
    }

    /**
     * Wraps a single detection of the given BSSID in a WifiScan.
     */
    private static WifiScan wifiScan(String bssid) throws Exception {
        return new WifiScan(new LogRecordTime(), Collections.singletonList(
                new WifiDetection(new LogRecordTime(), bssid, "venue", "", 2412, -55, 1L)));
    }

    /**
     * An iBeacon reading whose id is built from UUID, 1 and the given minor, at the given RSSI.
     */
    private static AndroidIbeaconMeasurement ibeacon(int minor, double rssi) {
        return new AndroidIbeaconMeasurement(new LogRecordTime(), new IbeaconId(UUID, 1, minor), rssi, -59, 0);
    }

    /**
     * Calls items every 20 ms until it returns at least count elements or 10 s pass, then returns
     * the last list, which may still be short; callers assert the size.
     */
    private static <T> List<T> await(Callable<List<T>> items, int count) throws Exception {
        List<T> got = items.call();
        for (long end = System.currentTimeMillis() + 10000; got.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            got = items.call();
        }
        return got;
    }
}
