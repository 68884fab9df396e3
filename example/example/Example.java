/*
 * Runs the location library end to end inside Robolectric: a local server serves the venue, the
 * manager loads it, replays two mockup states, then navigates on simulated WiFi scans and sensor
 * events. The listener and the test method share the volatile fields loaded and locations.
 * Callbacks set these fields, and run polls them in loops that sleep and then drain the main
 * looper. The server URL and the three shadow sensors are set up before the manager is
 * constructed.
 */
package example;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.slutilities.SLIndoorLocationManagerAndroid;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.ServerSettings;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library as an app uses it, with Robolectric as the Android device: the stand-in server
 * serves the demo venue, the manager loads it, replays a mockup, then navigates on made-up WiFi
 * scans and steps. Run with: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The Robolectric application supplies the sensor and WiFi system services whose shadows are
     * fed below.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Volatile because didFinishLoadingManager sets it while run polls it in a loop.
     */
    private volatile boolean loaded = false;
    /**
     * Counts calls of the three-argument didUpdateLocation; run waits for it to reach 2 before
     * stopping the mockup.
     */
    private volatile int locations = 0;

    private final SLIndoorLocationManagerListener printer = new SLIndoorLocationManagerListener() {
        // Only this overload counts toward locations; a null source prints as "-".
        public void didUpdateLocation(SLCoordinate3D location, double radius, LocationSource source) {
            locations++;
            System.out.printf("location %.6f, %.6f floor %s, radius %.1f m (%s)%n", location.getLatitude(), location.getLongitude(),
                    location.getFloorNr(), radius, source == null ? "-" : source.getSourceId());
        }

        // Left empty, so updates delivered through this overload never count toward locations.
        public void didUpdateLocation(SLCoordinate3D location, double radius) {
        }

        public void didUpdateLocationSource(LocationSource source) {
            System.out.println("location source " + source.getSourceId());
        }

        public void didUpdateLocationAvailability(LocationAvailability availability) {
            System.out.println("availability " + availability);
        }

        public void didUpdateHeading(double heading, SLHeadingStatus status) {
            System.out.printf("heading %.0f degrees%n", heading);
        }

        public void didUpdateMotionType(SLMotionType motionType) {
            System.out.println("motion " + motionType);
        }

        // Setting loaded ends the first wait loop in run.
        public void didFinishLoadingManager() {
            loaded = true;
            System.out.println("map loaded");
        }

        public void errorWhileLoadingManager(String error) {
            System.out.println("error: " + error);
        }

        public void errorWifiNotEnabled() {
            System.out.println("WiFi is off");
        }

        public void errorBleNotEnabled() {
            System.out.println("Bluetooth is off");
        }
    };

    @Test
    public void run() throws Exception {
        // The base URL is read after start and handed to ServerSettings before the manager is
        // built below.
        BackendStub server = new BackendStub(0, new File("stubs/venue"), "demo").start();
        ServerSettings.getInstance().setBaseUrl(server.getBaseUrl());
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // The same Sensor objects are passed to send later, so events reach the listeners
        // registered for these sensors.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(gyroscope);
        sensors.addSensor(magnetometer);

        SLIndoorLocationManagerAndroid manager = new SLIndoorLocationManagerAndroid(context, Arrays.asList("demo-venue"), "demo");
        manager.registerListener(printer);
        // Each pass sleeps 50 ms and drains the main looper, so callbacks posted there can run and
        // set loaded.
        while (!loaded) {
            idle(50);
        }
        System.out.println("map version " + manager.getMapVersionId());

        System.out.println("-- mockup");
        // The floor is the first one the map data's floors iterate; the second point lies 0.00005
        // degrees north and 0.00015 degrees east on that floor.
        SLCoordinate3D entrance = new SLCoordinate3D(47.3769, 8.5417, manager.getMapData().getFloors().iterator().next());
        SLCoordinate3D further = new SLCoordinate3D(47.37695, 8.54185, entrance.getFloorNr());
        // Both states report uncertainty 3.0 and source "demo-venue"; the loop after this waits
        // for two location callbacks.
        manager.startMockupLocation(Arrays.asList(state(entrance), state(further)), 0.2);
        while (locations < 2) {
            idle(50);
        }
        manager.stopMockupLocation();

        System.out.println("-- navigation");
        manager.startNavigation();
        // Four identical scans, each followed by idle(100) inside wifiScan.
        for (int i = 0; i < 4; i++) {
            wifiScan(-49, -68, -85, -75);
        }
        // ten steps at 2 Hz, phone flat, sampled at 25 Hz
        long clock = 1_000_000_000L;
        // 120 samples of 40 ms each cover 4.8 s of sensor time.
        for (int i = 0; i < 120; i++) {
            // Timestamps are in nanoseconds, starting at 1 s; 40,000,000 ns is 40 ms, giving 25
            // samples per second.
            clock += 40_000_000L;
            // With t = i × 0.04 s, z = 9.82 × (1 + 0.3 sin(2π·2·t)), which swings between 6.874
            // and 12.766. For example, i = 3 gives t = 0.12, sin(1.508) ≈ 0.998 and z ≈ 12.76.
            float z = (float) (9.82 * (1 + 0.3 * Math.sin(2 * Math.PI * 2.0 * i * 0.04)));
            send(sensors, accelerometer, clock, 0f, 0f, z);
            send(sensors, gyroscope, clock, 0f, 0f, 0f);
            // The gyroscope is held at zero and the magnetic field is constant, so only the
            // vertical acceleration varies between samples.
            send(sensors, magnetometer, clock, -6f, 19f, -40f);
        }
        // One last scan with different levels follows the steps.
        wifiScan(-55, -61, -80, -70);
        // The manager gets 500 ms to process before navigation stops, then 100 ms more before the
        // server stops.
        idle(500);
        manager.stopNavigation();
        idle(100);
        server.stop();
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, long time, float... values) {
        // Builds one event carrying the sensor, timestamp and values, and dispatches it to the
        // listeners of that sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(time).setValues(values).build(), sensor);
    }

    /**
     * Every state reports a fixed 3.0 radius and a new LocationSource on each call.
     */
    private static SLLocationState state(final SLCoordinate3D location) {
        return new SLLocationState() {
            public SLCoordinate3D getLocation() {
                return location;
            }

            public double getUncertaintyRadius() {
                return 3.0;
            }

            public LocationSource getLocationSource() {
                return new LocationSource("demo-venue");
            }
        };
    }

    /** One WiFi scan of the venue's four access points, delivered as the device would. */
    private void wifiScan(int... levels) throws InterruptedException {
        // Each level becomes one result, with a BSSID built from its position: i = 0 gives
        // "02:00:00:00:00:01" and i = 3 gives "...:04".
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            ScanResult result = new ScanResult();
            result.BSSID = "02:00:00:00:00:0" + (i + 1);
            result.SSID = "venue";
            result.capabilities = "[ESS]";
            // 2412 MHz is 2.4 GHz channel 1.
            result.frequency = 2412;
            result.level = levels[i];
            results.add(result);
        }
        // Results are stored on the shadow before the broadcast, so receivers that read scan
        // results see this scan.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        // idle(100) afterwards runs the receivers, which are delivered on the main looper.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(100);
    }

    /** Lets the library's threads work, then runs what they posted to the app's main thread. */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
