package com.galtanor.obfuscated;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs BLE scanning through BleScanController and dispatches the beacons of each scan cycle as one
 * AndroidBleScan through PositionDispatcher. A cycle without any recognised beacon is not
 * dispatched.
 */
public class BeaconScanner implements ScanResultListener {

  private final BleScanController scanController;
  private boolean active = false;

  public BeaconScanner(Context context, LocationSettings settings, Map<Integer, AesKey> beaconKeys) {
    this.scanController = new BleScanController(context, beaconKeys);
    this.scanController.addListener(this);
  }

  /**
   * Scans until stop; rate level 0 repeats the scan forever.
   */
  public void start() {
    active = true;
    scanController.startScanning(0);
  }

  public void stop() {
    active = false;
    scanController.stopScanning();
  }

  /**
   * True while started and Bluetooth is on.
   */
  public boolean isScanning() {
    return scanController.isScanning();
  }

  /**
   * True between start and stop, whether or not Bluetooth is on.
   */
  public boolean isActive() {
    return active;
  }

  public void setScanInterval(long intervalMs, int count) {
    scanController.updateConfig(intervalMs, count);
  }

  /**
   * Each advertisement is taken in the order AndroidRawBleMeasurement.parse uses: beacon message,
   * then iBeacon, then local name; others are dropped.
   */
  @Override
  public void onScanResults(List<BeaconData> results) {
    List<AndroidSenionBeaconMeasurement> senionBeacons = new ArrayList<AndroidSenionBeaconMeasurement>();
    List<AndroidIbeaconMeasurement> iBeacons = new ArrayList<AndroidIbeaconMeasurement>();
    List<AndroidGenericBleMeasurement> genericBeacons = new ArrayList<AndroidGenericBleMeasurement>();

    for (BeaconData data : results) {
      AndroidSenionBeaconMeasurement senionBeacon = AndroidSenionBeaconMeasurement.fromBeaconData(data);
      if (senionBeacon != null) {
        senionBeacons.add(senionBeacon);
        continue;
      }
      AndroidIbeaconMeasurement iBeacon = AndroidIbeaconMeasurement.fromScanResult(data);
      if (iBeacon != null) {
        iBeacons.add(iBeacon);
        continue;
      }
      AndroidGenericBleMeasurement genericBeacon = AndroidGenericBleMeasurement.fromScan(data);
      if (genericBeacon != null) {
        genericBeacons.add(genericBeacon);
      }
    }

    AndroidBleScan scan = new AndroidBleScan(new LogRecordTime(), senionBeacons, iBeacons, genericBeacons);
    if (!scan.isEmpty()) {
      PositionDispatcher.dispatchPosition(scan);
    }
  }
}
