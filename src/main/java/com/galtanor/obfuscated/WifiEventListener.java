/*
 * Declares callbacks for a Wi-Fi scan result and for a stop.
 */
package com.galtanor.obfuscated;

public interface WifiEventListener {
  public void onWifiResult(WifiScan wifiEvent);
  
  public void onStop();

}
