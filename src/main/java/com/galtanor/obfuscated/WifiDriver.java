/*
 * Abstracts the WiFi operations a scanner needs: permission and enabled checks, enabling and
 * disabling saved networks by id, starting scans with listener registration, and creating locks.
 * WifiLock and WifiScanListener define the lock and callback contracts, and WifiNetwork holds one
 * configured network, of which only networkId is readable.
 */
package com.galtanor.obfuscated;

import java.util.List;

public interface WifiDriver {
  boolean hasWakeLockPermission();

  boolean disableNetwork(int networkId);

  boolean saveConfiguration();

  boolean enableNetwork(int networkId, boolean disableOthers);

  boolean isWifiEnabled();

  void addScanListener(WifiScanListener wifiScanListener);

  void removeScanListener(WifiScanListener wifiScanListener);

  boolean startScan();

  List<WifiNetwork> getConfiguredNetworks();

  String getSsid();

  WifiLock createWifiLock(int lockType, String tag);

  public interface WifiLock {

    void acquire();

    void release();

    boolean isHeld();
  }

  public interface WifiScanListener {
    void onScanResult(WifiScan wifiScan);
  }


  public static final class WifiNetwork {
    private final int networkId;
    private final String bssid;
    private final String ssid;

    public final int getNetworkId() {
      return this.networkId;
    }


    public WifiNetwork(int networkId, String bssid, String ssid) {
      // ssid is checked before any field is set; bssid gets no such check.
      NullChecks.checkNotNull(ssid, "SSID");
      this.networkId = networkId;
      this.bssid = bssid;
      this.ssid = ssid;


    }
  }
}
