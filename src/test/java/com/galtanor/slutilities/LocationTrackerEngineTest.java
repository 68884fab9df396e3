/*
 * Drives LocationTracker with hand-built sensor samples and WiFi scans, all stamped from one
 * shared nanosecond clock, and records every callback in lists that the assertions read
 * afterwards. setUp reseeds the random source, loads the demo venue, and hands the tracker its map
 * and sub map before any sample arrives. scan and feed build WiFi scans from signal levels or MAC
 * addresses and move the clock 2 s on per scan. walk synthesises step-like accelerometer input and
 * a steady magnetic field. toGeo and distance convert local metres to coordinates and measure
 * between them. Some engine parts are also built and fed directly, outside the tracker.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtanor.obfuscated.AccelerometerMeasurement;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.ClassicHeadingEstimator;
import com.galtanor.obfuscated.DeviceOs;
import com.galtanor.obfuscated.ForwardWalkConstraint;
import com.galtanor.obfuscated.GeoReference;
import com.galtanor.obfuscated.GyroAndCompassHeading;
import com.galtanor.obfuscated.GyroMeasurement;
import com.galtanor.obfuscated.GyroOnlyHeading;
import com.galtanor.obfuscated.HeadingListener;
import com.galtanor.obfuscated.LinkId;
import com.galtanor.obfuscated.LiveInputTestSupport;
import com.galtanor.obfuscated.LoadConfig;
import com.galtanor.obfuscated.LogRecordTime;
import com.galtanor.obfuscated.MagnetometerMeasurement;
import com.galtanor.obfuscated.MathUtils;
import com.galtanor.obfuscated.NetPosition;
import com.galtanor.obfuscated.NetworkMap;
import com.galtanor.obfuscated.RandomUtils;
import com.galtanor.obfuscated.RunningStats;
import com.galtanor.obfuscated.Settings;
import com.galtanor.obfuscated.SmoothingFilter;
import com.galtanor.obfuscated.WifiDetection;
import com.galtanor.obfuscated.WifiScan;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.Location;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The positioning engine through LocationTracker on the demo venue: WiFi scans place the location
 * near A (node 1), steps walking toward B (node 2, 20 m along link 1) move it along the corridor,
 * unknown radios place nothing, a gyro turn reaches the heading. Engine parts on their own: a
 * particle near a node, the heading estimators and smoother, the radio bias statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerEngineTest {

    /**
     * Each list gains one entry per callback of its kind; location, quality and type are appended
     * together, so equal indices belong to the same update.
     */
    private final List<SLCoordinate3D> locations = new ArrayList<>();
    private final List<LocationQuality> qualities = new ArrayList<>();
    private final List<MeasurementType> types = new ArrayList<>();
    private final List<Double> headings = new ArrayList<>();
    private final List<SLMotionType> motions = new ArrayList<>();
    /**
     * Sample clock in nanoseconds, starting at 1 s; every helper moves it forward around each
     * sample, so timestamps only grow.
     */
    private long clockNs = 1_000_000_000L;

    /**
     * Records what the assertions read and ignores resets and speed updates.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onReset() {
        }

        @Override
        public void onLocationUpdate(SLCoordinate3D location, double accuracy, LocationQuality status, MeasurementType type,
                                     LocationAvailability availability, double heading, SLMotionType motionType, LocationSource source) {
            locations.add(location);
            qualities.add(status);
            types.add(type);
        }

        @Override
        public void onHeadingUpdate(double heading, SLHeadingStatus headingStatus) {
            headings.add(heading);
        }

        @Override
        public void onMotionUpdate(SLMotionType motionType) {
            motions.add(motionType);
        }

        @Override
        public void onSpeedUpdate(double speed) {
        }
    };

    private BuildingMap map;
    private LocationTracker tracker;

    @Before
    public void setUp() throws Exception {
        // Seed 7 keeps the particle draws, and with them the distance thresholds below, the same
        // on every run.
        RandomUtils.setSeed(7);
        map = BuildingMap.load(new File("stubs/venue/demo-venue.json"));
        tracker = new LocationTracker(callback, new Settings(), true, null);
        // The map is set first and its sub map loaded second, the same order the heading test
        // repeats for its own tracker.
        tracker.setMapData(map, true);
        tracker.loadOnlySubMap(new LoadConfig(true, DeviceOs.ANDROID));
    }

    @Test
    public void scansPlaceTheLocationAndStepsMoveIt() throws Exception {
        SLCoordinate3D a = toGeo(0, 0);
        SLCoordinate3D b = toGeo(20, 0);
        for (int i = 0; i < 4; i++) {
            // The first venue MAC is heard far more strongly than the others; four identical scans
            // 2 s apart are fed before the placement is judged.
            scan(-49, -68, -85, -75);
        }
        SLCoordinate3D atA = last();
        // The location must lie within 6 of node 1, as GeoReference.distanceBetween measures it.
        assertTrue("near A: " + distance(atA, a), distance(atA, a) < 6.0);
        assertEquals(MeasurementType.WIFI, types.get(types.size() - 1));
        assertEquals(LocationQuality.CONFIRMED, qualities.get(qualities.size() - 1));
        assertEquals(LocationAvailability.AVAILABLE, tracker.getAvailability());
        assertTrue(tracker.getAccuracy() > 0);

        // walk(12) feeds 144 samples 40 ms apart, 5.76 s of input.
        walk(12);
        assertFalse(headings.isEmpty());
        assertEquals(SLMotionType.WALKING, motions.get(motions.size() - 1));
        SLCoordinate3D walked = last();
        // The location must end more than 3 closer to B than the placement at A was.
        assertTrue("moved toward B: " + distance(atA, b) + " -> " + distance(walked, b), distance(walked, b) < distance(atA, b) - 3.0);

        // After release, a further scan must produce no location callback.
        tracker.release();
        int reported = locations.size();
        scan(-49, -68, -85, -75);
        assertEquals(reported, locations.size());
    }

    @Test
    public void anotherMapReleasesTheEngineAndRoutesOnTheNewNetwork() throws Exception {
        scan(-49, -68, -85, -75);
        // The running engine is held here so the test can check, once setMap has run, that it was
        // stopped.
        com.galtanor.obfuscated.PositionEngine old = tracker.positionEngine;
        assertTrue(old.isRunning());
        // Node 1 to node 2 along link 1 is 20 m.
        assertEquals(20.0, tracker.calculatePath(toGeo(0, 0), toGeo(20, 0)).getTotalLength(), 0.1);

        // the same venue, placed about 110 m further north
        String json = new String(java.nio.file.Files.readAllBytes(new File("stubs/venue/demo-venue.json").toPath()), "UTF-8");
        // replace changes every occurrence of that latitude text in the file, not only the first.
        BuildingMap moved = BuildingMap.loadFromStream(new java.io.ByteArrayInputStream(json.replace("47.3769", "47.3779").getBytes("UTF-8")), false);
        // Takes whichever sub map id the map's key set yields first.
        NetworkMap subMap = moved.getSubMap(moved.getSubMaps().keySet().iterator().next());
        tracker.setMap(subMap, new LoadConfig(true, DeviceOs.ANDROID));
        assertFalse(old.isRunning());
        SLCoordinate3D start = subMap.toCoordinate3D(new SLLocalCoordinate(0, 0, new FloorNr(1)));
        SLCoordinate3D end = subMap.toCoordinate3D(new SLLocalCoordinate(20, 0, new FloorNr(1)));
        // The route begins at the moved map's start point, so routing now runs on the new network.
        assertTrue(distance(tracker.calculatePath(start, end).getPath().get(0), start) < 0.01);
    }

    @Test
    public void turnAdjustedStepsNeverThrowAParticleBackThroughANode() throws Exception {
        NetworkMap subMap = map.getSubMap(map.getSubMaps().keySet().iterator().next());
        ForwardWalkConstraint constraint = new ForwardWalkConstraint(subMap, LiveInputTestSupport.settings("{\"simulatorTestJumpHeadingDependant\": true}"));
        // Half a meter before node 3 on link 4, walking away from node 3.
        double towardNode4 = subMap.getLink(new LinkId(4)).getHeading() + Math.PI;
        // Each of the twenty tries starts from a fresh particle at 19.5 m, and every one must stay
        // on link 4.
        for (int i = 0; i < 20; i++) {
            NetPosition particle = new NetPosition(new LinkId(4), 19.5);
            constraint.constrainParticle(particle, towardNode4);
            assertEquals(new LinkId(4), particle.getLinkId());
        }
    }

    @Test
    public void headingFollowsTheGyroAndIsReportedInFullRange() throws Exception {
        // Classic estimator on a valid map (accel-aided) with the SL heading off: the gyro turn
        // is reported.
        tracker = new LocationTracker(callback, LiveInputTestSupport.settings("{\"headingEstimationMethod\": \"CLASSIC\", \"useSLHeading\": false}"), true, null);
        tracker.setMapData(map, true);
        tracker.loadOnlySubMap(new LoadConfig(true, DeviceOs.ANDROID));
        for (int i = 0; i < 100; i++) {
            clockNs += 20_000_000L;
            // Every 20 ms the tracker gets 1 on accelerometer z, a gyro z rate of 0.5 and a fixed
            // magnetic field; 100 samples span 2 s, so the rate adds up to 1, above the 0.5
            // asserted.
            tracker.addSensorListener(new AccelerometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 1));
            tracker.addStepListener(new GyroMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 0.5));
            tracker.addHeadingListener(new MagnetometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 20, -40));
        }
        // wrapToPi takes the difference the short way round, so a turn that crosses north still
        // counts in full.
        assertTrue("turned: " + headings, Math.abs(MathUtils.wrapToPi(headings.get(headings.size() - 1) - headings.get(0))) > 0.5);

        // Without a listener a gyro sample is taken in quietly.
        ClassicHeadingEstimator classic = new ClassicHeadingEstimator(true, 0.0, new Settings());
        classic.onAccelSample(new AccelerometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 1));
        classic.onGyroSample(new GyroMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 0.5));

        // Gyro and compass facing west, gyro only turning left from north: reported in [0, 2pi).
        final List<Double> reported = new ArrayList<>();
        HeadingListener headingListener = new HeadingListener() {
            @Override
            public void onHeading(double heading, SLHeadingStatus status) {
                reported.add(heading);
            }

            @Override
            public double getLinkHeading() {
                return 0;
            }
        };
        // A field of 20 along x and none along y settles the reported heading at 1.5 pi, 270
        // degrees, to within 1e-3.
        GyroAndCompassHeading compass = new GyroAndCompassHeading(0.0, new Settings());
        compass.setListener(headingListener);
        for (int i = 0; i < 5; i++) {
            clockNs += 20_000_000L;
            compass.onMagneticSample(new MagnetometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 20, 0, -40));
        }
        assertEquals(1.5 * Math.PI, reported.get(reported.size() - 1), 1e-3);
        // Turning left by about 1 from north wraps to about 2 pi - 1, near 5.28, which is above
        // pi, rather than to -1.
        GyroOnlyHeading gyro = new GyroOnlyHeading(false, new Settings());
        gyro.setListener(headingListener);
        for (int i = 0; i < 100; i++) {
            clockNs += 20_000_000L;
            gyro.onAccelSample(new AccelerometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 1));
            gyro.onGyroSample(new GyroMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 0.5));
        }
        assertTrue("turned: " + reported, reported.get(reported.size() - 1) > Math.PI);
        // The range check covers the values from both estimators, since they share one list.
        for (double heading : reported) {
            assertTrue("full range: " + heading, heading >= 0 && heading < 2 * Math.PI);
        }

        // The smoothed location turns across north the short way.
        SmoothingFilter smoother = new SmoothingFilter(new Settings());
        // Headings 3.1 and -3.1 lie about 0.08 apart across ±pi; combined the short way they give
        // about ±pi, where a plain average would give 0.
        smoother.smooth(new Location(0, 0, 0, new FloorNr(1), "b", 3.1, MeasurementType.WIFI), SLMotionType.WALKING);
        Location smoothed = smoother.smooth(new Location(0, 0, 0, new FloorNr(1), "b", -3.1, MeasurementType.WIFI), SLMotionType.WALKING);
        assertEquals(Math.PI, Math.abs(smoothed.getHeading()), 0.1);
    }

    @Test
    public void radioBiasStatsGiveTheSpreadOfTheirSamples() {
        // Both samples have weight 1: values 1 and 3 have mean 2 and an n-1 variance of (1 + 1) /
        // 1 = 2.
        RunningStats stats = new RunningStats();
        stats.add(1.0, 1.0);
        stats.add(3.0, 1.0);
        assertEquals(2.0, stats.variance(), 1e-9);
        // reset must clear the two earlier samples for the next figure to come out at 1.
        stats.reset();
        // 50000 alternating samples of 1 and 3 give about 1 × 50000 / 49999, just above 1, as the
        // n-1 correction fades.
        for (int i = 0; i < 50_000; i++) {
            stats.add(i % 2 == 0 ? 1.0 : 3.0, 1.0);
        }
        assertEquals(1.0, stats.variance(), 1e-3);
    }

    @Test
    public void unknownRadiosPlaceNothing() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Four MACs that the venue's scans never use are heard five times.
            scan("0a:00:00:00:00:01", "0a:00:00:00:00:02", "0a:00:00:00:00:03", "0a:00:00:00:00:04");
        }
        assertTrue(locations.isEmpty());
        // With no placement made, availability stays NOT_AVAILABLE.
        assertEquals(LocationAvailability.NOT_AVAILABLE, tracker.getAvailability());
    }

    /**
     * The n-th level goes to MAC 02:00:00:00:00:0n, so past nine levels the last field gets three
     * characters; the final argument is the clock in microseconds.
     */
    private void scan(int... levels) throws Exception {
        List<WifiDetection> detections = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            detections.add(new WifiDetection(new LogRecordTime(clockNs, 0), "02:00:00:00:00:0" + (i + 1), "venue", "", 2412, levels[i], clockNs / 1000));
        }
        feed(detections);
    }

    private void scan(String... macs) throws Exception {
        List<WifiDetection> detections = new ArrayList<>();
        for (String mac : macs) {
            detections.add(new WifiDetection(new LogRecordTime(clockNs, 0), mac, "other", "", 2412, -50, clockNs / 1000));
        }
        feed(detections);
    }

    /**
     * Stamps the scan with the current clock, then moves the clock 2 s on so the next scan is
     * later.
     */
    private void feed(List<WifiDetection> detections) {
        tracker.addTrackingListener(new WifiScan(new LogRecordTime(clockNs, 0), detections));
        clockNs += 2_000_000_000L;
    }

    /**
     * Steps at 2 Hz with the phone flat and its top toward B: accelerometer bumps of 0.3 g, no
     * rotation, and a magnetic field whose horizontal part points to magnetic north.
     */
    private void walk(int steps) {
        // The declination at the venue's coordinates turns the link's true heading into the
        // magnetic heading the compass would see.
        double declination = Math.toRadians(new com.galtanor.obfuscated.GeomagneticModel().getDeclination(47.3769, 8.5417, 2016, 0));
        // Global heading of link 1 (x axis of the network), as NetworkMap converts it.
        double towardB = Math.toRadians(20.0) - declination;
        // A horizontal field of 20 at heading towardB: for a heading of 0 this gives (0, 20),
        // along the device's y axis.
        double magX = -20 * Math.sin(towardB);
        double magY = 20 * Math.cos(towardB);
        long period = 40_000_000L;
        // Twelve samples per step at 40 ms make 0.48 s per step, while the z wave runs at 2 Hz,
        // 0.5 s per cycle.
        for (int i = 0; i < steps * 12; i++) {
            clockNs += period;
            double t = i * period * 1e-9;
            // z swings between 0.7 and 1.3 around its resting value of 1.
            double z = 1 + 0.3 * Math.sin(2 * Math.PI * 2.0 * t);
            tracker.addSensorListener(new AccelerometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, z));
            // A zero gyro rate keeps the device from turning during the walk.
            tracker.addStepListener(new GyroMeasurement(new LogRecordTime(clockNs, 0), clockNs, 0, 0, 0));
            tracker.addHeadingListener(new MagnetometerMeasurement(new LogRecordTime(clockNs, 0), clockNs, magX, magY, -40));
        }
    }

    private SLCoordinate3D last() {
        return locations.get(locations.size() - 1);
    }

    /**
     * Converts local metres on floor 1 of the first sub map in the key set into geographic
     * coordinates.
     */
    private SLCoordinate3D toGeo(double x, double y) throws Exception {
        NetworkMap subMap = map.getSubMap(map.getSubMaps().keySet().iterator().next());
        return subMap.toCoordinate3D(new SLLocalCoordinate(x, y, new FloorNr(1)));
    }

    private static double distance(SLCoordinate3D p, SLCoordinate3D q) {
        return GeoReference.distanceBetween(p, q);
    }
}
