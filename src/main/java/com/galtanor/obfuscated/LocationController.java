/*
 * Starts and stops the beacon, cell, location, motion and Wi-Fi sources together, and switches
 * them between power modes. A java.util.Timer, started by restartTimer, regularly asks
 * PowerMode.selectMode to pick a mode from the last touch time, the last tick time and the
 * settings. setPowerMode then logs the change and applies the matching scan intervals, heading and
 * step-detection flags, and motion-sensor state. The heading and step flags in force in the
 * foreground are saved when it is left and restored on return. enterForeground and restartTimer do
 * nothing until start has run.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import java.util.Map;
import java.util.TimerTask;

/**
 * Coordinates all sensors.
 */
public class LocationController {

  private BeaconScanner beaconScanner;
  private CellMonitor cellMonitor;
  private LocationMonitor locationMonitor;
  private MotionSensorMonitor motionMonitor;
  private WifiScanner wifiScanner;

  /**
   * Cell and location monitoring are off by default. start and stop touch them only when the flag
   * is set and the monitor is non-null.
   */
  private boolean cellEnabled = false;
  private boolean locationEnabled = false;
  private boolean motionEnabled = true;
  /**
   * These two flags are recorded by start, so stop shuts down exactly the scanners that start
   * launched.
   */
  private boolean wifiEnabled;
  private boolean beaconEnabled;

  private boolean started = false;
  private LocationLogger locationLogger;
  private long lastTouchTime;
  private long lastTickTime;
  private java.util.Timer stateTimer = null;

  /**
   * The mode starts as FOREGROUND, so setPowerMode ignores a first FOREGROUND request and only a
   * switch to a background mode does any work.
   */
  private PowerMode powerMode = PowerMode.FOREGROUND;
  private LocationSettings settings;
  private boolean savedUseHeading;
  private boolean savedUseStepDetect;

  public LocationController(Context context, LocationSettings settings, Map<Integer, AesKey> beaconKeys) {
    this(new BeaconScanner(context, settings, beaconKeys), new CellMonitor(context), new LocationMonitor(context), new MotionSensorMonitor(context),
        new WifiScanner(context), settings);
  }

  private LocationController(BeaconScanner beaconScanner, CellMonitor cellMonitor, 
      LocationMonitor locationMonitor, MotionSensorMonitor motionMonitor,
      WifiScanner wifiScanner, LocationSettings settings) {
    super();
    
    this.locationLogger = LocationLogger.getInstance();
    this.settings = settings;
    
    // Fills the saved heading and step flags from the initial settings, so a later return to
    // FOREGROUND restores them even if the mode never left it first.
    updateSettings(settings);

    this.beaconScanner = beaconScanner;
    
    this.cellMonitor = cellMonitor;
    this.locationMonitor = locationMonitor;
    this.motionMonitor = motionMonitor;
    this.wifiScanner = wifiScanner;

    lastTouchTime = System.currentTimeMillis();
    lastTickTime = System.currentTimeMillis();
  }

  public void start(boolean useWifiClientMode, boolean enableWifi) {
    if (started) {
      return;
    }

    // The BLE flag is read from settings on every start, while Wi-Fi follows the caller's
    // enableWifi argument.
    beaconEnabled = settings.isBleEnabled();
    if (beaconEnabled) {
      beaconScanner.start();
    }
    if (cellEnabled && cellMonitor != null) {
      cellMonitor.startMonitoring();
    }
    if (locationEnabled && locationMonitor != null) {
      locationMonitor.startUpdates();
    }
    if (motionEnabled) {
      motionMonitor.start();
    }
    wifiEnabled = enableWifi;
    if (wifiEnabled) {
      wifiScanner.start(useWifiClientMode);
    }

    started = true;
  }

  public void stop() {
    // Polling is cancelled first, so no timer tick can switch modes while the sources below shut
    // down.
    this.cancelPolling();

    if (beaconEnabled) {
      beaconScanner.stop();
    }
    if (cellEnabled && cellMonitor != null) {
      cellMonitor.stopMonitoring();
    }
    if (locationEnabled && locationMonitor != null) {
      locationMonitor.stopUpdates();
    }
    if (motionEnabled) {
      motionMonitor.stop();
    }
    if (wifiEnabled) {
      wifiScanner.stopScanning();
    }

    started = false;
  }

  public boolean isWifiEnabled() {
    return wifiScanner.isWifiEnabled();
  }

  public boolean isBeaconScanning() {
    return beaconScanner.isScanning();
  }
  
  public boolean isBeaconActive() {
    return beaconScanner.isActive();
  }

  public void enterForeground() {
    if (!started) {
      return;
    }

    // Polling is cancelled so the timer cannot switch straight back to a background mode. It stays
    // off until restartTimer runs.
    this.cancelPolling();
    setPowerMode(PowerMode.FOREGROUND);
  }

  public void restartTimer() {
    if (!started) {
      return;
    }

    // Resetting lastTickTime gives selectMode a new reference time. A new Timer replaces the
    // cancelled one, because a cancelled java.util.Timer cannot take new tasks.
    lastTickTime = System.currentTimeMillis();
    cancelPolling();
    startPolling();
  }
  
  private void startPolling() {
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        pollState();
      }
    };

    stateTimer = new java.util.Timer();
    // The poll interval setting is in seconds, so 5 becomes 5000 ms. The initial delay of 0 makes
    // the first poll run at once.
    long delay = 1000l * settings.getStatePollInterval();
    stateTimer.scheduleAtFixedRate(task, 0, delay);
  }
  
  private void cancelPolling() {
    if (stateTimer != null) {
      // purge drops the cancelled tasks. The stale Timer reference stays until startPolling
      // replaces it.
      stateTimer.cancel();
      stateTimer.purge();
    }
  }

  public void touch() {
    lastTouchTime = System.currentTimeMillis();
  }

  private void pollState() {
    setPowerMode(PowerMode.selectMode(lastTouchTime, lastTickTime, settings));
  }

  /**
   * Synchronized because the timer thread and callers of enterForeground can both switch modes.
   */
  private synchronized void setPowerMode(PowerMode state) {
    LogRecordTime recordTime = new LogRecordTime();
    // Repeated polls that pick the current mode return here, with no log record and no
    // reconfiguration.
    if (state.equals(powerMode)) {
      return;
    }

    // The flags are saved only when leaving FOREGROUND. That way the saved values are the
    // foreground ones, not the forced-off values of a background mode.
    if (PowerMode.FOREGROUND.equals(powerMode)) {
      // Remember the foreground settings to restore them when returning to foreground.
      this.savedUseHeading = settings.getUseHeading();
      this.savedUseStepDetect = settings.getUseStepDetect();
    }

    locationLogger.logEvent(new SensorPowerModeRecord(recordTime, state));

    // powerMode is updated before the config is applied, so reapplyScanConfig and getPowerMode see
    // the new mode.
    powerMode = state;
    applyScanConfig(powerMode);
    applySensorState(state);
 
  }

  private void applySensorState(PowerMode state) {
    switch (state) {
    case FOREGROUND:
    case BACKGROUND_HIGH:
      motionMonitor.start();
      break;
    case BACKGROUND_LOW:
    case BACKGROUND_SLEEP:
      motionMonitor.stop();
      break;
    }
  }

  private void applyScanConfig(PowerMode state) {
    switch (state) {
    case FOREGROUND:
      // In the foreground Wi-Fi gets interval and count 0, and BLE gets the foreground interval as
      // stored, unscaled with count 0.
      wifiScanner.setScanInterval(0, 0);
      
      beaconScanner.setScanInterval(settings.getForegroundBleInterval(), 0);
      
      // enable again even if deactivated in previous state.
      settings.setUseHeading(savedUseHeading);
      settings.setUseStepDetect(savedUseStepDetect);
      
      break;
    case BACKGROUND_HIGH:
      // Background intervals are stored in seconds and multiplied by 1000 here, so 30 becomes
      // 30000. Counts are passed through unchanged.
      wifiScanner.setScanInterval(1000l * (long) settings.getHighWifiInterval(), settings.getHighWifiCount());
      beaconScanner.setScanInterval(1000l * (long) settings.getHighBleInterval(), settings.getHighBleCount());
      
      settings.setUseHeading(false);
      // BACKGROUND_HIGH keeps the saved step-detection flag; the lower modes force both flags off.
      settings.setUseStepDetect(savedUseStepDetect);
      
      break;
    case BACKGROUND_LOW:
      wifiScanner.setScanInterval(1000l * (long) settings.getLowWifiInterval(), settings.getLowWifiCount());
      beaconScanner.setScanInterval(1000l * (long) settings.getLowBleInterval(), settings.getLowBleCount());
      
      settings.setUseHeading(false);
      settings.setUseStepDetect(false);
      break;
    case BACKGROUND_SLEEP:
      wifiScanner.setScanInterval(1000l * (long) settings.getSleepWifiInterval(), settings.getSleepWifiCount());
      beaconScanner.setScanInterval(1000l * (long) settings.getSleepBleInterval(), settings.getSleepBleCount());
      
      settings.setUseHeading(false);
      settings.setUseStepDetect(false);
      break;
    }
  }
  
  public void reapplyScanConfig() {
    // Re-applies the current mode's intervals and flags without a mode switch or a log record, for
    // example after setting values change.
    applyScanConfig(powerMode);
  }

  public void updateSettings(LocationSettings settings) {
    // Overwrites the saved foreground flags. They take effect the next time FOREGROUND is applied.
    this.savedUseHeading = settings.getUseHeading();
    this.savedUseStepDetect = settings.getUseStepDetect();
  }
  
  public PowerMode getPowerMode() {
    return powerMode;
  }

  public void stopWifiScanning() {
    wifiScanner.stopScanning();
  }

  public boolean hasBarometer() {
    return motionMonitor.hasBarometer();
  }
 
}
