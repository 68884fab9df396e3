/*
 * Drives SLIndoorLocationManagerAndroid under Robolectric against a backend stub that serves
 * copies of the venue files and records device sessions and uploads. Tests feed it scripted WiFi
 * scan broadcasts, BLE scan results and accelerometer, gyroscope and magnetometer events through
 * Robolectric shadows. They then check what the Events listener recorded and what the manager's
 * queries return. Callbacks arrive through the SerialExecutor and the main looper, so each input
 * is followed by idle or await, which pump both until a condition holds. setUp must run first: it
 * points the shared server settings at the stub, registers the three sensors and turns Bluetooth
 * on.
 */
package com.galtanor.slutilities;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.obfuscated.AbstractGeometry;
import com.galtanor.obfuscated.GeoReference;
import com.galtanor.obfuscated.GeomagneticModel;
import com.galtanor.obfuscated.LiveInputTestSupport;
import com.galtanor.obfuscated.NetworkMap;
import com.galtanor.obfuscated.SerialExecutor;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SLIndoorLocationManagerAndroidTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private BackendStub stub;
    private SLIndoorLocationManagerAndroid manager;
    private final Events events = new Events();
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor gyroscope;
    private Sensor magnetometer;
    /**
     * Sensor timestamps in nanoseconds, starting at one second. walkToward advances the clock by
     * one sample period before each sample, so timestamps keep rising within a test.
     */
    private long sensorClock = 1_000_000_000L;

    /** What the listener heard, in order. */
    static class Events implements SLIndoorLocationManagerListener {
        /**
         * The lists are synchronized because the listener can be called from the executor thread
         * or the main looper while the test thread polls them in await.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Filled only by the three-argument location callback, so tests that count locations
         * depend on the manager calling that overload.
         */
        final List<SLCoordinate3D> locations = Collections.synchronizedList(new ArrayList<SLCoordinate3D>());
        final List<Double> radii = Collections.synchronizedList(new ArrayList<Double>());
        final List<Double> headings = Collections.synchronizedList(new ArrayList<Double>());
        final List<LocationSource> sources = Collections.synchronizedList(new ArrayList<LocationSource>());

        public void didUpdateLocation(SLCoordinate3D location, double radius, LocationSource source) {
            locations.add(location);
            radii.add(radius);
        }

        public void didUpdateLocation(SLCoordinate3D location, double radius) {
            // The two-argument callback only marks that a location came, which the navigation test
            // checks for in the log.
            log.add("location");
        }

        public void didUpdateLocationSource(LocationSource source) {
            sources.add(source);
        }

        public void didUpdateLocationAvailability(LocationAvailability availability) {
            // Availability and motion types are logged by enum name, giving the AVAILABLE,
            // NOT_AVAILABLE and WALKING entries that the tests search for and order.
            log.add(availability.name());
        }

        public void didUpdateHeading(double heading, SLHeadingStatus status) {
            headings.add(heading);
        }

        public void didUpdateMotionType(SLMotionType motionType) {
            log.add(motionType.name());
        }

        public void didFinishLoadingManager() {
            log.add("loaded");
        }

        public void errorWhileLoadingManager(String error) {
            log.add("error: " + error);
        }

        public void errorWifiNotEnabled() {
            log.add("wifi off");
        }

        public void errorBleNotEnabled() {
            log.add("ble off");
        }
    }

    /** One replayed mockup location. */
    static class State implements SLLocationState {
        final SLCoordinate3D location;

        State(SLCoordinate3D location) {
            this.location = location;
        }

        public SLCoordinate3D getLocation() {
            return location;
        }

        public double getUncertaintyRadius() {
            // This fixed radius is expected to reach the listener unchanged, as the mockup test
            // checks for the first replayed state.
            return 2.0;
        }

        public LocationSource getLocationSource() {
            return new LocationSource("demo-venue");
        }
    }

    /** The app's own geometry: a circle on one floor. */
    static class Circle extends AbstractGeometry {
        final SLCoordinate3D center;
        final double radius;

        Circle(SLCoordinate3D center, double radius) {
            this.center = center;
            this.radius = radius;
        }

        public boolean isEntering(SLCoordinate3D c) {
            // The comparison is strict, so a point exactly at the radius, or on another floor, is
            // outside: with radius 8.0, a fix 8.0 m from the center counts as leaving.
            return c.getFloorNr().equals(center.getFloorNr()) && GeoReference.distanceBetween(c, center) < radius;
        }

        public boolean isLeaving(SLCoordinate3D c) {
            return !isEntering(c);
        }
    }

    @Before
    public void setUp() throws Exception {
        for (File file : new File("stubs/venue").listFiles()) {
            Files.copy(file.toPath(), new File(served.getRoot(), file.getName()).toPath());
        }
        // Each test gets a fresh stub for the "demo" customer and fresh venue copies, which one
        // test extends with a generated second map.
        stub = new BackendStub(0, served.getRoot(), "demo").sessionSettings(true, true, 200, 200).start();
        ServerSettings.getInstance().setBaseUrl(stub.getBaseUrl());
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
        magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Bluetooth starts enabled; the radio test turns it off to provoke the warning.
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.stopNavigation();
            manager.stopMockupLocation();
        }
        stub.stop();
        // Clears the process-wide base URL so a later test cannot reach this stopped stub.
        ServerSettings.getInstance().setBaseUrl(null);
    }

    @Test
    public void loadsTheMapOfItsSourceAndReplaysTheResultToLateListeners() throws Exception {
        manager = load("demo-venue");
        assertEquals(Arrays.asList("loaded"), events.log);
        assertEquals("demo-venue", events.sources.get(0).getSourceId());
        assertEquals("demo-venue-v1", manager.getMapVersionId());
        assertEquals("Demo venue", manager.getMapData().getMapInfo().getName());

        Events late = new Events();
        manager.registerListener(late);
        // There is no await here, so registerListener must replay the earlier load result to a
        // late listener before it returns.
        assertEquals(Arrays.asList("loaded"), late.log);

        // the stored file is used when the map server cannot be reached
        stub.stop();
        Events offline = new Events();
        // Expects the same single "loaded" entry and no error, with the stub already stopped.
        SLIndoorLocationManagerAndroid again = new SLIndoorLocationManagerAndroid(context, Arrays.asList("demo-venue"), "demo");
        again.registerListener(offline);
        await(() -> !offline.log.isEmpty());
        assertEquals(Arrays.asList("loaded"), offline.log);

        Events unknown = new Events();
        SLIndoorLocationManagerAndroid missing = new SLIndoorLocationManagerAndroid(context, Arrays.asList("no-such-venue"), "demo");
        missing.registerListener(unknown);
        await(() -> !unknown.log.isEmpty());
        // A key the backend does not know ends in errorWhileLoadingManager, carrying the download
        // event's user-visible message, with nothing else in the log.
        assertEquals(Arrays.asList("error: " + com.galtanor.obfuscated.SdkEvent.MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFO.getUserVisibleMessage()), unknown.log);
    }

    @Test
    public void navigationTurnsScansAndStepsIntoLocationHeadingAndMotion() throws Exception {
        manager = load("demo-venue");
        SLCoordinate3D a = local(0, 0);
        SLCoordinate3D b = local(20, 0);
        manager.startNavigation();
        assertTrue(manager.isRunning());

        for (int i = 0; i < 4; i++) {
            scanAtA();
        }
        await(() -> events.locations.size() >= 2);
        // After four scans at A, the latest reported fix must lie within 8 m of A.
        SLCoordinate3D atA = events.locations.get(events.locations.size() - 1);
        assertTrue("near A", GeoReference.distanceBetween(atA, a) < 8.0);
        assertTrue(events.log.contains("location"));
        // With the numbers below, the accepted radius runs from 1.5 × 1.5 = 2.25 m to 20 × 1.5 =
        // 30 m.
        double radius = events.radii.get(events.radii.size() - 1);
        // the tracker's accuracy is clamped to [stdDevMin, stdDevMax] and scaled by the map's factor 1.5
        assertTrue("radius " + radius, radius >= 1.5 * 1.5 && radius <= 20 * 1.5);
        assertTrue(events.log.contains("AVAILABLE"));
        assertTrue(manager.isLocationAvailable());
        // The coordinates from local lie on floor 1, so the fix is expected there.
        assertEquals(new FloorNr(1), manager.getFloorNr());

        walkToward(b, 12);
        // Walking must yield a WALKING motion and at least one heading, and every heading is in
        // degrees within [0, 360).
        await(() -> events.log.contains("WALKING") && !events.headings.isEmpty());
        for (double heading : events.headings) {
            assertTrue("degrees: " + heading, heading >= 0 && heading < 360);
        }

        // the tracker uploads the locations to the backend, as the map's settings ask (logToDB)
        await(() -> !stub.sessionIds().isEmpty() && !stub.bodies("/api/device-session/" + stub.sessionIds().get(0) + "/locations").isEmpty());

        manager.stopNavigation();
        // idle lets what stopNavigation posted reach the listener before the order check.
        idle();
        // The last NOT_AVAILABLE must come after the last AVAILABLE, so availability ends switched
        // off.
        assertTrue(events.log.lastIndexOf("NOT_AVAILABLE") > events.log.lastIndexOf("AVAILABLE"));
        int reported = events.locations.size();
        // A scan after stopping must not add a location.
        scanAtA();
        idle();
        assertEquals(reported, events.locations.size());
    }

    @Test
    public void radioWarningsWhenTheMapNeedsARadioThatIsOff() throws Exception {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        manager = new SLIndoorLocationManagerAndroid(context, Arrays.asList("demo-venue"), "demo");
        manager.registerListener(events);
        // asked while loading, navigation starts when loading ends: BLE is then active but not scanning
        manager.startNavigation();
        // "ble off" is awaited first, and by then "wifi off" must already be in the log.
        await(() -> events.log.contains("ble off"));
        assertTrue(events.log.contains("wifi off"));
    }

    @Test
    public void mockupReplaysItsStatesUntilStoppedAndNotWhileNavigating() throws Exception {
        manager = new SLIndoorLocationManagerAndroid(context, Arrays.asList("demo-venue"), "demo");
        manager.registerListener(events);
        List<State> path = Arrays.asList(new State(local(0, 0)), new State(local(10, 0)), new State(local(20, 0)));
        // asked while loading, the mockup starts once loading ends
        manager.startMockupLocation(path, 0.2);
        // Four entries show the replay wrapping: after the third state, the first is sent again.
        await(() -> events.locations.size() >= 4);
        assertEquals(path.get(0).location, events.locations.get(0));
        assertEquals(path.get(1).location, events.locations.get(1));
        assertEquals(path.get(2).location, events.locations.get(2));
        assertEquals(path.get(0).location, events.locations.get(3));
        assertEquals(2.0, events.radii.get(0), 0);

        manager.stopMockupLocation();
        assertFalse(manager.isRunning());
        // Two half-second waits with an unchanged count show that replay has ended, not just
        // slowed.
        Thread.sleep(500);
        idle();
        int replayed = events.locations.size();
        Thread.sleep(500);
        idle();
        assertEquals(replayed, events.locations.size());

        // The single-state overload also reports its location; replayed marks where its entries
        // begin.
        manager.startMockupLocation(path.get(1));
        await(() -> events.locations.size() > replayed);
        assertEquals(path.get(1).location, events.locations.get(replayed));
        manager.stopMockupLocation();

        manager.startNavigation();
        // Mockup is refused with an exception while navigation runs.
        assertThrows(SLIndoorLocationException.class, () -> manager.startMockupLocation(path));
    }

    @Test
    public void severalSourcesLoadTheMapThatKnowsTheScannedBeacons() throws Exception {
        // Builds a second map from the venue JSON with the beacon UUID and version id swapped, so
        // the two sources can be told apart by the beacons seen.
        String json = new String(Files.readAllBytes(new File("stubs/venue/demo-venue.json").toPath()), "UTF-8")
                .replace("5a4bcfce-174e-4bac-a814-092e77f6b7e5", "0b9f2a54-6b37-4c0e-9f3d-2a1c6e8d4b71")
                .replace("demo-venue-v1", "other-venue-v1");
        // Written gzip-compressed under key plus .slr, like the demo venue's served map, so the
        // stub serves it for "other-venue".
        try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(
                new java.io.FileOutputStream(new File(served.getRoot(), "other-venue.slr")))) {
            out.write(json.getBytes("UTF-8"));
        }
        manager = new SLIndoorLocationManagerAndroid(context, Arrays.asList("demo-venue", "other-venue"), "demo");
        manager.registerListener(events);
        // Navigation is asked for before either source has loaded.
        manager.startNavigation();

        android.bluetooth.le.ScanCallback callback = awaitBleScan();
        // Up to 50 cycles of the second venue's beacons, stopping as soon as a source is reported.
        for (int i = 0; i < 50 && events.sources.isEmpty(); i++) {
            beaconCycle(callback, "0b9f2a546b374c0e9f3d2a1c6e8d4b71");
        }
        await(() -> !events.sources.isEmpty());
        assertEquals("other-venue", events.sources.get(0).getSourceId());
        // The version switches only once the second map has loaded, so it is awaited separately
        // from the source.
        await(() -> "other-venue-v1".equals(manager.getMapVersionId()));
        // navigation asked for before any source goes on across each source's load
        assertTrue(manager.isRunning());
        // Keeps feeding the same beacons until the stub has seen a device session.
        for (int i = 0; i < 50 && stub.sessionIds().isEmpty(); i++) {
            beaconCycle(callback, "0b9f2a546b374c0e9f3d2a1c6e8d4b71");
        }

        // the demo venue's beacons pick its map; the tracker opens a device session for it and uploads there
        for (int i = 0; i < 80 && stub.bodies("/api/device-session/session-2/locations").isEmpty(); i++) {
            // Up to 80 cycles of the demo venue's beacons; the loop assumes the stub names the
            // second session session-2 and stops once that session has an upload.
            beaconCycle(callback, "5a4bcfce174e4baca814092e77f6b7e5");
        }
        // Switching venues opens a second session, whose creation request carries the demo map's
        // version id.
        assertEquals(2, stub.sessionIds().size());
        assertTrue(stub.bodies("/api/device-session").get(1).contains("demo-venue-v1"));
        assertFalse(stub.bodies("/api/device-session/session-2/locations").isEmpty());
        assertTrue(manager.isRunning());
    }

    /** One BLE scan cycle that sees the three iBeacons of the given UUID. */
    private void beaconCycle(android.bluetooth.le.ScanCallback callback, String uuid) throws InterruptedException {
        for (int minor = 1; minor <= 3; minor++) {
            // Three beacons with minors 1 to 3 and major 100, each under its own address ending 01
            // to 03, all received at -70.
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    LiveInputTestSupport.scanResult("00:11:22:33:44:0" + minor, -70, LiveInputTestSupport.bytes(0x02, 0x01, 0x06),
                            LiveInputTestSupport.ibeacon(uuid, 100, minor, -59)));
        }
        Thread.sleep(100);
        // the scan cycle ends on the BLE scanner's timer
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        idle();
    }

    @Test
    public void geofencingTellsWhenTheLocationEntersAndLeavesAGeometry() throws Exception {
        manager = load("demo-venue");
        final List<String> fences = Collections.synchronizedList(new ArrayList<String>());
        // The listener compares geometries by identity, so a callback for any other geometry
        // records "?" and fails the final check.
        final SLGeometry aroundA = new Circle(local(0, 0), 8.0);
        manager.getGeofencingManager().addGeometry(aroundA);
        manager.getGeofencingManager().addListener(new SLGeofencingListener() {
            public void didEnterGeometry(SLGeometry geometry) {
                fences.add(geometry == aroundA ? "enter" : "?");
            }

            public void didLeaveGeometry(SLGeometry geometry) {
                fences.add(geometry == aroundA ? "leave" : "?");
            }
        });
        manager.startNavigation();
        for (int i = 0; i < 4; i++) {
            scanAtA();
        }
        await(() -> fences.contains("enter"));
        // Scans with the second access point strongest, up to 40 times, until a leave is heard.
        for (int i = 0; i < 40 && !fences.contains("leave"); i++) {
            scan(-67, -60, -72, -78);
            idle();
        }
        // Exactly one enter followed by one leave: a repeated enter or leave breaks this.
        assertEquals(Arrays.asList("enter", "leave"), fences);
    }

    @Test
    public void queriesAnswerFromTheLoadedMap() throws Exception {
        SLIndoorLocationManagerAndroid unloaded = new SLIndoorLocationManagerAndroid(context, new ArrayList<String>(), "demo");
        // With no sources nothing loads, so path queries throw and the map getters return null.
        assertThrows(SLIndoorLocationException.class, () -> unloaded.getShortestPath(local(0, 0), local(20, 0)));
        assertNull(unloaded.getMapVersionId());
        assertNull(unloaded.getMapData());
        assertFalse(unloaded.isNavigating());
        assertEquals(LocationAvailability.NOT_AVAILABLE, unloaded.getLocationAvailability());

        Events failed = new Events();
        SLIndoorLocationManagerAndroid missing = new SLIndoorLocationManagerAndroid(context, Arrays.asList("no-such-venue"), "demo");
        missing.registerListener(failed);
        await(() -> !failed.log.isEmpty());
        // A failed load leaves the version and the coordinate conversion null instead of throwing.
        assertNull(missing.getMapVersionId());
        assertNull(missing.convertToMicelloCoordinate(local(0, 0)));

        manager = load("demo-venue");
        SLCoordinate3D start = local(0, 0);
        SLCoordinate3D end = local(20, 0);
        SLPath path = manager.getShortestPath(start, end);
        // The path endpoints must be within 1 cm of start and end; the points are 20 apart on x,
        // so the length must be 20 ± 0.1.
        assertTrue(GeoReference.distanceBetween(path.getPath().get(0), start) < 0.01);
        assertTrue(GeoReference.distanceBetween(path.getPath().get(path.getPath().size() - 1), end) < 0.01);
        assertEquals(20.0, path.getTotalLength(), 0.1);

        MicelloCoordinate3D micello = manager.convertToMicelloCoordinate(start);
        assertNotNull(micello);
        assertEquals(90001, micello.getLevelId());

        assertFalse(manager.isRunning());
        // A loaded manager that was never started reports isNavigating true but isRunning false,
        // and no floor before any fix.
        assertTrue(manager.isNavigating());
        assertEquals(LocationAvailability.NOT_AVAILABLE, manager.getLocationAvailability());
        assertFalse(manager.isLocationAvailable());
        assertNull(manager.getFloorNr());

        // after stopNavigation the queries answer what the listener was told
        manager.startNavigation();
        for (int i = 0; i < 4; i++) {
            scanAtA();
        }
        await(() -> manager.isLocationAvailable());
        manager.stopNavigation();
        // This is checked without idle, so stopNavigation must update the queried availability
        // before it returns.
        assertEquals(LocationAvailability.NOT_AVAILABLE, manager.getLocationAvailability());
        assertFalse(manager.isLocationAvailable());
    }

    private SLIndoorLocationManagerAndroid load(String key) throws Exception {
        SLIndoorLocationManagerAndroid loaded = new SLIndoorLocationManagerAndroid(context, Arrays.asList(key), "demo");
        loaded.registerListener(events);
        // Waits for both the load result and the source, since they arrive through separate
        // callbacks.
        await(() -> events.log.contains("loaded") && !events.sources.isEmpty());
        return loaded;
    }

    /** A coordinate at network position (x, y) on floor 1 of the venue. */
    private SLCoordinate3D local(double x, double y) throws Exception {
        // Reads the venue file from the source folder on each call, not the served copy, and uses
        // the sub-map whose key the key set yields first.
        com.galtanor.obfuscated.BuildingMap map = com.galtanor.obfuscated.BuildingMap.load(new File("stubs/venue/demo-venue.json"));
        NetworkMap subMap = map.getSubMap(map.getSubMaps().keySet().iterator().next());
        return subMap.toCoordinate3D(new SLLocalCoordinate(x, y, new FloorNr(1)));
    }

    private void scanAtA() {
        // Levels for standing at A, with the first access point strongest.
        scan(-49, -68, -85, -75);
    }

    /** A WiFi scan of the venue's four access points with the given levels. */
    private void scan(int... levels) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < levels.length; i++) {
            ScanResult result = new ScanResult();
            // Access points are numbered from 1 in the order the levels are given.
            result.BSSID = "02:00:00:00:00:0" + (i + 1);
            result.SSID = "venue";
            result.capabilities = "[ESS]";
            result.frequency = 2412;
            result.level = levels[i];
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        // The broadcast makes scan-result receivers read the shadow's list, and idle then delivers
        // what they posted.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** Steps at 2 Hz, phone flat, top toward the target: accelerometer bumps, magnetic north. */
    private void walkToward(SLCoordinate3D target, int steps) {
        // The heading of 20° minus the declination, placed in the field below, works out to a true
        // heading of 20°: at 90° the formulas give (-20, 0), north on the device's left.
        double declination = Math.toRadians(new GeomagneticModel().getDeclination(47.3769, 8.5417, 2016, 0));
        double heading = Math.toRadians(20.0) - declination;
        float magX = (float) (-20 * Math.sin(heading));
        float magY = (float) (20 * Math.cos(heading));
        // At 40 ms a sample, 12 samples per step make a step 0.48 s long, and 12 steps give 144
        // samples over 5.76 s.
        long period = 40_000_000L;
        for (int i = 0; i < steps * 12; i++) {
            sensorClock += period;
            double t = i * period * 1e-9;
            // Vertical acceleration swings between about 6.86 and 12.75 m/s² (gravity ± 30%) at 2
            // Hz, while the gyroscope stays at zero.
            float z = (float) (9.80665 * (1 + 0.3 * Math.sin(2 * Math.PI * 2.0 * t)));
            send(accelerometer, 0f, 0f, z);
            send(gyroscope, 0f, 0f, 0f);
            // Each sample sends all three sensors with the same timestamp.
            send(magnetometer, magX, magY, -40f);
        }
        idle();
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(sensorClock).setValues(values).build(), sensor);
    }

    private Sensor addSensor(int type) {
        // Registering with the shadow manager lets the code under test find and subscribe to the
        // sensor.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private android.bluetooth.le.ScanCallback awaitBleScan() throws Exception {
        org.robolectric.shadows.ShadowBluetoothLeScanner scanner = shadowOf(
                ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner());
        // Up to 250 polls 20 ms apart, so at least 5 s, returning the first callback the LE
        // scanner has registered.
        for (int i = 0; i < 250; i++) {
            if (!scanner.getScanCallbacks().isEmpty()) {
                return scanner.getScanCallbacks().iterator().next();
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("no LE scan started");
    }

    /** Runs what other threads posted to the main looper and the listener thread. */
    private static void idle() {
        try {
            final CountDownLatch done = new CountDownLatch(1);
            // Waiting for a marker task flushes the tasks queued before it, provided the executor
            // runs tasks one at a time in order.
            SerialExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // The result of the wait is ignored, so after 5 s the method goes on to the looper
            // anyway.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Then runs what is due on the main looper, including anything those tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep each, so at least 10 s before failing.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
