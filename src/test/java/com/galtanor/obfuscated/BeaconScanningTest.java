/*
 * Robolectric tests that drive the beacon scanner and the location controller against a shadowed
 * Bluetooth adapter and collect what PositionDispatcher hands to a listener. setUp registers the
 * listener and tearDown removes it, so positions holds only the current test's output. Scan
 * results are injected straight into the platform scan callback, which a helper finds by polling
 * the shadow LE scanner. The test then waits on the scanner's callback executor through reflection
 * before advancing the main looper.
 */
package com.galtanor.obfuscated;

import static com.galtanor.obfuscated.LiveInputTestSupport.bytes;
import static com.galtanor.obfuscated.LiveInputTestSupport.ibeacon;
import static com.galtanor.obfuscated.LiveInputTestSupport.localName;
import static com.galtanor.obfuscated.LiveInputTestSupport.scanResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanningTest {

    /**
     * The advertised iBeacon and the expected IbeaconId must use the same UUID.
     */
    static final String UUID = "f7826da64fa24e988024bc5b71e0893e";

    /**
     * Synchronized so that adds from a dispatch thread and reads by the test do not race.
     */
    private final List<Copyable> positions = Collections.synchronizedList(new ArrayList<Copyable>());
    private final PositionListener listener = new PositionListener() {
        public void onPosition(Copyable location) { positions.add(location); }
    };
    private Application context;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The third test turns the adapter off to show that no scan starts then.
        shadowOf(adapter).setEnabled(true);
        PositionDispatcher.addListener(listener);
    }

    @After
    public void tearDown() {
        PositionDispatcher.removeListener(listener);
    }

    @Test
    public void oneScanCycleDeliversIbeaconAndNamedBeacon() throws Exception {
        BeaconScanner scanner = new BeaconScanner(context, new Settings(), new HashMap<Integer, AesKey>());
        scanner.start();
        ScanCallback callback = awaitScanCallback();

        // A result without a scan record carries no beacon and is passed over.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:00"), null, -60, 0L));
        // The flags structure 02 01 06 is followed by the iBeacon payload, which should become the
        // detection asserted below with id (UUID, 513, 7) and tx power -59.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("00:11:22:33:44:01", -70,
                bytes(0x02, 0x01, 0x06), ibeacon(UUID, 513, 7, -59)));
        // A device that advertises only a local name is expected back as a generic beacon named
        // Beacon-7.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult("00:11:22:33:44:02", -80,
                bytes(0x02, 0x01, 0x06), localName("Beacon-7")));
        // Both results must be taken in before time advances, or the cycle could be published
        // without them.
        awaitDeviceCallbacks(scanner);
        // Advances simulated looper time by 1.3 s so delayed work posted to it runs;
        // drainListeners then lets pending dispatch reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        LiveInputTestSupport.drainListeners();
        scanner.stop();

        // The cycle arrives as a single AndroidBleScan; the result without a scan record adds
        // nothing, leaving two detections.
        assertEquals(1, positions.size());
        AndroidBleScan scan = (AndroidBleScan) positions.get(0);
        List<Detection> detections = scan.getDetections();
        assertEquals(2, detections.size());
        // Generic beacons come before iBeacons; equals covers id, rssi, tx power and time.
        LogRecordTime time = ((AndroidGenericBleMeasurement) detections.get(0)).getLogRecordTime();
        assertEquals(new AndroidGenericBleMeasurement(time, new BeaconName("Beacon-7"), -80, -1), detections.get(0));
        time = ((AndroidIbeaconMeasurement) detections.get(1)).getLogRecordTime();
        assertEquals(new AndroidIbeaconMeasurement(time, new IbeaconId(UUID, 513, 7), -70, -59, -1), detections.get(1));
    }

    @Test
    public void wakeLockIsHeldOnlyWhileScanning() throws Exception {
        // Declares and grants WAKE_LOCK for the app in the shadow package manager before the
        // scanner is built.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.requestedPermissions = new String[] { Manifest.permission.WAKE_LOCK };
        info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
        shadowOf(context.getPackageManager()).installPackage(info);

        BeaconScanner scanner = new BeaconScanner(context, new Settings(), new HashMap<Integer, AesKey>());
        // The latest wake lock is the one created during construction, since start has not run
        // yet.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(wakeLock.isHeld());
        scanner.start();
        assertTrue(wakeLock.isHeld());
        scanner.stop();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void locationControllerRunsBleScanningWhenEnabled() throws Exception {
        // Settings parsed from JSON turn Bluetooth on, so the controller starts beacon scanning.
        LocationController controller = new LocationController(context,
                LiveInputTestSupport.settings("{\"enableBluetooth\": true}"), new HashMap<Integer, AesKey>());

        controller.start(false, false);
        awaitScanCallback();
        assertTrue(controller.isBeaconActive());
        assertTrue(controller.isBeaconScanning());
        controller.stop();
        assertFalse(controller.isBeaconActive());
        assertFalse(controller.isBeaconScanning());

        // With the adapter off, beacon input is active but no scan starts, and 15 s of looper time
        // yield no positions.
        shadowOf(adapter).setEnabled(false);
        controller.start(false, false);
        assertTrue(controller.isBeaconActive());
        assertFalse(controller.isBeaconScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        LiveInputTestSupport.drainListeners();
        assertEquals(0, positions.size());
        controller.stop();
    }

    /** The platform scan callback, once BleScanner's scan thread has started the LE scan. */
    private ScanCallback awaitScanCallback() throws InterruptedException {
        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        // Polls up to 250 times at 20 ms, about 5 s, before failing.
        for (int i = 0; i < 250; i++) {
            Set<ScanCallback> callbacks = leScanner.getScanCallbacks();
            if (!callbacks.isEmpty()) {
                return callbacks.iterator().next();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no LE scan started");
    }

    /** Waits until BleScanController has taken in every device reported so far. */
    static void awaitDeviceCallbacks(BeaconScanner scanner) throws Exception {
        // Reads the private scanController of the scanner, then that controller's
        // callbackExecutor.
        Object controller = field(BeaconScanner.class, "scanController").get(scanner);
        ((ExecutorService) field(BleScanController.class, "callbackExecutor").get(controller)).submit(new Runnable() {
            // Waiting on an empty task returns once every task queued before it has run, as long
            // as the executor runs tasks in submission order.
            public void run() { }
        }).get();
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, and setAccessible lets
     * private fields be read.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
