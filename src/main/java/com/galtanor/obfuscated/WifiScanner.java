package com.galtanor.obfuscated;

import java.util.List;

public interface WifiScanner {
  boolean isWifiAvailable();

  boolean disableNetwork(int networkId);

  boolean saveConfiguration();

  boolean enableNetwork(int networkId, boolean disableOthers);

  boolean isConnected();

  void addScanListener(WifiScanListener wifiScanListener);

  void removeScanListener(WifiScanListener wifiScanListener);

  boolean startScan();

  List<WifiNetwork> getConfiguredNetworks();

  String getSsid();

  WifiConnection connect(int i, String str);

  public interface WifiConnection {

    void connect();

    void disconnect();

    boolean isConnected();
  }

  public interface WifiScanListener {
    void onScanResult(WifiScan wifiScan);
  }


  /**
   * Immutable holder; only the SSID is checked for null, and a null BSSID is kept as given.
   */
  public static final class WifiNetwork {
    private final int networkId;
    private final String bssid;
    private final String ssid;

    public final int getNetworkId() {
      return this.networkId;
    }


    public WifiNetwork(int networkId, String bssid, String ssid) {
      // Runs before any field is assigned, so a null SSID ends construction with no fields set.
      NullChecks.checkNotNull(ssid, "SSID");
      this.networkId = networkId;
      this.bssid = bssid;
      this.ssid = ssid;


    }
  }
}
