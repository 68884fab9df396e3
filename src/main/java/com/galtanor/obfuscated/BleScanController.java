package com.galtanor.obfuscated;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Coordinates beacon scanning according to configuration.
 */
@TargetApi(18)
public class BleScanController {

  private static final EventLogger logger = SdkCore.getLogger();

  private int scanCycles;
  private int pauseCounter;
  private List<BeaconData> pendingResults;
  private long cycleTicks;
  private boolean started = false;
  private final Handler timeoutHandler = new Handler();
  private final Handler restartHandler = new Handler();
  private final Handler cycleHandler = new Handler();
  // Indicates that the actual BLE scanner is currently scanning (start was called more recently than stop).
  private boolean scanning = false;

  private List<ScanResultListener> listeners;
  private BleScanApi scanner;
  private AdaptiveIntervalController scanTiming;
  private BeaconDataParser beaconDataParser;
  private BleScanApi.WakeLockHandle wakeLock = null;

  /**
   * Hands the results gathered so far to listeners and reposts itself while scanCycles stays above
   * zero; e.g. a step count of 3 gives flushes at 1, 2 and 3 periods, the third without reposting.
   */
  Runnable cycleTask = new Runnable() {
    @Override
    public void run() {
      flushPending();

      // Counts down once per cycle and reloads from getSampleCount when it reaches zero.
      if (pauseCounter > 0) {
        pauseCounter--;
      } else {
        pauseCounter = scanTiming.getSampleCount();
      }
      scanCycles--;
      if (scanCycles > 0) {
        // Replaced under the controller lock because onDeviceFound adds to this list from the
        // callback executor thread.
        synchronized (BleScanController.this) {
          pendingResults = new ArrayList<BeaconData>();
        }
        cycleHandler.postDelayed(cycleTask, scanTiming.getPeriodMs());
      }
    }
  };

  public BleScanController(Context context, long updateInterval, Map<Integer, AesKey> keys) {
    this(new BleScanner(context), new AdaptiveIntervalController(updateInterval), keys);
  }

  public BleScanController(Context context, Map<Integer, AesKey> keys) {
    // Default update interval of 1300 ms.
    this(context, 1300L, keys);
  }

  private BleScanController(BleScanApi scanner, AdaptiveIntervalController scanTiming, Map<Integer, AesKey> keys) {
    super();

    listeners = new ArrayList<ScanResultListener>();
    cycleTicks = 0;

    this.scanner = scanner;
    this.scanTiming = scanTiming;
    this.beaconDataParser = new BeaconDataParser(keys);
    // The wake lock is created only when permission is held, so wakeLock stays null otherwise and
    // every later use checks for null. It is held from startScanning to stopScanning.
    if (scanner.hasWakeLockPermission()) {
      wakeLock = scanner.createWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
          "BleScanWakeLock");
    }
  }

  /**
   * Single thread, so scan callbacks are handled one at a time in arrival order.
   */
  private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

  private BleScanApi.ScanCallback scanCallback = new WeakScanCallback(this);

  /**
   * Holds the controller weakly so a registered scan callback does not keep it alive; once it is
   * collected, found devices are dropped.
   */
  private static class WeakScanCallback implements BleScanApi.ScanCallback {

    private final WeakReference<BleScanController> ownerRef;

    public WeakScanCallback(BleScanController controller) {
      super();
      this.ownerRef = new WeakReference<BleScanController>(controller);
    }

    @Override
    public void onDeviceFound(final LogRecordTime recordTime, final String macAddress, final int addressType, final int rssi,
        final byte[] scanRecord) {
      final BleScanController owner = ownerRef.get();
      if (owner != null) {
        // Moves work off the scanner's callback thread, since onDeviceFound is synchronized and
        // may wait on the controller lock.
        owner.callbackExecutor.submit(new Runnable() {
          @Override
          public void run() {
            owner.onDeviceFound(recordTime, macAddress, addressType, rssi, scanRecord);
          }
        });
      }
    }
  }

  /**
   * Starts the BLE scanner and its scan cycles.
   *
   * @param level rate level passed to the interval controller.
   */
  public void startScanning(int level) {
    // Repeated calls are ignored until stopScanning.
    if (started) {
      return;
    }

    synchronized (this) {
      cycleTicks = 0;
    }

    started = true;
    scanner.start();
    scanTiming.setRateLevel(level);

    // Released first so the lock is held once, not stacked on an earlier hold.
    if (wakeLock != null) {
      if (wakeLock.isHeld()) {
        wakeLock.release();
      }
      wakeLock.acquire();
    }
    startScanCycle();
  }

  /**
   * Stops the BLE scanner.
   */
  public void stopScanning() {
    if (!started) {
      return;
    }

    // Pending cycle and timeout posts are removed before the scanner stops, so no queued task
    // flushes or rescans afterwards. A restart still queued on restartHandler finds started false
    // and returns.
    synchronized (this) {
      started = false;
      cycleHandler.removeCallbacksAndMessages(null);
      timeoutHandler.removeCallbacksAndMessages(null);

      stopBleScan();
      scanner.stop();

      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
      }
    }
  }

  /**
   * One scan: start the radio, arm the sub-cycle flushes, and arm the timeout that ends this scan.
   */
  private synchronized void startScanCycle() {
    if (!started) {
      // The scan was stopped asynchronously.
      return;
    }

    // Start BLE scan
    startBleScan();

    // Start a series of sub scans
    scanCycles = scanTiming.getStepCount();
    // Reset pause counter
    pauseCounter = scanTiming.getSampleCount();

    synchronized (this) {
      pendingResults = new ArrayList<BeaconData>();
    }

    if (scanCycles > 0) {
      cycleHandler.postDelayed(cycleTask, scanTiming.getPeriodMs());
    }

    // Stop after scan timeout
    timeoutHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        flushPending();

        stopBleScan();

        // Rate level 0 repeats forever. Otherwise the scan repeats while fewer flushes than the
        // rate level have been counted since startScanning; e.g. at level 5 with 2 flushes per
        // scan, the check sees 2 then 4 ticks and repeats, then 6 and stops.
        boolean scanForever = scanTiming.getRateLevel() == 0;
        boolean repeat = scanForever || scanTiming.getRateLevel() - cycleTicks > 0;
        if (repeat) {
          scheduleRestart();
        } else {
          stopScanning();
        }
      }
    }, scanTiming.getMaxIntervalMs());
  }

  private void scheduleRestart() {
    // Also reached from updateConfig, so a stopped controller never schedules a restart.
    if (!started) {
      return;
    }

    restartHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startScanCycle();
      }
    }, scanTiming.getDelayMs());
  }

  private void startBleScan() {
    // Set even when Bluetooth is off and no scan starts; updateConfig reads it to decide whether
    // to reschedule.
    scanning = true;
    if (scanner.isBluetoothEnabled()) {
      scanner.startScan(scanCallback);
    }
  }

  private void stopBleScan() {
    if (scanner.isBluetoothEnabled()) {
      // A NullPointerException from stopScan is logged and swallowed so the scanning flag is still
      // cleared.
      try {
        scanner.stopScan(scanCallback);
      } catch (NullPointerException e) {
        logger.log(SdkEvent.ANDROID_BLE_MANAGER_CORE__NULLPOINTER_STOP_SCAN, e);
      }
    }
    scanning = false;
  }

  /**
   * Counts a tick, then swaps in an empty list before notifying, so listeners get a list this
   * controller no longer adds to.
   */
  private synchronized void flushPending() {
    synchronized (this) {
      cycleTicks++;
    }
    List<BeaconData> toSignal = pendingResults;
    pendingResults = new ArrayList<BeaconData>();
    notifyListeners(toSignal);
  }

  private synchronized void onDeviceFound(LogRecordTime recordTime, final String macAddress, int addressType, int rssi,
      byte[] scanRecord) {
    
    AndroidRawBleMeasurement measurement = 
        new AndroidRawBleMeasurement(recordTime, "", macAddress, rssi, addressType, scanRecord);
    LocationLogger.getInstance().logEvent(measurement);

    // Each raw advertisement is logged before parsing; the parsed result waits here until the next
    // flush.
    pendingResults.add(beaconDataParser.parse(recordTime, macAddress, rssi, addressType, scanRecord));
  }

  public boolean isScanAvailable() {
    return scanner != null && scanner.isBluetoothEnabled();
  }

  public boolean isScanning() {
    return started && isScanAvailable();
  }

  /**
   * Sets a new polling interval and restarts polling with the new interval if no scan is running.
   *
   * @param intervalMs
   *          Delay between polls in milliseconds.
   * @param rateLevel
   *          rate level passed to the interval controller.
   */
  public void updateConfig(long intervalMs, int rateLevel) {

    scanTiming.setInterval(intervalMs, rateLevel);

    // Reschedules only when no scan is running; a running scan picks up the new timing at its next
    // cycle.
    if (!scanning) {
      // Cancel pending cycles and restart with the new settings.
      restartHandler.removeCallbacksAndMessages(null);
      cycleHandler.removeCallbacksAndMessages(null);

      scheduleRestart();
    }
  }

  public synchronized void addListener(ScanResultListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(ScanResultListener listener) {
    listeners.remove(listener);
  }

  /**
   * Runs under the controller lock, so a listener that blocks here also holds up onDeviceFound.
   */
  private synchronized void notifyListeners(List<BeaconData> results) {
    for (ScanResultListener listener : listeners) {
      listener.onScanResults(results);
    }
  }

}
