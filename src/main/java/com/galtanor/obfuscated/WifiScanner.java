/*
 * Runs continuous WiFi scanning on Android: start records the options and begins scanning, and
 * stopScanning undoes each step. Each result is logged, dispatched when dispatchEnabled is set,
 * and schedules the next scan through a Handler, where a burst count of immediate rescans and a
 * minimum interval set the delay. A Timer watchdog requests a new scan whenever none has started
 * recently and raises a single stop event after repeated stale ticks. In client mode, saved
 * networks are disabled while scanning and re-enabled afterwards.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scans for WiFi.
 */
public class WifiScanner {

  private LocationLogger locationLogger;
  private WifiDriver wifiDriver;
  private Timer scanTimer;
  private WifiDriver.WifiScanListener scanCallback;
  private WifiDriver.WifiLock wifiLock = null;
  private List<WifiDriver.WifiNetwork> savedNetworks = null;
  private int staleScanCount = 0;
  private boolean alertRaised = false;
  private long lastResultTimestamp = 0;
  private long lastScanStartTime = 0;
  /**
   * The no-argument Handler binds to the constructing thread's Looper, so the scanner must be
   * built on a thread that has one; scheduled scans run on that thread.
   */
  private Handler handler = new Handler();
  private long minIntervalMs = 0;
  private boolean scheduled = false;
  /**
   * Counts the zero-delay rescans left before the next spaced one; burstLimit is the refill value.
   */
  private int burstRemaining = 0;
  private int burstLimit = 0;
  private boolean started = false;
  private boolean dispatchEnabled = false;
  private boolean useWifiClientMode = false;

  public WifiScanner(Context context) {
    super();

    this.locationLogger = LocationLogger.getInstance();
    this.wifiDriver = new AndroidWifiDriver(context);
    this.scanCallback = new WifiDriver.WifiScanListener() {
      @Override
      public void onScanResult(WifiScan scan) {
        // The scan request was successful and the results are available.
        locationLogger.logMessage(wifiDriver.getSsid());
        locationLogger.logEvent(scan);
        if (dispatchEnabled) {
          WifiEventDispatcher.dispatchWifiScan(scan);
        }
        scheduleNextScan();
        lastResultTimestamp = scan.getLogRecordTime().receiveTimeNs;
      }
    };
  }

  public void start(boolean useWifiClientMode) {
    dispatchEnabled = true;
    this.useWifiClientMode = useWifiClientMode;
    startScanning();
  }

  
  private void startScanning() {
    // A second start while scanning returns here, but start has already overwritten
    // useWifiClientMode, which stopScanning reads.
    if (started) {
      return;
    }
    
    started = true;
    alertRaised = false;
    
    // disable known networks
    if (useWifiClientMode) {
      disableSavedNetworks();
    }

    if (wifiDriver.hasWakeLockPermission()) {
      wifiLock = wifiDriver.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "WIFI_MODE_SCAN_ONLY_tag");
      wifiLock.acquire();
    }

    wifiDriver.addScanListener(scanCallback);
    triggerScan();

    scanTimer = new Timer();
    scanTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        long time = System.nanoTime();
        // Example: with minIntervalMs 2000 the threshold is 7000 ms, compared as 7,000,000,000 ns.
        // The count is tested before it grows, so the stop event fires on the fourth consecutive
        // stale tick, and alertRaised limits it to once per start.
        long latencyThresholdMs = 5000 + minIntervalMs;
        if (time - lastScanStartTime > latencyThresholdMs * 1000000.0) {
          // last scan request fell through. Send a new one.
          triggerScan();
          if (staleScanCount >= 3 && !alertRaised && dispatchEnabled) {
            WifiEventDispatcher.dispatchStop();
            alertRaised = true;
          }
          staleScanCount++;
        } else {
          staleScanCount = 0;
        }
      }
    }, 0, 5000);
  }
  
  /**
   * Stops wifi scanning.
   */
  public void stopScanning() { 
    if (!started) {
      return;
    }
        
    this.wifiDriver.removeScanListener(scanCallback);
    if (scanTimer != null) {
      scanTimer.cancel();
      scanTimer.purge();
    }
    // Drops any pending delayed scan so none fires after stopping.
    handler.removeCallbacksAndMessages(null);
    scheduled = false;
    
    if (useWifiClientMode) {
      restoreSavedNetworks();
    }
    
    if (wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
    }
    
    started = false;
  }
  
  public boolean isWifiEnabled() {
    return wifiDriver.isWifiEnabled();
  }

  private void triggerScan() {
    // lastScanStartTime is set whether or not startScan succeeded; both the watchdog and the
    // scheduler measure from it.
    boolean success = this.wifiDriver.startScan();
    locationLogger.logMessage("wifi.startScan(): " + success);
    lastScanStartTime = System.nanoTime();
  }

  private void disableSavedNetworks() {
    // The list is kept so restoreSavedNetworks re-enables the same ids; a null list means nothing
    // is disabled and nothing is later restored.
    savedNetworks = wifiDriver.getConfiguredNetworks();
    if (savedNetworks == null)
      return;
    for (int i = 0; i < savedNetworks.size(); i++) {
      this.wifiDriver.disableNetwork(savedNetworks.get(i).getNetworkId());
    }
  }
  
  private void restoreSavedNetworks() {
    if (savedNetworks == null) {
      return;
    }
    for (int i = 0; i < savedNetworks.size(); i++) {
      wifiDriver.enableNetwork(savedNetworks.get(i).getNetworkId(), false);
    }
    wifiDriver.saveConfiguration();
  }
  
  /**
   * Schedules the next scan cycle.
   */
  private void scheduleNextScan() {
    long delay;
    // Example: after setScanInterval(3000, 2), the next two results each schedule an immediate
    // scan. The third refills the count and, 1000 ms after the last start, waits max(3000 - 1000,
    // 0) = 2000 ms. Burst scans skip the 600 ms floor.
    if (burstRemaining > 0) {
      delay = 0;
      burstRemaining--;
    } else {
      burstRemaining = burstLimit;

      long time = System.nanoTime();
      int msSinceLastEvent = (int) ((time - lastResultTimestamp) / 1000000.0);
      int msSinceLastScan = (int) ((time - lastScanStartTime) / 1000000.0);
      
      // Keep at least 600 ms between scan starts.
      long minDelay = Math.max(600 - msSinceLastScan, 0);
      
      delay = Math.max(minIntervalMs - msSinceLastScan, minDelay);
    }
    
    scheduled = true;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        scheduled = false;
        triggerScan();
      }
    }, delay);
  }
  
  public void setScanInterval(long delay, int count) {
    minIntervalMs = delay;
    burstRemaining = count;
    burstLimit = count;
  
    // Only a pending scan is rescheduled with the new values, and with a count above zero it takes
    // the zero-delay branch. Otherwise the new values apply at the next result.
    if (scheduled) {
      handler.removeCallbacksAndMessages(null);
      scheduleNextScan();
    }
  }
}
