/*
 * Robolectric tests of live input. Shadow sensor events and Wi-Fi scan broadcasts are pushed
 * through a started LocationController, and the test collects what reaches listeners registered on
 * the static event dispatchers. After stop, the same inputs must no longer arrive. Further tests
 * check that client mode disables saved Wi-Fi networks until stop, and that AndroidWifiDriver
 * keeps delivering to a remaining listener and reports the connected SSID.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerSensorsTest {

    /**
     * Synchronized because the dispatchers call listeners on the SerialExecutor thread while the
     * test reads on its own thread.
     */
    private final List<Object> sensorEvents = Collections.synchronizedList(new ArrayList<Object>());
    private final List<WifiScan> scans = Collections.synchronizedList(new ArrayList<WifiScan>());

    /**
     * Every callback appends to one list, so arrival order is checked by index. onStop adds a
     * "stop" string as a marker.
     */
    private final MotionSensorListener sensorListener = new MotionSensorListener() {
        public void onAcceleration(AccelerometerMeasurement m) { sensorEvents.add(m); }
        public void onGyro(GyroMeasurement m) { sensorEvents.add(m); }
        public void onMagnetic(MagnetometerMeasurement m) { sensorEvents.add(m); }
        public void onPressure(PressureMeasurement m) { sensorEvents.add(m); }
        public void onStop() { sensorEvents.add("stop"); }
    };

    private final WifiEventListener wifiListener = new WifiEventListener() {
        public void onWifiResult(WifiScan scan) { scans.add(scan); }
        public void onStop() { }
    };

    private Application context;
    private ShadowSensorManager sensors;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The dispatchers are static, so tearDown must remove these listeners or they would keep
        // collecting in later tests.
        SensorEventDispatcher.addListener(sensorListener);
        WifiEventDispatcher.addListener(wifiListener);
    }

    @After
    public void tearDown() {
        SensorEventDispatcher.removeListener(sensorListener);
        WifiEventDispatcher.removeListener(wifiListener);
    }

    @Test
    public void motionAndWifiReachListenersUntilStop() throws Exception {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = addSensor(Sensor.TYPE_GYROSCOPE);
        Sensor mag = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor pressure = addSensor(Sensor.TYPE_PRESSURE);
        // Bluetooth is switched off in settings, and an empty key map is passed.
        LocationController controller = new LocationController(context, LiveInputTestSupport.settings("{\"enableBluetooth\": false}"),
                new HashMap<Integer, AesKey>());

        // The first argument is false here. The client-mode test below passes true.
        controller.start(false, true);
        send(acc, 100L, 1.0f, 2.0f, 9.82f);
        send(gyro, 200L, 0.1f, 0.2f, 0.3f);
        send(mag, 300L, 20f, -5f, 40f);
        send(pressure, 400L, 1013.25f);
        scan("aa:bb:cc:00:00:01", -40, "aa:bb:cc:00:00:02", -55, "aa:bb:cc:00:00:03", -70);
        scan("aa:bb:cc:00:00:04", -45, "aa:bb:cc:00:00:05", -60, "aa:bb:cc:00:00:06", -75);
        // Delivery goes through the SerialExecutor, so assertions must wait for it to drain.
        LiveInputTestSupport.drainListeners();

        // Exactly one event per sensor, in send order, and no stop marker yet.
        assertEquals(4, sensorEvents.size());
        AccelerometerMeasurement a = (AccelerometerMeasurement) sensorEvents.get(0);
        // In units of g; the display is not rotated.
        assertEquals(1.0 / 9.82, a.getX(), 1e-6);
        assertEquals(2.0 / 9.82, a.getY(), 1e-6);
        assertEquals(1.0, a.getZ(), 1e-6);
        // The raw shadow timestamp passes through unchanged as the event time.
        assertEquals(100L, a.eventTime);
        GyroMeasurement g = (GyroMeasurement) sensorEvents.get(1);
        assertEquals(0.3, g.getZ(), 1e-6);
        MagnetometerMeasurement m = (MagnetometerMeasurement) sensorEvents.get(2);
        assertEquals(-5.0, m.getY(), 1e-6);
        PressureMeasurement p = (PressureMeasurement) sensorEvents.get(3);
        assertEquals(1013.25, p.pressure, 1e-3);

        // startScan may answer with the current results as well, so a scan can repeat.
        List<List<String>> distinct = new ArrayList<List<String>>();
        for (WifiScan scan : new ArrayList<WifiScan>(scans)) {
            List<String> aps = new ArrayList<String>();
            for (WifiDetection ap : scan.getWifiMeasurements()) {
                // Levels come back as doubles, so -40 reads as "-40.0".
                aps.add(ap.getBssid().getIdString() + " " + ap.getLevel());
            }
            if (distinct.isEmpty() || !distinct.get(distinct.size() - 1).equals(aps)) {
                distinct.add(aps);
            }
        }
        assertEquals(Arrays.asList(
                Arrays.asList("aa:bb:cc:00:00:01 -40.0", "aa:bb:cc:00:00:02 -55.0", "aa:bb:cc:00:00:03 -70.0"),
                Arrays.asList("aa:bb:cc:00:00:04 -45.0", "aa:bb:cc:00:00:05 -60.0", "aa:bb:cc:00:00:06 -75.0")), distinct);

        controller.stop();
        // Taken after stop, so any later delivery would raise the count.
        int scanCount = scans.size();
        send(acc, 500L, 0f, 0f, 9.82f);
        scan("aa:bb:cc:00:00:07", -50, "aa:bb:cc:00:00:08", -50, "aa:bb:cc:00:00:09", -50);
        // Advancing the main looper clock by ten seconds lets any delayed scan or sensor work run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LiveInputTestSupport.drainListeners();
        // Still four entries. Neither the sample sent after stop nor a stop marker is expected in
        // the list.
        assertEquals(4, sensorEvents.size());
        assertEquals(scanCount, scans.size());

        // isWifiEnabled follows the WifiManager state at the moment of the call.
        assertTrue(controller.isWifiEnabled());
        wifiManager.setWifiEnabled(false);
        assertFalse(controller.isWifiEnabled());
    }

    @Test
    public void wifiClientModeDisablesSavedNetworksUntilStop() throws Exception {
        WifiConfiguration home = new WifiConfiguration();
        // Quoted as WifiConfiguration expects for a literal SSID.
        home.SSID = "\"home\"";
        int homeId = wifiManager.addNetwork(home);
        // false enables this network without disabling the others.
        wifiManager.enableNetwork(homeId, false);
        LocationController controller = new LocationController(context, LiveInputTestSupport.settings("{\"enableBluetooth\": false}"),
                new HashMap<Integer, AesKey>());

        controller.start(true, true);
        // Started in client mode, the saved network is disabled. Stop enables it again and saves
        // the configuration.
        assertFalse(shadowOf(wifiManager).isNetworkEnabled(homeId));
        controller.stop();
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(homeId));
        assertTrue(shadowOf(wifiManager).wasConfigurationSaved());
    }

    @Test
    public void wifiDriverKeepsScanningForRemainingListenerAndNamesNetwork() throws Exception {
        // The driver is used on its own, without a controller.
        AndroidWifiDriver driver = new AndroidWifiDriver(context);
        final List<WifiScan> first = new ArrayList<WifiScan>();
        final List<WifiScan> second = new ArrayList<WifiScan>();
        WifiDriver.WifiScanListener firstListener = new WifiDriver.WifiScanListener() {
            public void onScanResult(WifiScan scan) { first.add(scan); }
        };
        WifiDriver.WifiScanListener secondListener = new WifiDriver.WifiScanListener() {
            public void onScanResult(WifiScan scan) { second.add(scan); }
        };
        driver.addScanListener(firstListener);
        driver.addScanListener(secondListener);
        // scan idles the main looper, so the receiver has already delivered when the sizes are
        // checked.
        scan("aa:bb:cc:00:00:01", -40);
        assertEquals(1, first.size());
        assertEquals(1, second.size());

        driver.removeScanListener(firstListener);
        // Removing an absent listener a second time must be harmless and must not affect the other
        // listener.
        driver.removeScanListener(firstListener);
        scan("aa:bb:cc:00:00:02", -50);
        assertEquals(1, first.size());
        assertEquals(2, second.size());
        driver.removeScanListener(secondListener);
        driver.removeScanListener(secondListener);
        // With no listeners left, the broadcast is handled without delivering to either list.
        scan("aa:bb:cc:00:00:03", -60);
        assertEquals(2, second.size());

        WifiInfo info = wifiManager.getConnectionInfo();
        shadowOf(info).setSSID("venue");
        shadowOf(wifiManager).setConnectionInfo(info);
        // Android quotes an SSID that reads as UTF-8.
        assertEquals("\"venue\"", driver.getSsid());
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /**
     * Values are passed as given, so a pressure event carries a single value.
     */
    private void send(Sensor sensor, long timestamp, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(timestamp).setValues(values).build(), sensor);
    }

    /**
     * Arguments alternate between a BSSID String and an Integer level. An odd count throws
     * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException. Each result
     * shares the SSID "venue", "[ESS]" capabilities and frequency 2412.
     */
    private void scan(Object... bssidsAndLevels) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < bssidsAndLevels.length; i += 2) {
            ScanResult result = new ScanResult();
            result.BSSID = (String) bssidsAndLevels[i];
            result.SSID = "venue";
            result.capabilities = "[ESS]";
            result.frequency = 2412;
            result.level = (Integer) bssidsAndLevels[i + 1];
            results.add(result);
        }
        shadowOf(wifiManager).setScanResults(results);
        // The broadcast is queued on the main looper. Idling it runs the receiver before this
        // method returns.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
